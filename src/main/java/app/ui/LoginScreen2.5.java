package app.ui;

import app.GameFlow;
import app.data.Localizer;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;

/**
 * Login/account flow overlay state.
 */
public class LoginScreen2 {

    public static int panelHeight = 240;
    public static short[] suffixBounds;
    public static byte modeFlag;
    public static int buttonHeight;
    public static int buttonWidth;
    public static int realNameStep;
    public static int blinkTick;
    public static int frameCounter;
    public static byte subState;
    public static boolean confirmed;
    public static byte nextState;
    public static int loginItemCount;
    public static String statusText;
    public static byte drawState;
    public static int contentOffsetY;
    public static short[] contentOrigin;
    public static int contentMarginY;
    public static byte lastAction;
    public static int[] backRect;
    public static short[] panelBounds;
    public static short[] sliderPos;
    public static boolean accountOverflow;
    public static short scrollA;
    public static boolean active;
    public static short bottomBarY;
    public static short scrollC;
    public static int listIndex;
    public static long lastFrameTime2;
    public static short[] barY;
    public static int scrollOffset;
    public static short[] listRect;
    public static String[] itemLabels;
    public static String[] cachedItems;
    public static String helpListName = "comlisthelp";
    public static int selectedRow;
    public static short[] bottomRect;
    public static int columnWidth;
    public static short[] agreeRect;
    public static int loginState;
    public static boolean refreshList;
    public static int fieldHeight;
    public static int fieldWidth;
    public static int panelWidth = 360;
    public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    public static String account = "";
    public static String password = "";
    public static String roleName = "";
    public static String errorMessage = "";
    public static String passwordText = "";
    public static String hintText = "";
    public static String noticeText = "";
    public static boolean agreed = false;
    public static String roleListName = "comlistcreaterole";
    public static int clickedItem = -1;
    public static String loginListKey = "comlistLogin";
    public static String pendingText = "";
    public static String loginItemListKey = "loginitemlist";
    public static String passwordChangeListName = "comlistpasswordchange";
    public static String[] passwordValues = {"", "", "", ""};
    public static String passwordRealnameListName = "comlistpasswordrealname";
    public static String[] realNameInputIds = {"passwordrealnameinput", "passwordrealnameidnum"};
    public static String[] realNameValues = {"", ""};
    public static String[] suffixNames = null;
    public static String[] suffixHosts = null;
    public static String currentSuffix;
    public static short bakIndex;
    public static final String[] backgroundSprites;
    public static final String[] bootSprites;
    public static short[] cloudOffsets;
    public static String cloudSpriteA;
    public static String brandSprite;
    public static short[][] cloudPositions;
    public static final String[] iconSpriteNames;
    public static final short[] iconPositions;
    public static short groundHeight;
    public static String[] backgroundSprites2;
    public static int cellX;

    public static void drawSuffixList() {
        drawOverlay();
        byte selected = MenuBuffer.getSelected("suffixlist");
        TipDialog.drawFrame(14, suffixBounds[0], suffixBounds[1], suffixBounds[2], suffixBounds[3] - 60);
        int itemx = suffixBounds[0] + 5;
        int itemy = suffixBounds[1] + 5;
        for (int i = 0; i < suffixNames.length; i++) {
            TipDialog.drawFrame(15, itemx, itemy, suffixBounds[2] - 10, 35);
            if (selected == i) {
                TipDialog.drawFrame(16, itemx, itemy, suffixBounds[2] - 10, 35);
            }
            TipDialog.drawText(suffixNames[i],
                    itemx + (suffixBounds[2] - 10 - BasePaint.getStringWidth(suffixHosts[i])) / 2,
                    itemy + (40 - DialogUi.fontHeight) / 2, DialogUi.paletteColors[0], 0, 0);
            itemy += 40;
        }
    }

    public static void layoutRealNamePanel() {
        panelWidth = BaseRes.getResWidth(10455, 0);
        panelHeight = BaseRes.getResHeight(10455, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        fieldWidth = BaseRes.getResWidth(10654, 0);
        short[] bounds = new short[4];
        bounds[0] = (short) (panelX + (panelWidth - (fieldWidth + BaseRes.getResWidth(10632, 0))) / 2);
        bounds[1] = (short) panelY;
        bounds[2] = (short) (panelWidth - (panelWidth - (fieldWidth + BaseRes.getResWidth(10632, 0))) * 2 / 2);
        bounds[3] = (short) panelHeight;
        panelBounds = bounds;
        contentMarginY = (panelHeight - buttonHeight - DialogUi.fontHeight * 2 - fieldHeight * 2 - 75) / 2;

        for (int i = 0; i < 2; i++) {
            BaseInput.clearText(realNameInputIds[i]);
        }

        String[] realnamelistitem = {"", "", "",
                ""};
        String[] realnameTxt = {"", "", "", ""};
        short[] iconRes = {};

        MenuBuffer.removeMenu(passwordRealnameListName, true);
        MenuBuffer.addGroup(passwordRealnameListName);
        int iconW = BaseRes.getResWidth(10632, 0);
        int itemx = panelBounds[0] + 10 + iconW + 5;
        int itemy = panelBounds[1] + contentMarginY + DialogUi.fontHeight * 2 + 25;

        for (int i = 0; i < 4; i++) {
            if (i < 2) {
                CommandBuffer.addWithCode(realnamelistitem[i], fieldWidth, fieldHeight);
                MenuBuffer.addPositionedItem(passwordRealnameListName, realnamelistitem[i], itemx, itemy);
                itemy += fieldHeight + 25;
            } else if (i == 3) {
                CommandBuffer.addWithCode(realnamelistitem[i],
                        BaseRes.getResWidth(10352, 0),
                        BaseRes.getResHeight(10352, 0));
                MenuBuffer.addPositionedItem(passwordRealnameListName, realnamelistitem[i],
                        panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY);
            } else {
                CommandBuffer.add(realnamelistitem[i], 0x1C,
                        iconRes[i], iconRes[i], realnameTxt[i], buttonWidth);
                MenuBuffer.addPositionedItem(passwordRealnameListName, realnamelistitem[i],
                        i == 2 ? panelX + (panelWidth - buttonWidth) / 2 :
                                panelBounds[0] + panelBounds[2] - buttonWidth - 10,
                        panelBounds[1] + panelBounds[3] - contentMarginY - buttonHeight);
            }
        }

        blinkTick = 0;
    }

    public static int checkNoticeResult() {
        int action = TipDialog.update();
        if (action == 0) {
            if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
                TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
                clickedItem = 0;
            } else {
                clickedItem = -1;
            }
            VerticalScrollCache.handleInput("importantNotice", 3);
        } else if (action == 2 && clickedItem == 0) {
            return 0;
        }
        return -1;
    }

    public static void drawPasswordChange() {
        panelWidth = BaseRes.getResWidth(10455, 0);
        panelHeight = BaseRes.getResHeight(10455, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;

        BaseRes.drawPng(10455, panelX, panelY, 0);
        MenuBuffer.drawMenu(passwordChangeListName, true, false);
        BaseRes.drawPng(10456, contentOrigin[0] + 10, contentOrigin[1] + contentOffsetY, 0);

        String[] passwordChangeListItem = {"", "", "", "",
                "", ""};
        short[] inputRes = {};

        for (int i = 0; i < 4; i++) {
            BaseRes.drawPng(10463, MenuBuffer.getItemX(passwordChangeListName, passwordChangeListItem[i]) - 10,
                    MenuBuffer.getItemY(passwordChangeListName, passwordChangeListItem[i]), 0);
        }

        BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0),
                panelY, 0);
        for (int i = 0; i < 4; i++) {
            BaseRes.drawPng(inputRes[i], contentOrigin[0],
                    MenuBuffer.getItemY(passwordChangeListName, passwordChangeListItem[i])
                            + (fieldHeight - BaseRes.getResHeight(inputRes[i], 0)) / 2,
                    0);
        }
        blinkTick++;

        if (MenuBuffer.getSelected(passwordChangeListName) >= 0 &&
                MenuBuffer.getSelected(passwordChangeListName) < 4) {
            if (blinkTick % 40 < 20) {
                if (blinkTick > 300) {
                    blinkTick = 0;
                }
                byte seleted = MenuBuffer.getSelected(passwordChangeListName);
                String masked;
                if (!passwordValues[seleted].equals("")) {
                    masked = "******";
                } else {
                    masked = passwordValues[seleted];
                }

                if (BaseExt.getCurPatForm() == 3) {
                    masked = "";
                    for (int j = 0; j < passwordValues[seleted].length(); j++) {
                        masked = masked + "*";
                    }
                }

                if (seleted == 0) {
                    BasePaint.drawString("|",
                            MenuBuffer.getItemX(passwordChangeListName,
                                    passwordChangeListItem[MenuBuffer.getSelected(passwordChangeListName)]) - 5
                                    + (BasePaint.getStringWidth(passwordValues[0]) > BaseRes.getResWidth(10463, 0) - 15
                                    ? BaseRes.getResWidth(10463, 0) - 15
                                    : BasePaint.getStringWidth(passwordValues[0])),
                            MenuBuffer.getItemY(passwordChangeListName,
                                    passwordChangeListItem[MenuBuffer.getSelected(passwordChangeListName)])
                                    + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3,
                            0);
                } else {
                    BasePaint.drawString("|",
                            MenuBuffer.getItemX(passwordChangeListName,
                                    passwordChangeListItem[MenuBuffer.getSelected(passwordChangeListName)]) - 5
                                    + (BasePaint.getStringWidth(masked) > BaseRes.getResWidth(10463, 0) - 15
                                    ? BaseRes.getResWidth(10463, 0) - 15
                                    : BasePaint.getStringWidth(masked)),
                            MenuBuffer.getItemY(passwordChangeListName,
                                    passwordChangeListItem[MenuBuffer.getSelected(passwordChangeListName)])
                                    + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3,
                            0);
                }
            }
        }

        for (int i = 0; i < 4; i++) {
            String masked;
            if (i == 0) {
                masked = passwordValues[i];
            } else if (!passwordValues[i].equals("")) {
                masked = "******";
            } else {
                masked = passwordValues[i];
            }

            if (BaseExt.getCurPatForm() == 3) {
                masked = "";
                for (int j = 0; j < passwordValues[i].length(); j++) {
                    masked = masked + "*";
                }
            }
            TipDialog.drawClippedText(masked,
                    MenuBuffer.getItemX(passwordChangeListName, passwordChangeListItem[i]) - 5,
                    MenuBuffer.getItemY(passwordChangeListName, passwordChangeListItem[i]) + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 5,
                    BaseRes.getResWidth(10463, 0) - 15, DialogUi.paletteColors[0]);
        }
    }

    public static void enterPasswordState() {
        drawState = 1;
        layoutPasswordPanel();
    }

    public static int handleLoginResult() {
        if (cachedItems != null && cachedItems.length > 0 && refreshList) {
            refreshLoginList();
        }

        int round = TipDialog.update();
        if (round == 0) {
            pendingText = MenuBuffer.runMenu(loginListKey, 3);
            if (pendingText.endsWith("2")) {
                round = 2;
            } else if (pendingText.endsWith("1")) {
                loginState = 0;
                return -1;
            }

            int eventID = ScrollList.processInput(loginItemListKey, loginState == 1 ? 3 : 2);

            if (ScrollList.getItemCount(loginItemListKey) != 0) {
                if (eventID >= 10000) {
                    loginState = 0;
                } else if (eventID == ScrollList.getItemCount(loginItemListKey)) {
                    ScrollList.getItemCount(loginItemListKey);
                    loginState = 1;
                    BaseInput.clearState();
                } else if (eventID == -1) {
                    BaseInput.clearState();
                } else if (eventID <= -100) {
                    loginState = 1;
                }
            }
        }
        if (round == 2) {
            if (loginState == 0) {
                pendingText = pendingText.substring(0, pendingText.length() - 1);
                String[] eventStr =
                        {"LoginChangeAccount", "passwordmanager", "loginchooseservice",
                                "loginChangeRole", "loginEnterGame", "PassWrodBangding",
                                "passwordChange", "passwordReturn", "passwordEnterGame", "passwordRealName"};

                if (pendingText.equals(eventStr[0])) {
                    return 0;
                } else if (pendingText.equals(eventStr[1])) {
                    return 1;
                } else if (pendingText.equals(eventStr[2])) {
                    return 2;
                } else if (pendingText.equals(eventStr[3])) {
                    return 3;
                } else if (pendingText.equals(eventStr[4])) {
                    return 4;
                } else if (pendingText.equals(eventStr[5])) {
                    return 5;
                } else if (pendingText.equals(eventStr[6])) {
                    return 6;
                } else if (pendingText.equals(eventStr[7])) {
                    return 7;
                } else if (pendingText.equals(eventStr[8])) {
                    return 8;
                } else if (pendingText.equals(eventStr[9])) {
                    return 10;
                }
            } else if (loginState == 1
                    && ScrollList.getSelected(loginItemListKey) >= (!accountOverflow ? 2 : 3)) {
                return 9;
            }
        }
        return -1;
    }

    public static void drawRealNameScreen() {
        panelWidth = BaseRes.getResWidth(10455, 0);
        panelHeight = BaseRes.getResHeight(10455, 0);

        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;

        BaseRes.drawPng(10455, panelX, panelY, 0);
        MenuBuffer.drawMenu(passwordRealnameListName, true, false);

        TipDialog.drawOutlinedText(Localizer.getText(3075, "", null),
                panelBounds[0], panelY + contentMarginY, panelBounds[0],
                panelY + contentMarginY, panelWidth - (panelBounds[0] - panelX) * 2, BasePaint.getFontHeight() * 2 + 2,
                8708054, 19736);

        String[] realnamelistitem = {"passwordRealnameInput1", "passwordRealnameInput2", "passwordRealnameSure",
                "passwordRealnameRetrun"};
        short[] iconRes = {};

        BaseRes.drawPng(10654, MenuBuffer.getItemX(passwordRealnameListName, realnamelistitem[0]) - 10,
                MenuBuffer.getItemY(passwordRealnameListName, realnamelistitem[0]), 0);
        BaseRes.drawPng(10654, MenuBuffer.getItemX(passwordRealnameListName, realnamelistitem[1]) - 10,
                MenuBuffer.getItemY(passwordRealnameListName, realnamelistitem[1]), 0);

        BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0),
                panelY, 0);

        for (int i = 0; i < 2; i++) {
            BaseRes.drawPng(iconRes[i], panelBounds[0],
                    MenuBuffer.getItemY(passwordRealnameListName, realnamelistitem[i]) + (fieldHeight - BaseRes.getResHeight(iconRes[i], 0)) / 2,
                    0);
        }
        blinkTick++;
        byte seleted = MenuBuffer.getSelected(passwordRealnameListName);

        if (seleted == 0 && blinkTick % 40 < 20) {
            if (blinkTick > 300) {
                blinkTick = 0;
            }
            BasePaint.drawString("|",
                    MenuBuffer.getItemX(passwordRealnameListName,
                            realnamelistitem[seleted]) - 5
                            + (BasePaint.getStringWidth(realNameValues[0]) > BaseRes.getResWidth(10654, 0) - 15
                            ? BaseRes.getResWidth(10654, 0) - 15
                            : BasePaint.getStringWidth(realNameValues[0])),
                    MenuBuffer.getItemY(passwordRealnameListName,
                            realnamelistitem[seleted])
                            + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3,
                    0);
        } else {
            if (seleted == 1 && blinkTick % 40 < 20) {
                if (blinkTick > 300) {
                    blinkTick = 0;
                }
                BasePaint.drawString("|",
                        MenuBuffer.getItemX(passwordRealnameListName,
                                realnamelistitem[seleted]) - 5
                                + (BasePaint.getStringWidth(realNameValues[1]) > BaseRes.getResWidth(10654, 0) - 15
                                ? BaseRes.getResWidth(10654, 0) - 15
                                : BasePaint.getStringWidth(realNameValues[1])),
                        MenuBuffer.getItemY(passwordRealnameListName,
                                realnamelistitem[seleted])
                                + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 3,
                        0);
            }
        }
        int resWidth = BaseRes.getResWidth(10654, 0);
        for (int i = 0; i < 2; i++) {
            int itemx = MenuBuffer.getItemX(passwordRealnameListName, realnamelistitem[i]) - 5;
            int itemy = MenuBuffer.getItemY(passwordRealnameListName, realnamelistitem[i]) + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2 + 5;
            String realNameTxt = realNameValues[i];
            if (realNameTxt.equals("")) {
                String hint;
                BasePaint.setColor(3158064);
                if (i == 0) {
                    hint = Localizer.getText(3077, "", null);
                } else {
                    hint = Localizer.getText(3078, "", null);
                }

                BasePaint.drawString(hint,
                        itemx + (resWidth - BasePaint.getStringWidth(hint)) / 2,
                        itemy, 0);
            } else {
                TipDialog.drawClippedText(realNameTxt,
                        itemx, itemy,
                        resWidth - 15, DialogUi.paletteColors[0]);
            }
        }
    }

    public static void openRealNamePanel() {
        prepareRealNameInput();
        layoutRealNamePanel();
        realNameStep = 0;
    }

    public static void animateSprites() {
        if (GameFlow.currentTimeMs() - lastFrameTime2 >= 30L) {
            lastFrameTime2 = GameFlow.currentTimeMs();
            scrollA++;
            bottomBarY += 2;
            scrollC -= 5;
            if (scrollA >= bakIndex) {
                scrollA = 0;
            }
            if (bottomBarY >= bakIndex) {
                bottomBarY = 0;
            }
            if (scrollC <= -660 - DialogUi.screenWidth) {
                scrollC = 0;
            }

            // sprites not parked at the start line drift along their current series
            int i = 0;
            while (i < backgroundSprites2.length) {
                if (BaseRes.getSpriteY(backgroundSprites2[i]) != sliderPos[1] - 10) {
                    if (BaseRes.getSpriteSeries(backgroundSprites2[i]) == 1) {
                        BaseRes.moveSprite(backgroundSprites2[i],
                                BaseRes.getSpriteX(backgroundSprites2[i]) - 10,
                                BaseRes.getSpriteY(backgroundSprites2[i]) + 15);
                    } else {
                        BaseRes.moveSprite(backgroundSprites2[i],
                                BaseRes.getSpriteX(backgroundSprites2[i]) + 1,
                                BaseRes.getSpriteY(backgroundSprites2[i]));
                    }
                }
                i++;
            }
        }
        for (int i = 0; i < iconSpriteNames.length; i++) {
            BaseRes.moveSprite(iconSpriteNames[i], iconPositions[i] + (i >= 4 ? scrollA : bottomBarY),
                    BaseRes.getSpriteY(iconSpriteNames[i]));
            BaseRes.runSprite(iconSpriteNames[i]);
        }
        BaseRes.moveSprite(cloudSpriteA, cloudPositions[0][0] + scrollC, BaseRes.getSpriteY(cloudSpriteA));
        BaseRes.runSprite(cloudSpriteA);
        BaseRes.moveSprite(brandSprite, cloudPositions[1][0] + scrollC, BaseRes.getSpriteY(brandSprite));
        BaseRes.runSprite(brandSprite);
        for (int i = 0; i < bootSprites.length; i++) {
            BaseRes.moveSprite(bootSprites[i], cloudOffsets[i] + scrollC, BaseRes.getSpriteY(bootSprites[i]));
            BaseRes.runSprite(bootSprites[i]);
        }
        for (int i = 0; i < backgroundSprites2.length; i++) {
            BaseRes.runSprite(backgroundSprites2[i]);
            if (BaseRes.getSpriteY(backgroundSprites2[i]) == sliderPos[1] - 10) {
                int other = i == 0 ? 1 : 0;
                int otherY = BaseRes.getSpriteY(backgroundSprites2[other]);
                if (otherY >= barY[0] + groundHeight - 100 || otherY == sliderPos[1] - 10) {
                    BaseRes.moveSprite(backgroundSprites2[i],
                            BaseRes.getSpriteX(backgroundSprites2[i]),
                            sliderPos[1]);
                    BaseRes.playSprite(backgroundSprites2[i], 1, -1);
                }
            } else if (BaseRes.getSpriteSeries(backgroundSprites2[i]) == 1) {
                int groundY = barY[0] + groundHeight - 25;
                if (BaseRes.getSpriteY(backgroundSprites2[i]) >= groundY) {
                    BaseRes.playSprite(backgroundSprites2[i], 0, 0);
                }
            } else if (BaseRes.getSpriteSeries(backgroundSprites2[i]) == 0 &&
                    BaseRes.isPlaying(backgroundSprites2[i]) == 1) {
                sliderPos[0] = (short) ((DialogUi.screenWidth * 3) / 4
                        + BaseMath.getRandam(DialogUi.screenWidth * 2 / 3));
                BaseRes.moveSprite(backgroundSprites2[i], sliderPos[0],
                        sliderPos[1] - 10);
                BaseRes.playSprite(backgroundSprites2[i], 1, -1);
            }
        }
        BaseRes.moveSprite(backgroundSprites[0], bottomBarY,
                BaseRes.getSpriteY(backgroundSprites[0]));
        BaseRes.moveSprite(backgroundSprites[1], bottomBarY - bakIndex,
                BaseRes.getSpriteY(backgroundSprites[1]));
        BaseRes.runSprite(backgroundSprites[0]);
        BaseRes.runSprite(backgroundSprites[1]);
    }

    public static void drawByState() {
        if (drawState == 1) {
            drawPasswordChange();
        }
    }
}
