package app.ui;

import app.GameFlow;
import app.data.GameState;
import app.data.Localizer;
import app.data.MenuTargets;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.WorldData;
import app.store.MenuBuffer;
import app.ui2.MenuScreen;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class MapView {

    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();

    public static void updateState() {
        String sz = MenuBuffer.runMenu(sTitle, 3);
        currentId = MenuBuffer.getSelected(sTitle);
        int n;
        // The menu result ends in "2" only when an entry was confirmed; otherwise only the
        // selection is tracked and map input still runs below.
        if (sz.endsWith("2")) {
            // The confirmed row is mapped through actions to an action code 0 to 8; codes outside
            // these branches do nothing.
            n = actions[currentId];
            if (n == 0) {
                int ownerState = RecordStore.ownerState(cityIds[selectedIndex2]);
                GameFlow.setPrevScene(6);
                if (ownerState == 0) {
                    CityPanel2.setCurrentFile(cityIds[(int) selectedIndex2]);
                    CityPanel2.resetMenu();
                    GameFlow.setCurrentScene(10);
                } else if (ownerState == 1) {
                    CityPanel2.requestCityInfo(0, cityIds[selectedIndex2], null);
                    CityPanel2.setCurrentTab(0);
                    TipDialog.showNotice(Localizer.getText(188, "di_联网城池数据", null));
                }
            } else if (n == 7) {
                enterMode(-1, lastValue);
            } else if (n == 8) {
                GameFlow.setPrevScene(6);
                CityPanel2.open(cityIds[(int) selectedIndex2], cityNames[(int) selectedIndex2], (byte) 0, 0, 0);
                setPageMode(8);
                mode = 4;
            } else if (n == 1 || n == 2 || n == 3) {
                if (n == 1) {
                    GameFlow.setPrevScene(6);
                }
                String cityName = cityNames[(int) selectedIndex2];
                String keys = cityKeys2[(int) selectedIndex2];
                byte index = (byte) cityFlags[(int) selectedIndex2];
                String label = labels[(int) selectedIndex2];
                String cityLabel = cityLabels[(int) selectedIndex2];
                long cityId = cityIds[(int) selectedIndex2];
                int sx = cityCoordsA[(int) selectedIndex2][0];
                int sy = cityCoordsA[(int) selectedIndex2][1];
                int ex = cityCoordsC[(int) selectedIndex2][0];
                int ey = cityCoordsC[(int) selectedIndex2][1];
                short cellX = cityCells[(int) selectedIndex2][0];
                short cellY = cityCells[(int) selectedIndex2][1];
                int cellIndexA = cellIndexTable[(int) selectedIndex2][0];
                int cellIndexB = cellIndexTable[(int) selectedIndex2][1];
                byte cityIcon = cityIcons[(int) selectedIndex2];
                byte kindD = cityKindD[(int) selectedIndex2];
                byte kindB = cityKindB[(int) selectedIndex2];
                byte kindC = cityKindC[(int) selectedIndex2];
                short levelA = cityLevels[(int) selectedIndex2][0];
                short levelB = cityLevels[(int) selectedIndex2][1];
                boolean wasVisited = visited[(int) selectedIndex2];
                // The trailing arguments pass an empty string, -1 and two nulls for fields this
                // view does not hold.
                CityPanel2.applyRequestState(cityName, keys, index, label, cityLabel, cityId, sx, sy, ex, ey, cellX, cellY, cellIndexA, cellIndexB, cityIcon, kindD, kindB, kindC, levelA, levelB, wasVisited, "", (byte) -1, null, null);
                short cellCoord = cellCoords[(int) selectedIndex2];
                long time = times[(int) selectedIndex2];
                int extraA = cityExtras[(int) selectedIndex2][0];
                int extraB = cityExtras[(int) selectedIndex2][1];
                CityPanel2.setRequestTarget(cellCoord, time, extraA, extraB);
                CityPanel2.showMainMenu();
                if (n == 3) {
                    ExpeditionPanel.requestAddFavoriteSpace(1, cityIds[selectedIndex2], 0);
                    TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求", null));
                }
                // The page mode is set to the action code itself, so each action opens its own
                // page.
                setPageMode(n);
                mode = 4;
            } else if (n == 4) {
                ExpeditionPanel.initLayout();
                if (!ExpeditionPanel.containsId(ExpeditionPanel.currentId)) {
                    ExpeditionPanel.isTipVisible();
                }
                BuildPanel2.selectCity(-1L);
                ExpeditionPanel.drawScrollingBar(0, cityCells[selectedIndex2][0], cityCells[selectedIndex2][1]);
                setPageMode(4);
                mode = 4;
            } else if (n == 5) {
                ExpeditionPanel.initLayout();
                if (!ExpeditionPanel.containsId(ExpeditionPanel.currentId)) {
                    ExpeditionPanel.isTipVisible();
                }
                BuildPanel2.selectCity(-1L);
                ExpeditionPanel.drawScrollingBar(1, cityCells[selectedIndex2][0], cityCells[selectedIndex2][1]);
                setPageMode(5);
                mode = 4;
            } else if (n == 6) {
                mode = 0;
            }
        }
        // Input is cleared before handleMapInput so the key that confirmed the menu is not handled
        // a second time by the map.
        BaseInput.clearState();
        handleMapInput();
    }


    public static int getPopState() {
        String s0 = MenuBuffer.runMenu("statepop", 3);
        // This key jumps the selection to the last slot of the popup, one below the next free
        // slot.
        if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("statepop", MenuBuffer.getNextSlot("statepop") - 1);
            BaseInput.clearState();
        }
        if (s0.endsWith("2")) {
            String[] states = new String[]{
                    "checkCollect", "deleteCollect", "returnCollect"};
            // The trailing "2" confirmation marker is removed before matching, and entries are
            // matched by prefix, so ids may carry a suffix.
            s0 = s0.substring(0, s0.length() - 1);
            if (s0.startsWith(states[0])) {
                return 1;
            }
            if (s0.startsWith(states[1])) {
                return 2;
            }
            // The return entry also clears input so the confirming key does not reach the screen
            // underneath; it returns 0, distinct from -1 for no choice yet.
            if (s0.startsWith(states[2])) {
                BaseInput.clearState();
                return 0;
            }
        }
        return -1;
    }


    public static int selectedIndex2;
    public static long[] cityIds;
    public static String[] cityNames;
    public static byte[] cityIcons;
    public static String[] cityKeys2;
    public static String[] cityLabels;
    public static int itemWidth2;
    public static int itemHeight2;
    public static byte[] cityKindB;
    public static byte[] cityKindC;
    public static byte[] cityKindD;
    public static int[][] cityCoordsA;
    public static int[][] cityCoordsC;
    public static short[][] cityCells;
    public static short[] cellCoords;
    public static int[][] cityExtras;
    public static byte[] cityFlags;
    public static int[][] cellIndexTable;
    public static String[] labels;
    public static short[][] cityLevels;
    public static boolean[] visited;
    public static byte[] actions;
    public static long[] times;
    public static int count;
    public static long lastValue;
    public static int mode;
    public static int currentId;
    public static String sTitle;
    public static String bgSprite;
    public static long waitStartTime;
    public static short[] cityActIds;
    public static short[] closeButtonRect;


    public static final short[] iconIds;


    public static void drawStatusBar() {
        int digitW = TipDialog.getDigitWidth(5);
        int digitH = TipDialog.getIconHeight(5);
        BaseRes.drawPng(1924, 1, 20, 0);
        BaseRes.drawSprite(bgSprite, 0);
        drawTabLabel(GameState.getAccountName(), 6, 43, 22, 22);
        int stateCode = PlayerData.getStateCode();
        TipDialog.drawNumber(5, stateCode, -1, 7 + (22 - TipDialog.getNumberWidth(5, stateCode)) / 2, 65 + (20 - digitH) / 2, true);
        if (BaseExt.getCurPatForm() == 0 && ScriptManager.getPlatformCode() == 0 && GameConfig.getOs().equals("j2me")) {
            TipDialog.drawDigit(8, 9, 59, 63);
        }
        BaseRes.drawPng(1922, 81, 26 + (18 - BaseRes.getResHeight(1922, 0)) / 2, 0);
        int imageWidth = 76 + BaseRes.getResWidth(1922, 0);
        int iconY = 25 + (18 - digitH) / 2;
        TipDialog.drawDigit(16, 5, imageWidth + 5, iconY);
        int powerLevel = PlayerData.getPowerLevel();
        // Values above 9999 are shown as 9999 so the number fits the space after the icon.
        TipDialog.drawNumber(5, powerLevel > 9999 ? 9999 : powerLevel, -1, imageWidth + 5 + digitW, iconY, true);
        int imageWidth2 = BaseRes.getResWidth(1926, 0);
        int imageHeight = BaseRes.getResHeight(1926, 0);
        long base = PlayerData.getPreviousValue();
        long progress = PlayerData.getLastEventTime() - base;
        // A last event time before the base would give a negative clip width and percentage, so
        // progress is held at zero.
        if (progress < 0L) {
            progress = 0L;
        }
        long range = PlayerData.getCurrentValue() - base;
        // When the current value equals the base, the whole current value is used as the range
        // instead, so the division below does not divide by zero in that case.
        if (range == 0L) {
            range = PlayerData.getCurrentValue();
        }
        // The bar is clipped to progress / range of the image width, so the fill grows left to
        // right. Example: base 100, current 300, last event 200 gives progress 100 and range 200,
        // so half the image shows and the label reads 50.
        BasePaint.setClip(71, 43, (int)((long)imageWidth2 * progress / range), imageHeight);
        BaseRes.drawPng(1926, 71, 43, 0);
        BasePaint.setClip(0, 0, screenWidth, screenHeight);
        int numberHeight = TipDialog.getIconHeight(5);
        // Uses the same progress and range as the clip above, so the label and the filled width
        // always agree.
        int percent = (int)(progress * 100L / range);
        int percentX = 71 + (imageWidth2 - TipDialog.getNumberWidth(5, percent)) / 2;
        int percentY = 43 + (imageHeight - numberHeight) / 2;
        int numberWidth = TipDialog.drawNumber(5, percent, -1, percentX, percentY, true);
        TipDialog.drawDigit(10, 5, percentX + numberWidth, percentY);
    }

    // 0: no wait pending, 1: still waiting, 2: the 100 ms wait has elapsed
    public static int getWaitState() {
        if (waitStartTime == 0L) {
            return 0;
        } else if (GameFlow.currentTimeMs() - waitStartTime >= 100L) {
            // The start time is reset once the wait has elapsed, so state 2 is returned only once
            // per wait.
            waitStartTime = 0L;
            return 2;
        } else {
            return 1;
        }
    }


    public static void drawMenuItems() {
        setEnabled(8, WorldData.hasStages());
        setEnabled(2, AchieveScreen.hasNewAward());
        setEnabled(1, MailScreen.isActive());
        int digitH = TipDialog.getIconHeight(5);
        int length = cityActIds.length;
        // Counts and colors are indexed in step with the first three icons: stages, mail of type
        // 0, then achievements.
        int[] counts = new int[]{WorldData.getStageTable() == null ? 0 : WorldData.getStageTable().length, MailScreen.countByType(0), AchieveScreen.getAchievedCount()};
        int[] colors = new int[]{0, 3, 6};
        int rowY = listY2;
        int rowGap = 35;
        // Type "109" keeps the fixed list position moved up by 10 with no gap between rows.
        if (GameConfig.getTypeNum().equals("109")) {
            rowY -= 10;
            rowGap = 0;
        } else {
            if (screenHeight > 320) {
                rowY = screenHeight / 2 / 2;
            } else {
                rowY = screenHeight / 2 / 2 + 7;
            }
            // The spare gap is half the leftover height of the top half of the screen after three
            // icons. If it exceeds 35 the fixed gap of 35 is kept and the block is centred
            // vertically instead.
            int spareGap = (screenHeight / 2 - BaseRes.getResHeight(cityActIds[0], 0) * 3) / 2 - 2;
            if (spareGap > 35) {
                rowY = (screenHeight - BaseRes.getResHeight(cityActIds[0], 0) * 3 - 70) / 2;
            } else {
                rowGap = spareGap;
            }
        }

        for (int i = 0; i < length; ++i) {
            int imageWidth = BaseRes.getResWidth(cityActIds[i], 0);
            int imageHeight = BaseRes.getResHeight(cityActIds[i], 0);
            BaseRes.drawPng(cityActIds[i], menuStep + (itemWidth2 - imageWidth) / 2, rowY + (itemHeight2 - imageHeight) / 2, 0);
            // The first icon also flickers when cell 8 flickers, since stage availability is shown
            // on it.
            if (isFlickerCell(i) || i == 0 && isFlickerCell(8)) {
                drawSpriteAt("flickerShow" + i, menuStep + itemWidth2 / 2, rowY + itemHeight2 / 2 - 1);
            }
            // Only the first three icons carry a count and advance the row position; later icons
            // are drawn at the same row as the third.
            if (i < 3) {
                if (ScriptManager.getPlatformCode() == 0 && GameConfig.getOs().equals("j2me")) {
                    TipDialog.drawDigit(colors[i], 9, menuStep, rowY);
                }
                int numberY = rowY + itemHeight2 - digitH;
                TipDialog.drawNumber(6, (int)counts[i], -1, menuStep, numberY, true);
                rowY += iconRowOffset + itemHeight2 + rowGap;
            }
        }
    }


    public static int currentCity;


    public static int iconRowOffset;
    public static int listY2;


    public static void onItemSelected() {
        byte option = cacheBytes[currentCity];
        // The option is read from cacheBytes before currentCity is reset to -1; swapping these
        // lines would index the array with -1.
        currentCity = -1;
        mode = 0;
        GameFlow.setPrevScene(GameFlow.getScene());
        // Owner state 0 opens the stored city file in scene 10; state 1 requests the city info and
        // shows a notice while waiting. Any other state leaves the scene unchanged.
        int ownerState = RecordStore.ownerState(RecordStore.getIds()[option]);
        if (ownerState == 0) {
            CityPanel2.setCurrentFile(RecordStore.getIds()[option]);
            CityPanel2.resetMenu();
            GameFlow.setCurrentScene(10);
        } else if (ownerState == 1) {
            CityPanel2.setCurrentTab(0);
            CityPanel2.requestCityInfo(0, RecordStore.getIds()[option], null);
            TipDialog.showNotice(Localizer.getText(188, "di_联网城池数据", null));
        }
    }


    public static boolean active;
    public static boolean focusFlag;
    public static int pendingCount;
    public static int menuStep;

    public static void drawList() {
        int btnWidth;
        if (focusFlag) {
            if (DialogUi.getLayoutMode() == 0 && ScriptManager.getPlatformCode() == 1) {
                BasePaint.fillAlphaRect(DialogUi.colorTable[2][0], DialogUi.colorTable[2][1], 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
            }
            dispatchScreen();
            return;
        }
        if (confirmState != -1) {
            drawPanel();
            return;
        }
        // A negative currentCity means no cell is open, so nothing is drawn.
        if (currentCity < 0) {
            return;
        }
        byte[] colors = cellTargets[currentCity];
        if (ScriptManager.getPlatformCode() == 1) {
            BaseRes.getResWidth(5708, 0);
            int iconHeight = BaseRes.getResHeight(5708, 0);
            for (int i = 0; i < colors.length; ++i) {
                short[] rect = cellRects[(int)colors[i]];
                String[] cellLabels = buttonLabels[(int)colors[i]];
                int ry = rect[1];
                int[] clip = BasePaint.getClip();
                // The clip is widened by a few pixels around the box so the frame border is not
                // cut, and the previous clip is restored after each box.
                BasePaint.setClip(rect[0] - 2, rect[1] - 3, rect[2] + 4, rect[3] + 6);
                TipDialog.drawFramedBox(20, rect[0], rect[1], rect[2], rect[3]);
                for (int j = 0; j < cellLabels.length; ++j) {
                    String text = cellLabels[j];
                    int w1 = BasePaint.getStringWidth(text);
                    int w2 = rect[2] - 10;
                    // Labels wider than the box less 10 pixels are cut to three characters plus
                    // "..."; labels of four characters or fewer are left whole even if they
                    // overflow.
                    if (w1 > w2 && text.length() > 4) {
                        text = text.substring(0, 3) + "...";
                    }
                    int width = BasePaint.getStringWidth(text);
                    // The row whose index equals the cell's cached choice is drawn in yellow.
                    boolean selected = cacheBytes[(int)colors[i]] == j;
                    if (bytePages[(int)colors[i]][j] == 0) {
                        width += BaseRes.getResWidth(5707, 0) - 10;
                        drawButtonIcon(rect[0] + (rect[2] + width) / 2 + 3, ry + (rowHeight - iconHeight) / 2, cacheBytes[(int)colors[i]] == j);
                    }
                    TipDialog.drawShadowText(text, rect[0] + (rect[2] - width) / 2, ry + (rowHeight - fontHeight) / 2, selected ? 16776960 : DialogUi.paletteColors[0], 0, 0);
                    if (j != cellLabels.length - 1) {
                        BaseRes.drawPng(6298, rect[0] + (rect[2] - BaseRes.getResWidth(6298, 0)) / 2, rowHeight + ry - 1, 0);
                    }
                    if (currentCity == colors[i] && cacheBytes[(int)colors[i]] == j) {
                        BasePaint.getStringWidth(Localizer.getText(1948, "di_标题世界地图", null));
                        BaseRes.drawPng(5706, rect[0] + 3, ry + (rowHeight - BaseRes.getResHeight(5706, 0)) / 2, 0);
                    }
                    ry += rowHeight;
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
        } else {
            int iconWidth = BaseRes.getResWidth(1883, 0);
            int iconHeight = BaseRes.getResHeight(1883, 0);
            for (int i = 0; i < colors.length; ++i) {
                short[] rect = cellRects[colors[i]];
                String[] cellLabels = buttonLabels[colors[i]];
                int ry = rect[1];
                TipDialog.drawFramedBox(9, rect[0], rect[1], rect[2], rect[3]);
                for (int j = 0; j < cellLabels.length; ++j) {
                    String text = cellLabels[j];
                    int w1 = BasePaint.getStringWidth(text);
                    btnWidth = rect[2] - 10;
                    if (w1 > btnWidth && text.length() > 4) {
                        text = text.substring(0, 3) + "...";
                    }
                    int width = BasePaint.getStringWidth(text);
                    TipDialog.drawShadowText(text, rect[0] + (rect[2] - width) / 2, ry + (rowHeight - fontHeight) / 2, 15785089, 3348224, 0);
                    if (bytePages[(int)colors[i]][j] == 0) {
                        // The highlighted icon is shown only on cells other than the one being
                        // edited; the edited cell's choice gets a frame instead.
                        drawButtonIcon(rect[0] + rect[2] - iconWidth - 2, ry + (rowHeight - iconHeight) / 2, currentCity != colors[i] && cacheBytes[colors[i]] == j);
                    }
                    if (currentCity == colors[i] && cacheBytes[(int)colors[i]] == j) {
                        TipDialog.drawFramedBox(3, rect[0] - 1, ry - 3, rect[2] + 2, rowHeight + 6);
                    }
                    ry += rowHeight;
                }
            }
        }
    }

    public static void drawPanel() {
        TipDialog.drawTip();
    }


    public static void onItemClick() {
        int n = cacheBytes[currentCity];
        // Choice 4 leaves the scene as it is; choice 0 opens the army screen without setting a
        // country, and any other choice n sets country n + 1.
        if (n == 4) {
            return;
        }
        GameFlow.setPrevScene(GameFlow.getScene());
        GameFlow.setCurrentScene(8);
        ArmyScreen2.initCountry();
        if (n != 0) {
            ArmyScreen2.setCountry(n + 1);
        }
    }


    public static short[] bagBounds;
    public static int confirmState;


    public static void drawOnlineBag() {
        long remaining;
        // The time is drawn only while the countdown is positive; the bag sprite is drawn in every
        // case.
        if ((remaining = AchieveScreen.getCountdown()) > 0L) {
            // The countdown is in milliseconds and is split into hours, minutes and seconds.
            // Example: 3 723 000 ms gives 1, 2 and 3.
            long seconds = remaining / 1000L;
            int hours = (int)(seconds / 3600L);
            int minutes = (int)(seconds % 3600L / 60L);
            int secs = (int)(seconds % 3600L % 60L);
            int spriteH = BaseRes.getSpriteH("onlinebag");
            int resHeight = BaseRes.getResHeight(6836, 0);
            // The time is centred in the bag bounds using seven widths of the separator glyph, and
            // each part is drawn with two digits.
            int x = bagBounds[0] + (bagBounds[2] - TipDialog.drawDigit(16, 5, 0, 0) * 7) / 2;
            int y = bagBounds[1] + spriteH - resHeight - 5;
            int hoursWidth = TipDialog.drawNumber(5, hours, 2, x, y, true);
            int dw = TipDialog.drawDigit(16, 5, x + hoursWidth, y);
            int minutesWidth = TipDialog.drawNumber(5, minutes, 2, x + hoursWidth + dw, y, true);
            int dw2 = TipDialog.drawDigit(16, 5, x + hoursWidth + dw + minutesWidth, y);
            TipDialog.drawNumber(5, secs, 2, x + hoursWidth + dw + minutesWidth + dw2, y, true);
        }
        BaseRes.drawSprite("onlinebag", 0);
    }


    public static void clearSelection() {
        // The target id is looked up while currentCity still points at the open cell, and only
        // then is the selection cleared.
        enterMode(1, MenuTargets.getTargetId(cacheBytes[currentCity]));
        currentCity = -1;
    }


    public static void drawExtraButton() {
        if (!active) {
            return;
        }
        if (mode != 1) {
            if (ChatPanel.getChatMode() != 1 && BaseExt.getCurPatForm() != 3 && BaseExt.getCurPatForm() != 3) {
                int currentMode = mode;
            }
            if (ExpeditionGuide.stage != 0) {
                ChatPanel.updateChatState();
            }
        }
        if (ChatPanel.getChatMode() != 1) {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                if (cityCells != null) {
                    hideForceUi();
                    return;
                }
                return;
            }
            MenuScreen.drawScreen();
            if (LoginScreen2.hasAntiAddictNotice()) {
                int normalFrame = 0;
                int iconWidth = BaseRes.getResWidth(12038, 0);
                BaseRes.getResHeight(12038, 0);
                int iconX = BaseUtil.getScreenW() + 5 - 185 - iconWidth - BaseExt.notchLength() - ScriptManager.getNotchY();
                if (FiefScene.panelShown) {
                    BaseRes.drawPng(12038, iconX, 85, 0);
                }
                iconX += iconWidth + 5;
                // The close button area is built on first draw only, padded by 10 pixels on each
                // side of the icon, and is not moved later.
                if (closeButtonRect == null) {
                    closeButtonRect = new short[]{(short)(iconX - 10), (short)80, (short)(BaseRes.getResWidth(1876, 0) + 20), (short)(BaseRes.getResHeight(1876, 0) + 20)};
                }
                // Frame 2 is used while the fief panel is shown, otherwise frame 0.
                BaseRes.drawPng(1876, iconX, 90, FiefScene.panelShown ? 2 : normalFrame);
            }
        }
    }


    public static short rowHeight;
    public static short cellWidth;


    public static byte[] cacheBytes;
    public static byte[][] cellTargets;
    public static byte[][] byteGrid;
    public static byte[][] bytePages;
    public static short[][] cellRects;
    public static String[][] buttonLabels;
    public static int hoverIndex;
}
