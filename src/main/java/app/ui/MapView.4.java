package app.ui;

import app.GameFlow;
import app.charge.AndroidFacebookPromo;
import app.charge.GoldVipPanel;
import app.charge.IosFacebookPromo;
import app.charge.VipGiftScreen;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;

public class MapView {
    public static byte[] ownerLevels;
    public static String[] cityLabels;
    public static int[][] cellIndexTable;
    public static boolean[] visited;
    public static int mode;
    public static short[] cityFlags2;
    public static int cellCount;
    public static int selectedIndex2;
    public static int lastCursorY;
    public static int buttonIndex;
    public static int cursor;
    public static byte[] buttonIds;
    public static byte[][] menuItemStates;
    public static byte[] menuCursors;
    public static short[][] menuRects;
    public static byte[][] menuPaths;
    public static boolean active;
    public static int iIndex;
    public static int mapOffsetX;
    public static int mapOffsetY;
    public static long[] cityIds;
    public static short[][] cityCells;
    public static String[] cityNames;
    public static byte[] cityIcons;
    public static byte[] cityFlags;
    public static byte[] cityKindC;
    public static byte[] cityKindD;
    public static String[] cityKeys2;
    public static final short[] spritesNormal = {4178, 4177, 4181, 4180, 4179};
    public static final short[] spritesVip = {4178, 4177, 4181, 4180, 4179};
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static String mapName;
    public static int cellWidth2;
    public static long refreshDelay;
    public static long dataDelay;
    public static long windowStart;
    public static int buttonX;
    public static int bodyOffset;
    public static int extraState;
    public static boolean forceFlag;
    public static String[] countryNames;
    public static final short[] cityCodes;
    public static final int[] cityColors;
    public static final short[] cityIconIds2;
    public static short[] buttonTextIds;
    public static short[] buttonIconIds;
    public static String layoutName;
    public static String buttonKeyPrefix;
    public static int currentMenu;
    public static String[][] buttonLabels;
    public static short rowHeight;
    public static short cellWidth;
    public static boolean mapClosed;
    public static int messageIndex;

    // 根据国家名称取得城市编号
    public static short getCountryCode(String name) {
        String[] names = countryNames;
        int i = 0;
        // The localized country names are built on the first call and reused later; their order
        // matches cityCodes by index.
        if (names == null) {
            countryNames = new String[]{Localizer.getText(1956, "di_\u56fd\u80e1", null), Localizer.getText(1957, "di_\u56fd\u9648", null),
                    Localizer.getText(1958, "di_\u56fd\u6c49", null), Localizer.getText(1959, "di_\u56fd\u5434", null),
                    Localizer.getText(1960, "di_\u56fd\u664b", null), Localizer.getText(1949, "di_\u56fd\u9c81", null),
                    Localizer.getText(2074, "di_\u56fd\u695a", null), Localizer.getText(1961, "di_\u56fd\u86ee", null),
                    Localizer.getText(1962, "di_\u56fd\u7f8c", null), Localizer.getText(1963, "di_\u56fd\u8700", null),
                    Localizer.getText(1964, "di_\u56fd\u9b4f", null), Localizer.getText(1965, "di_\u56fd\u79e6", null),
                    Localizer.getText(1966, "di_\u56fd\u71d5", null), Localizer.getText(1967, "di_\u56fd\u8d75", null)};
        }
        while (true) {
            String[] current = countryNames;
            // A name not in the list yields 1429 rather than an index into cityCodes.
            if (i >= current.length) {
                return 1429;
            }
            // name must not be null, because equals is called on it.
            if (name.equals(current[i])) {
                return cityCodes[i];
            }
            i++;
        }
    }

    /**
     * Each submenu opens 3 pixels right of menu 0, offset down by rows; submenu 2 starts one row
     * below menu 0's top.
     */
    public static void openSubMenu2() {
        currentMenu = 2;
        menuCursors[2] = 0;
        short[][] rects = menuRects;
        short[] rect = new short[4];
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        rect[1] = (short) (rects[0][1] + rowHeight);
        rect[2] = cellWidth;
        // Height is one row per label, so three labels give three times rowHeight.
        rect[3] = (short) (rowHeight * buttonLabels[2].length);
        rects[2] = rect;
        layoutMenu(2);
        // Every item of the new menu starts in state 1.
        menuItemStates[currentMenu] = new byte[buttonLabels[currentMenu].length];
        for (int i = 0; i < menuItemStates[currentMenu].length; i++) {
            menuItemStates[currentMenu][i] = 1;
        }
        // The path records that this menu was opened from menu 0.
        menuPaths[2] = new byte[]{0, 2};
        // Input is cleared so the key that opened the menu is not also handled by it.
        BaseInput.clearState();
    }

    // 清空地图数据
    public static void resetState() {
        clearCityCells();
        clearTables();
    }

    public static void openSubMenu1() {
        currentMenu = 1;
        menuCursors[1] = 0;
        short[][] rects = menuRects;
        rects[1] = new short[]{(short) (rects[0][0] + rects[0][2] + 3), rects[0][1], cellWidth,
                (short) (rowHeight * buttonLabels[1].length)};
        layoutMenu(1);
        menuItemStates[currentMenu] = new byte[buttonLabels[currentMenu].length];
        for (int i = 0; i < menuItemStates[currentMenu].length; i++) {
            menuItemStates[currentMenu][i] = 1;
        }
        menuPaths[1] = new byte[]{0, 1};
        BaseInput.clearState();
    }

    // 绘制地图界面
    public static void update() {
        // Mode 3 and mode 6 skip the map drawing entirely; every other mode draws the map first
        // and then its own panel.
        if (mode == 3) {
            DialogUi.refreshRegions();
            if (DialogUi.getLayoutType() == 0) {
                if (ScriptManager.getUiStyle() == 1) {
                    DialogUi.drawMask(DialogUi.regions[2][0], DialogUi.regions[2][1], 0, 0, DialogUi.maskColors, DialogUi.maskAlphas);
                }
            }
            drawPanel2();
        } else if (mode == 6) {
            handleInput();
        } else {
            // After the map closes, all screen regions are marked dirty once so they are redrawn.
            if (mapClosed) {
                mapClosed = false;
                DialogUi.setTopDirty(true);
                DialogUi.setMapDirty(true);
                DialogUi.setTopDirty(true);
                DialogUi.setBottomDirty(true);
            }

            // Underlay and overlay are drawn only with city data loaded, while active and outside
            // battle.
            if (!(cityCells == null) && active && BattleSummary.getBattleFlag() != 1) {
                DialogUi.drawUnderlay();
            }
            if (screenHeight != BaseUtil.getScreenH()) {
                screenHeight = BaseUtil.getScreenH();
            }

            if (mode == 4 || mode == 6) {
                BaseRes.drawMap(mapName);
                if (iIndex != 2) {
                    BaseRes.drawActLayer(mapName, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                }
                drawCityMap();
            } else {
                BaseRes.drawMap(mapName);
                if (iIndex != 2) {
                    BaseRes.drawActLayer(mapName, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                }
                drawCityMap();
            }
            if (mode == 0) {
                drawExtraButton();
            } else if (mode == 1) {
                drawCityButtons();
            } else if (mode == 2) {
                drawExtraButton();
                drawList();
            } else if (mode == 4) {
                if (DialogUi.getLayoutType() == 0) {
                    if (ScriptManager.getUiStyle() == 1) {
                        DialogUi.refreshRegions();
                        BasePaint.fillAlphaRect(DialogUi.regions[2][0], DialogUi.regions[2][1], 0, 0, DialogUi.maskColors, DialogUi.maskAlphas);
                    }
                }
                dispatchScreen();
                if (UiHelper.popupVisible) {
                    UiHelper.drawPopup();
                }
            } else if (mode == 7) {
                CityScreen.render();
            } else if (mode == 8) {
                drawPanel2();
                showStatePopup();
            } else if (mode == 9) {
                drawPanel2();
                UiHelper.drawPopup();
            } else if (mode == 20) {
                GoldVipPanel.updateView();
            } else if (mode == 22) {
                VipGiftScreen.tick();
            } else if (mode == 10) {
                drawExtraButton();
                drawGameSetPanel();
            } else if (mode == 23) {
                // The iOS promo is chosen for these two channel pairings only; all other channels
                // get the Android promo.
                if ((PlatformInfo.getMotherChannelId().startsWith("appstore") && PlatformInfo.getChannelId().startsWith("gamebox"))
                        || (PlatformInfo.getMotherChannelId().startsWith("gamebox") && PlatformInfo.getChannelId().startsWith("inhouse"))) {
                    IosFacebookPromo.redraw();
                } else {
                    AndroidFacebookPromo.redraw();
                }

            } else if (mode == 11) {
                UiHelper.drawPopup();
            }

            if (!(cityCells == null) && active && BattleSummary.getBattleFlag() != 1) {
                DialogUi.drawOverlay();
            }
        }


        // The message box is drawn last in every mode, so it stays on top.
        if (messageIndex != -1) {
            drawMessageBox();
        }
    }

    public static void openSubMenu11() {
        currentMenu = 11;
        menuCursors[11] = 0;
        short[][] rects = menuRects;
        short[] rect = new short[4];
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        // Submenu 11 starts five rows below menu 0's top.
        rect[1] = (short) (rects[0][1] + rowHeight * 5);
        rect[2] = cellWidth;
        rect[3] = (short) (rowHeight * buttonLabels[11].length);
        rects[11] = rect;
        layoutMenu(11);
        menuItemStates[currentMenu] = new byte[buttonLabels[currentMenu].length];
        for (int i = 0; i < menuItemStates[currentMenu].length; i++) {
            menuItemStates[currentMenu][i] = 1;
        }
        menuPaths[11] = new byte[]{0, 11};
        BaseInput.clearState();
    }

    // 绘制城市按钮
    public static void drawCityButtons() {
        drawExtraButton();
        int frameWidth = BaseRes.getResWidth(2060, 0);
        int frameHeight = BaseRes.getResHeight(2060, 0);
        for (int i = 0; i < buttonIds.length; i++) {
            boolean selected = i == buttonIndex;
            byte id = buttonIds[i];
            String key = buttonKeyPrefix + (int) id;
            int x = MenuBuffer.getItemX(layoutName, key);
            int y = MenuBuffer.getItemY(layoutName, key);
            int width = CommandBuffer.getCode(key);
            int height = CommandBuffer.getWidth(key);
            int iconWidth = BaseRes.getResWidth(buttonIconIds[id], 0);
            int iconHeight = BaseRes.getResHeight(buttonIconIds[id], 0);
            UiHelper.drawButtonFrame(x, y, 8, width, null, i == buttonIndex);
            // The selected button uses image 2060 and the others 2061, centred vertically in the
            // button.
            BaseRes.drawPng(selected ? 2060 : 2061, x, y + (height - frameHeight) / 2, 0);
            BaseRes.drawPng(buttonIconIds[id], (frameWidth - iconWidth) / 2 + x, y + (height - iconHeight) / 2, 0);
            short[] textIds = buttonTextIds;
            // The text is centred in the width that remains right of the frame image.
            BaseRes.drawPng(textIds[id], x + frameWidth + (width - frameWidth - BaseRes.getResWidth(textIds[buttonIds[i]], 0)) / 2,
                    y + (height - BaseRes.getResHeight(buttonTextIds[id], 0)) / 2, 0);
        }
    }

    public static void openTitleMenu() {
        int patForm = BaseExt.getCurPatForm();
        int rowOffset;
        // Only in pattern form 3 are the title labels rebuilt and the menu placed four rows down;
        // otherwise it is two rows down with the existing labels.
        if (patForm == 3) {
            buttonLabels[13] = new String[]{Localizer.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", null),
                    Localizer.getText(1954, "di_\u6807\u9898\u6e38\u620f\u6392\u884c", null),
                    Localizer.getText(1947, "di_\u6807\u9898\u6e38\u620f\u8bbe\u7f6e", null),
                    Localizer.getText(1950, "di_\u6807\u9898\u5ba2\u6237\u670d\u52a1", null),
                    Localizer.getText(1951, "di_\u6807\u9898MM\u5e2e\u52a9", null),
                    Localizer.getText(1952, "di_\u6807\u9898\u89d2\u8272\u7ba1\u7406", null)};
            rowOffset = 4;
        } else {
            rowOffset = 2;
        }
        int titleWidth = BasePaint.getStringWidth(Localizer.getText(1948, "di_\u6807\u9898\u4e16\u754c\u5730\u56fe", null));
        currentMenu = 13;
        menuCursors[13] = 0;
        short[][] rects = menuRects;
        short[] rect = new short[4];
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        rect[1] = (short) (rects[0][1] + rowOffset * rowHeight);
        int width = cellWidth;
        // The menu widens to the title text plus 6 pixels when the text is wider than cellWidth.
        rect[2] = (short) (width < titleWidth ? titleWidth + 6 : width);
        rect[3] = (short) (rowHeight * buttonLabels[13].length);
        rects[13] = rect;
        layoutMenu(13);
        menuItemStates[currentMenu] = new byte[buttonLabels[currentMenu].length];
        for (int i = 0; i < menuItemStates[currentMenu].length; i++) {
            menuItemStates[currentMenu][i] = 1;
        }
        menuPaths[13] = new byte[]{0, 13};
        BaseInput.clearState();
    }

    // 绘制地图
    public static void drawCityMap() {
        BasePaint.setFont(-1, DialogUi.mapFont);
        int flagWidth = BaseRes.getResWidth(2077, 0);
        int flagHeight = BaseRes.getResHeight(2077, 0);
        int labelHeight = BaseRes.getResHeight(9240, 0);
        int markOffset = UiHelper.scaled(16);
        int infoX = 0;
        int infoY = 0;

        if (cityCells != null) {
            for (int i = 0; i < cityCells.length; i++) {
                if (cityCells[i] != null) {
                    // Map cells are 64 pixels; a cell at column 3 with mapOffsetX 100 is drawn at
                    // x = 3*64-100 = 92.
                    int cellX = cityCells[i][0] * 64 - mapOffsetX;
                    int cellY = cityCells[i][1] * 64 - mapOffsetY;
                    // Cities are drawn unless inField returns 1 for their 128x64 cell against the
                    // screen, which skips off-screen cities.
                    if (BaseUtil.inField(cellX, cellY, 128, 64, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()) != 1) {
                        short[] sprites;
                        if (ScriptManager.getUiStyle() == 1) {
                            sprites = spritesVip;
                        } else {
                            sprites = spritesNormal;
                        }
                        int spriteWidth = BaseRes.getResWidth(sprites[cityIcons[i]], 0);
                        int spriteHeight = BaseRes.getResHeight(sprites[cityIcons[i]], 0);
                        // In the non-VIP style the sprite is moved 8 pixels left of the cell's
                        // centred position.
                        int spriteX = (128 - spriteWidth) / 2 + cellX - (ScriptManager.getUiStyle() == 1 ? 0 : 8);
                        int spriteY = (64 - spriteHeight) / 2 + cellY;
                        if (BaseRes.isResExist(sprites[cityIcons[i]])) {
                            BaseRes.drawPng(sprites[cityIcons[i]], spriteX, spriteY, 0);
                        }
                        // Labels are hidden during battle and while inactive; when iIndex is 2,
                        // only the selected city gets a label.
                        if (!(BattleSummary.getBattleFlag() == 1) && active && (!(iIndex == 2) || i == selectedIndex2)) {
                            int nameWidth = BasePaint.getStringWidth(cityNames[i]);
                            int labelWidth = nameWidth + flagWidth + 20;
                            int labelX = cellX + ((cellWidth2 * 2 - labelWidth) / 2 - 10);
                            int labelY = cellY - (BasePaint.getFontHeight() + 17);
                            BaseRes.drawPng(9240, labelX + 5, labelY, 0);
                            int type = getCityTypeIndex(i);
                            short iconId = cityIconIds2[type];
                            int iconX = labelX + 3;
                            BaseRes.drawPng(iconId, iconX, labelY + (labelHeight - flagHeight) / 2, 0);
                            drawTabLabel(cityLabels[i], iconX, labelY - 3, flagWidth, labelHeight);
                            String name = cityNames[i];
                            int textSpace = labelWidth - 2 - flagWidth;
                            UiHelper.drawOutlinedString(name, labelX + 2 + flagWidth + (textSpace - nameWidth) / 2,
                                    labelY + (labelHeight - BasePaint.getFontHeight()) / 2, cityColors[type], 0, 0);
                            if (selectedIndex2 == i) {
                                infoX = labelX + labelWidth;
                                infoY = labelY;
                            }

                            long[] groupIds = StateStore.getIdsByGroup(cityIds[i]);
                            int markWidth = BaseRes.getResWidth(2080, 0);
                            // The free text width is split into three equal gaps around two marks;
                            // with textSpace 100 and markWidth 20 the gap is 20.
                            int markGap = (textSpace - markWidth * 2) / 3;
                            int markX = labelX + (markGap + flagWidth);
                            int markY = labelY + (markOffset + 2);
                            if (groupIds.length > 0) {
                                BaseRes.drawPng(2080, markX, markY, 0);
                                // The owner mark moves right by one gap and mark only when the
                                // group mark was drawn, so it never overlaps.
                                markX += markGap + markWidth;
                            }

                            if (cityKeys2[i].equals(PlayerData.getRoleName())) {
                                BaseRes.drawPng(2079, markX, markY, 0);
                            }

                            if (!(visited == null) && visited[i]) {
                                String spriteName = "fighting" + cityIds[i];
                                // The battle sprite is set up and drawn only when newSprite does
                                // not return 1.
                                if (BaseRes.newSprite(spriteName, 906, spriteX, spriteY, false) != 1) {
                                    BaseRes.playSprite(spriteName, 0, -1);
                                    BaseRes.moveSprite(spriteName, spriteX + spriteWidth / 2, spriteY + spriteHeight / 2 - 10);
                                    BaseRes.runSprite(spriteName);
                                    BaseRes.drawSprite(spriteName, 0);
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no cursor cell, the font is reset here because the later path that resets it is
        // skipped.
        if (cityFlags2 == null) {
            BasePaint.resetDefaultFont();
            return;
        }
        // The cursor sits 56 pixels right of the cell's left edge and 32 below its top.
        int cursorX = cityFlags2[0] * 64 - mapOffsetX + 64 - 8;
        int cursorY = cityFlags2[1] * 64 - mapOffsetY + 32;
        // The sound plays only when the cursor cell differs from the one recorded last frame and
        // the selected city is marked visited, so holding still never replays it.
        if (!(cellCount == cityFlags2[0] && lastCursorY == cityFlags2[1]) && !(visited == null) && visited[selectedIndex2]) {
            SoundManager2.applySound(1, 1, "choose.mp3", 1);
        }

        // The cursor cell is stored after the comparison above; storing it first would keep the
        // sound from ever playing.
        cellCount = cityFlags2[0];
        lastCursorY = cityFlags2[1];
        if (!(ScriptManager.getUiStyle() == 1) && !(BaseUtil.inField(cursorX, cursorY, 128, 64, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH()) == 1)) {
            BaseRes.moveSprite("citySelect2", cursorX, cursorY);
            BaseRes.drawSprite("citySelect2", 0);
            if (visited == null || !visited[selectedIndex2]) {
                BaseRes.moveSprite("citySelect1", cursorX, cursorY);
                BaseRes.drawSprite("citySelect1", 0);
            }
        }

        // The info box shows only in mode 0, and only while the time since windowStart lies
        // between refreshDelay and dataDelay, so it appears after a delay and disappears again
        // later.
        if (!(BattleSummary.getBattleFlag() == 1) && active && mode == 0 && GameFlow.currentTimeMs() - windowStart >= refreshDelay && GameFlow.currentTimeMs() - windowStart <= dataDelay) {
            // An empty owner key shows the "none" text instead of a name and level.
            String[] lines = new String[]{RecordStore.getTitleName(cityFlags[selectedIndex2]) + "+" + cityKindC[selectedIndex2] + "%", Localizer.getText(194, "di_税率", null) + cityKindD[selectedIndex2] + "%", Localizer.getText(388, "di_封地数", null) + cellIndexTable[selectedIndex2][0] + "/" + cellIndexTable[selectedIndex2][1], Localizer.getText(192, "di_城主", null) + (cityKeys2[selectedIndex2].equals("") ? Localizer.getText(2043, "di_标题无", null) : cityKeys2[selectedIndex2] + "(" + ownerLevels[selectedIndex2] + Localizer.getText(1586, "di_级", null) + ")")};

            int maxWidth = 0;

            for (int i = 0; i < lines.length; ++i) {
                int lineWidth = BasePaint.getStringWidth(lines[i]);
                if (maxWidth < lineWidth) {
                    maxWidth = lineWidth;
                }
            }

            int boxWidth = 16 + maxWidth;
            int boxHeight = (BasePaint.getFontHeight() + 0) * lines.length;
            // The box is drawn only if inField does not return 1 for it and returns 2 for the area
            // around the cursor.
            if (!(BaseUtil.inField(infoX, infoY, boxWidth, boxHeight, 0, 0, screenWidth, screenHeight) == 1) && BaseUtil.inField(cursorX + 32, cursorY, 64, 64, 0, 0, screenWidth, screenHeight) == 2) {
                UiHelper.drawPanel(10, infoX, infoY, boxWidth, boxHeight);
                BasePaint.setColor(7265480);
                int textX = infoX + 8;
                int textY = infoY + 0;
                BasePaint.setColor(9881800);

                for (int i = 0; i < lines.length; ++i) {
                    BasePaint.drawString(lines[i], textX, textY, 0);
                    textY += BasePaint.getFontHeight() + 0;
                }
            }
        }

        BasePaint.resetDefaultFont();
    }

    public static void openSubMenu12() {
        currentMenu = 12;
        menuCursors[12] = 0;
        short[][] rects = menuRects;
        short[] rect = new short[4];
        rect[0] = (short) (rects[0][0] + rects[0][2] + 3);
        // Submenu 12 starts six rows below menu 0's top.
        rect[1] = (short) (rects[0][1] + rowHeight * 6);
        rect[2] = cellWidth;
        rect[3] = (short) (rowHeight * buttonLabels[12].length);
        rects[12] = rect;
        layoutMenu(12);
        menuItemStates[currentMenu] = new byte[buttonLabels[currentMenu].length];
        for (int i = 0; i < menuItemStates[currentMenu].length; i++) {
            menuItemStates[currentMenu][i] = 1;
        }
        menuPaths[12] = new byte[]{0, 12};
        BaseInput.clearState();
    }

    // 绘制状态弹窗
    public static void showStatePopup() {
        // The panel extends 10 pixels beyond the statepop rectangle on each side.
        UiHelper.drawPanel(4, MenuBuffer.getRects("statepop")[0] - 10, MenuBuffer.getRects("statepop")[1] - 10, MenuBuffer.getRects("statepop")[2] + 20,
                MenuBuffer.getRects("statepop")[3] + 20);
        MenuBuffer.drawMenu("statepop", true, false);
    }

    public static void handleMenuConfirm(int menu) {
        int buttonHeight = BaseRes.getResHeight(1919, 0);
        // The touch height is 30 in the VIP style and the button image height otherwise.
        int h = ScriptManager.getUiStyle() == 1 ? 30 : buttonHeight;

        // The action runs on a press of key code 32768, or on a touch when forceFlag is set.
        if (BaseInput.isSingleKeyPressed(32768) || forceFlag && BaseInput.isPointerAction(1, cursor, 0, buttonX, bodyOffset + h)) {
            // 按确定
            if (menu == 1) {
                // Style 0 takes the target id from ClockHelper; other styles use the session role
                // id.
                long id = ScriptManager.getUiStyle() == 0 ? ClockHelper.playerId : PlayerSession.getRoleId();
                // The current scene is saved as the previous scene before switching to scene 12.
                GameFlow.setPrevScene(GameFlow.getScene());
                BattleCtrl.resetView();
                BattleCtrl.setTargetId(id);
                GameFlow.setCurrentScene(12);
            } else {
                initNamePanel();
            }
            // Input is cleared after the action so the same press is not handled again.
            BaseInput.clearState();
        }
    }
}
