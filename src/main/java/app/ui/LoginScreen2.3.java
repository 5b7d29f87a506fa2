package app.ui;

import app.store.VerticalScrollCache;
import app.GameFlow;
import app.data.Localizer;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;

// Login and role-creation screens: their static state, the sprite and layout setup,
// and the per-frame input and drawing. Members referenced here but not declared
// in this file are declared in the other files of this class.
public class LoginScreen2 {
    public static int selectedServer;
    public static byte stage;
    public static int inputMode;
    public static int listTop;
    public static int listBottom;
    public static int listLeft;
    public static boolean needsRefresh;
    public static int margin;
    public static String noticeTitle;
    public static String noticeText;
    public static int[] noticePanelPos;
    public static byte loginMode;
    public static int[] noticeTitleRect;
    public static int baseY = -1;
    public static int[] noticeButtonPos;
    public static short[] sliderPos;
    public static boolean accountOverflow;
    public static short backgroundIndex;
    public static boolean dirty;
    public static int rowGap;
    public static short sliderPosition;
    public static int buttonHeight2;
    public static short animationFrame;
    public static int headerHeight;
    public static long lastFrameTime2;
    public static short[] barY;
    public static String[] serverNames;
    public static byte currentScene;
    public static String[] cachedItems;
    public static String[] rowTypes;
    public static String[] rowTags;
    public static String helpListName = "comlisthelp";
    public static long countryTime;
    public static short[] panelRect;
    public static short[] leftArrowRect;
    public static short[] rightArrowRect;
    public static long nextRetryTime;
    public static int serverIndex;
    public static short[] listRect;
    public static int pageIndex;
    public static short[] inputRect;
    public static String accountName;
    public static int cursorIndex;
    public static int roleListSelection;
    public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    public static byte RESOURCE_INTRO_STATE = 1;
    public static byte RESOURCE_ILLUSTRATION_STATE = 2;
    public static int[] counters = new int[17];

    public static final int[] gameSetIcons = {
            10408,
            10802,
            10409,
            10801,
            10415,
            10803,

            10419,
            10411,
            10418,
            10413,

            10412,
            10420,
            10410,
            10414,

            10417,
            10416,
            12159
    };

    public static String commonListName = "commonlistFCMMain";
    public static String[] fcmNames = {"", ""};
    public static boolean[] choiceFlags = {true, false};
    public static boolean agreed = false;
    public static String roleListName = "comlistcreaterole";
    public static String roleName = "";
    public static short[] roleIconIds = {128, 129, 130, 131, 132, 717, 718, 719};
    public static short[] buttonIdsB = {5724, 5725, 5726, 5727, 5832, 5833, 5834, 5835};
    public static short[] buttonIdsC = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
    public static String chooseRoleHint = Localizer.getText(1580, "di_请选择", null);
    public static int clickedItem = -1;
    public static String loginListKey = "comlistLogin";
    public static String pendingText = "";
    public static long lastLoginTime = 0L;
    public static String currentServerKey = "";
    public static byte noticeType = 0;
    public static String noticeSender = "";
    public static String loginItemListKey = "loginitemlist";
    public static String accountWarning;
    public static String footerText;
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
    public static boolean resetPending;
    public static int animationTick;

    public static final String ROLE_NAME_INPUT_SCRIPT = "RoleNameInput";
    public static final String FCM_NAME_INPUT_SCRIPT = "FCMNameinput";
    public static final String FCM_ID_INPUT_SCRIPT = "FCMIdinput";

    /**
     * Builds the animated login backdrop once. resetPending stays true afterwards, so later calls
     * do nothing until something clears it again. Sprites and positions are then reused instead of
     * being created a second time.
     */
    public static void initLoading2() {
        if (!resetPending) {
            cloudOffsets = new short[8];
            cloudOffsets[0] = (short) (DialogUi.screenWidth + 350);
            cloudOffsets[1] = (short) (DialogUi.screenWidth + 410);
            cloudOffsets[2] = (short) (DialogUi.screenWidth + 320);
            cloudOffsets[3] = (short) (DialogUi.screenWidth + 350);
            cloudOffsets[4] = (short) (DialogUi.screenWidth + 385);
            cloudOffsets[5] = (short) (DialogUi.screenWidth + 320);
            cloudOffsets[6] = (short) (DialogUi.screenWidth + 450);
            cloudOffsets[7] = (short) (DialogUi.screenWidth + 360);

            // Row 0 places cloudSpriteA and row 1 places brandSprite. The second value in each row
            // is a vertical offset below barY[0], not an absolute y.
            cloudPositions = new short[][]{
                    {(short) (DialogUi.screenWidth + 150), 500},
                    {(short) (DialogUi.screenWidth + 110), 540}
            };

            // bakIndex is the horizontal step between the two background tiles. Icons 2, 3 and 5
            // are pulled left by the same 1024, so they belong to the tile drawn at -bakIndex.
            bakIndex = 1024;
            iconPositions[2] = (short) (185 - 1024);
            iconPositions[3] = (short) (414 - 1024);
            iconPositions[5] = (short) (543 - 1024);

            // barY holds the top and bottom of the band drawn from resource 5523, centred on the
            // screen. The test reduces to "the band fits in the screen height". When it does not
            // fit, the bottom is clamped to the screen edge. Example: screen 480 and band 400 give
            // {40, 440}. Screen 480 and band 600 give {-60, 480}.
            if ((DialogUi.screenHeight + BaseRes.getResHeight(5523, 0)) / 2 <= DialogUi.screenHeight) {
                barY = new short[]{
                        (short) ((DialogUi.screenHeight - BaseRes.getResHeight(5523, 0)) / 2),
                        (short) ((DialogUi.screenHeight + BaseRes.getResHeight(5523, 0)) / 2)};
            } else {
                barY = new short[]{
                        (short) ((DialogUi.screenHeight - BaseRes.getResHeight(5523, 0)) / 2),
                        (short) DialogUi.screenHeight};
            }
            // groundY is measured from the unclamped band top, so it does not move when the bottom
            // of the band is clamped.
            int groundY = (DialogUi.screenHeight - BaseRes.getResHeight(5523, 0)) / 2 + groundHeight;

            for (int i = 0; i < iconSpriteNames.length; i++) {
                // The first four icons stand on the bottom of the band. The remaining icons stand
                // on groundY.
                BaseRes.newSprite(iconSpriteNames[i], 5667, iconPositions[i], i < 4 ? barY[1] : groundY);
                BaseRes.playSprite(iconSpriteNames[i], BaseMath.getRandam(2), -1);
            }

            BaseRes.newSprite(cloudSpriteA, 5666, cloudPositions[0][0], barY[0] + cloudPositions[0][1]);
            BaseRes.playSprite(cloudSpriteA, 1, -1);

            BaseRes.newSprite(brandSprite, 5666, cloudPositions[1][0], barY[0] + cloudPositions[1][1]);
            BaseRes.playSprite(brandSprite, 0, -1);

            // cloudOffsets has exactly 8 entries, so bootSprites must not be longer than 8. These
            // sprites are spread evenly from 20 px above cloudSpriteA to 10 px above brandSprite.
            // The multiply happens before the integer division. With offsets 500 and 540 and 8
            // sprites, the steps are 50*i/8, which gives 0, 6, 12, 18, 25 and so on.
            for (int i = 0; i < bootSprites.length; i++) {
                BaseRes.newSprite(bootSprites[i], 5665, cloudOffsets[i], (int) barY[0] + cloudPositions[0][1] - 20 + (cloudPositions[1][1] - cloudPositions[0][1] + 10) * i / bootSprites.length);
                BaseRes.playSprite(bootSprites[i], BaseMath.getRandam(3), -1);
                // Each boot sprite starts on a randomly chosen frame, so the sprites do not
                // animate in lockstep.
                BaseRes.showFrame(bootSprites[i], BaseRes.getSpriteSeries(bootSprites[i]), BaseMath.getRandam(5), true);
            }

            sliderPos = new short[2];
            // The x value is a random point past the first third of the screen width. The y value
            // sits 550 px above the band top.
            sliderPos[0] = (short) (DialogUi.screenWidth / 3 + BaseMath.getRandam(DialogUi.screenWidth * 2 / 3));
            sliderPos[1] = (short) (barY[0] - 550);
            for (int i = 0; i < backgroundSprites2.length; i++) {
                if (i == 0) {
                    // The first of these sprites starts at the right screen edge. The others share
                    // the random x, 10 px higher.
                    BaseRes.newSprite(backgroundSprites2[i], 5669, DialogUi.screenWidth, sliderPos[1]);
                } else {
                    BaseRes.newSprite(backgroundSprites2[i], 5669, sliderPos[0], sliderPos[1] - 10);
                }
                BaseRes.playSprite(backgroundSprites2[i], 1, -1);
            }

            BaseRes.newSprite(backgroundSprites[0], 5660, 0, barY[0]);
            BaseRes.newSprite(backgroundSprites[1], 5660, -bakIndex, barY[0]);
            BaseRes.playSprite(backgroundSprites[0], 0, -1);
            BaseRes.playSprite(backgroundSprites[1], 0, -1);

            // Timing and scroll counters are reset together with the sprites. The per-frame
            // animation therefore starts from zero after every rebuild.
            lastFrameTime2 = GameFlow.currentTimeMs();
            backgroundIndex = 0;
            sliderPosition = 0;
            animationFrame = 0;
            resetPending = true;
        }
    }

    /**
     * Returns -1 while the player is still interacting. Otherwise it returns the selected row of
     * roleListName. Row 2 is the name field: selecting it opens the text input instead of
     * returning.
     */
    public static int handleRoleNameInput() {
        String text = BaseInput.getText(ROLE_NAME_INPUT_SCRIPT);
        // An empty read keeps the previous roleName. The field is therefore not wiped on frames
        // where no text is delivered.
        if (!text.equals("")) {
            roleName = text;
        }
        // On pattern form 3 the input box is refreshed every frame while row 2 is selected.
        if (BaseExt.getCurPatForm() == 3) {
            roleName = BaseInput.getText(ROLE_NAME_INPUT_SCRIPT, roleName);
            if (MenuBuffer.getSelected(roleListName) == 2) {
                BaseInput.showText(1, ROLE_NAME_INPUT_SCRIPT, Localizer.getText(1603, "di_角色名", null), roleName, 0, 2, 10, 0, false);
            }
        }
        int id = TipDialog.update();
        if (id == 0) {
            // left arrow: previous role
            if (BaseInput.isPointerAction(1, leftArrowRect[0] - 5, leftArrowRect[1] - 10, leftArrowRect[2] + 20, leftArrowRect[3] + 20)) {
                // cursorIndex is kept in 4..roleIconIds.length-1 when choiceFlags[0] is set, and
                // in 0..3 when choiceFlags[1] is set. These are the same ranges updateState picks
                // from randomly.
                if (choiceFlags[0]) {
                    if (cursorIndex > 4) {
                        cursorIndex--;
                    }
                } else if (choiceFlags[1]) {
                    if (cursorIndex > 0) {
                        cursorIndex--;
                    }
                }
                // A tap on an arrow clears input and ends the frame. This stops the same press
                // from also reaching the menu below.
                BaseInput.clearState();
                return -1;
            }
            // right arrow: next role
            if (BaseInput.isPointerAction(1, rightArrowRect[0] - 15, rightArrowRect[1] - 10, rightArrowRect[2] + 20, rightArrowRect[3] + 20)) {
                if (choiceFlags[0]) {
                    if (cursorIndex < roleIconIds.length - 1) {
                        cursorIndex++;
                    }
                } else if (choiceFlags[1]) {
                    if (cursorIndex < 3) {
                        cursorIndex++;
                    }
                }
                BaseInput.clearState();
                return -1;
            }
            // Keys 8 and 4 mirror the right and left arrows, but they do not end the frame. The
            // menu still runs afterwards.
            if (BaseInput.isSingleKeyPressed(8)) {
                if (choiceFlags[0]) {
                    if (cursorIndex < roleIconIds.length - 1) {
                        cursorIndex++;
                    }
                } else if (choiceFlags[1]) {
                    if (cursorIndex < 3) {
                        cursorIndex++;
                    }
                }
                BaseInput.clearState();
            } else if (BaseInput.isSingleKeyPressed(4)) {
                if (choiceFlags[0]) {
                    if (cursorIndex > 4) {
                        cursorIndex--;
                    }
                } else if (choiceFlags[1]) {
                    if (cursorIndex > 0) {
                        cursorIndex--;
                    }
                }
                BaseInput.clearState();
            }
            String sid = MenuBuffer.runMenu(roleListName, 3);
            roleListSelection = MenuBuffer.getSelected(roleListName);
            // Only an id ending in "2" counts as confirming a row. Other ids fall through and
            // leave id at 0.
            if (sid.endsWith("2")) {
                id = 2;
            } else if (sid.endsWith("1")) {
            }
        }
        if (id == 2) {
            if (MenuBuffer.getSelected(roleListName) != 2) {
                return MenuBuffer.getSelected(roleListName);
            }
            BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, ROLE_NAME_INPUT_SCRIPT,
                    Localizer.getText(1603, "di_角色名", null), roleName, 0, 2, 10, 0, false);
        }
        return -1;
    }

    /**
     * Draws the notice panel, its button and a scrollable text area. The button image switches
     * while clickedItem is 0.
     */
    public static void drawImportantNotice() {
        BaseRes.drawPng(10406, noticePanelPos[0], noticePanelPos[1], 0);
        int buttonImage = clickedItem == 0 ? 10352 : 10266;
        BaseRes.drawPng(buttonImage, noticeButtonPos[0] - 2, noticeButtonPos[1] + 2, 0);
        BasePaint.setColor(13434624);
        String title = noticeTitle;
        int titleX = noticeTitleRect[0] + (noticeTitleRect[2] - BasePaint.getStringWidth(title)) / 2;
        BasePaint.drawString(title, titleX, noticeTitleRect[1] + (noticeTitleRect[3] - BasePaint.getFontHeight()) / 2, 0);
        short[] rect = VerticalScrollCache.getState("importantNotice");
        short x = rect[0];
        short y = rect[1];
        short w = rect[2];
        short h = rect[3];
        // rect[5] is the scroll offset, so the text is drawn shifted up by that amount. It is
        // clipped to the area's rectangle.
        short scroll = rect[5];
        TipDialog.drawPanelFrame(5, x - 10, y - 10, w + 20, h + 20);
        BasePaint.setColor(13421772);
        int top = y - scroll;
        int textHeight = BasePaint.drawStringRect(noticeText, x, top, x, y, w, h) - top;
        // drawStringRect reports where the text ended. When the text is shorter than the stored
        // content height rect[7], the height is lowered so scrolling stops at the real end.
        if (textHeight < rect[7]) {
            VerticalScrollCache.setRange("importantNotice", w, textHeight);
        }
    }

    /**
     * Schedules the first list refresh 5 s ahead. drawRoleScreen pushes nextRetryTime forward by
     * the same 5 s each time the timer fires.
     */
    public static void initLoadScreen() {
        updatePanelSize(0, 0);
        stage = 1;
        layoutLoginPanel();
        nextRetryTime = GameFlow.currentTimeMs() + 5000L;
        if (!TipDialog.visible) {
            loadData("bakload", 0, 0);
        }
    }

    /**
     * Returns -1 to stay on this screen. Scene 7 returns 6 once polling reports 0. Scene 1 passes
     * on menu results other than 0, 1, 3 and 4.
     */
    public static int updateState() {
        if (currentScene == 7) {
            int st1 = ConnectionState.poll();
            if (st1 == 0) {
                return 6;
            } else if (st1 == 1) {
                beginLogin();
                currentScene = 1;
            }

        } else if (TipDialog.visible) {
            // While a TipDialog tip is open, it takes all input until it reports an action.
            if (0 <= TipDialog.pollAction()) {
                TipDialog.setVisible(false);
            }
        } else {
            if (currentScene == 1) {
                int id;
                // Result 0 picks the group using roles 4..7, and result 1 the group using roles
                // 0..3. Each starts on a random role inside its range.
                if ((id = handleRoleNameInput()) == 0) {
                    choiceFlags[0] = true;
                    choiceFlags[1] = false;
                    cursorIndex = BaseMath.getRandam(4) + 4;
                } else if (id == 1) {
                    choiceFlags[0] = false;
                    choiceFlags[1] = true;
                    cursorIndex = BaseMath.getRandam(4);
                } else if (id == 3) {
                    generateRandomRoleName();
                } else if (id == 4) {
                    // While chooseRoleHint still equals the default prompt, no server has been
                    // chosen. The country request is refused until one is.
                    if (chooseRoleHint.equals(Localizer.getText(1580, "di_请选择", null))) {
                        TipDialog.showWarning(Localizer.getText(1627, "di_提示先选区服", null));
                    } else {
                        TipDialog.showNotice(Localizer.getText(1594, "di_国家数据", null));
                        setState((byte) 0);
                        sendCountryRequest(1, 3);
                    }
                } else return id;
            } else if (currentScene == 5) {
                if (TipDialog.pollAction() == 0) {
                    setMainState((byte) 0);
                    sendLoginBaseInfo(
                            PassportSender.getPassportTicket(),
                            PassportSender.getSessionToken(),
                            PlatformInfo.getChannelNum()
                    );
                    TipDialog.showNotice(Localizer.getText(1611, "di_联网加国失败", null));
                }
            } else if (currentScene == 6) {
                // A null load state for the fief scene moves back to scene 1 and reports
                // registration.
                if (BaseExt.getResLoadState("sc/fiefScene.sc") == null) {
                    currentScene = 1;
                    TipDialog.showNotice(Localizer.getText(1461, "di_联网创建角色", null));
                    reportRegisterStatus();
                }
            }
        }
        return -1;
    }

    /**
     * Draws the role summary panel, the status rows and the scrolling login info list.
     */
    public static void drawRoleScreen() {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(10497, panelX + margin, panelY + headerHeight + rowGap, 0);
        int x = panelX + margin;
        String welcome = Localizer.getText(2138, "di_您好", null);
        int id = (int) countryTime;
        // buttonIdsB and buttonIdsC are parallel arrays: a match at index i draws buttonIdsC[i].
        // Both must keep the same length and order. Unmatched ids are drawn as they are, 10 px
        // lower.
        int index = TipDialog.indexOfShort((int) countryTime, buttonIdsB);
        if (index != -1) {
            id = buttonIdsC[index];
        }
        int w = BaseRes.getResWidth(id, 0);
        int h = BaseRes.getResHeight(id, 0);

        int x1 = x + 27;
        int y1 = panelY + headerHeight + rowGap + 22 + (buttonHeight2 - h) / 4;

        BaseRes.drawPng(8228, x1, y1, 0);
        if (index != -1) {
            x1 += 10;
            BaseRes.drawPng(id, x1, y1 - 5, 0);
        } else {
            x1 += 10;
            y1 += 10;
            BaseRes.drawPng(id, x1, y1, 0);
        }

        String gun = Localizer.getText(1582, "di_君", null);
        String service = Localizer.getText(1583, "di_主", null);
        String name = Localizer.getText(1584, "di_名", null);
        String dengji = Localizer.getText(1585, "di_等", null);
        String ji = Localizer.getText(1586, "di_级", null);
        String guo = Localizer.getText(1589, "di_国", null);
        String jia = Localizer.getText(1590, "di_家", null);
        String sever = Localizer.getText(1587, "di_区", null);
        String Sever1 = Localizer.getText(1588, "di_服", null);
        short[] top = new short[]{8531, 8659, 8529, 8535};
        String[] tops = new String[]{currentServerKey, noticeType + Localizer.getText(1586, "di_级", null), noticeSender.equals("") ? Localizer.getText(2043, "di_标题无", null) : noticeSender, footerText};
        int h1 = panelY + headerHeight + rowGap + 20;
        BasePaint.getStringWidth(Localizer.getText(2043, "di_标题无", null));
        for (int k = 0; k < top.length; k++) {
        }
        for (int k = 0; k < top.length; k++) {
            x1 = x + w + 50 + 20;
            if (k > 1) {
                x1 += 3;
            }
            BaseRes.drawPng(top[k], x1, h1, 0);
            x1 = x1 + (5 + BaseRes.getResWidth(top[k], 0));
            TipDialog.drawIconItem(33, x1, h1 - 4, 240, -1);
            x1 += 10;

            // Values wider than 220 px scroll in place, keyed per row. Shorter values are drawn
            // plainly.
            if (BasePaint.getStringWidth(tops[k]) > 220) {
                ScrollText.draw("rolestatevalue" + k,
                        tops[k], x1, h1 + (BaseRes.getResHeight(top[k], 0) - DialogUi.fontHeight) / 2,
                        220, true, 16753920);
            } else {
                TipDialog.drawColoredString(tops[k], x1
                        , h1 + (BaseRes.getResHeight(top[k], 0) - DialogUi.fontHeight) / 2
                        , 0, 16753920);
            }
            // Each row advances by its own height plus an equal share of the space left in
            // buttonHeight2. Example: with buttonHeight2 = 120 and four rows 20 px high, each step
            // is 20 + (120 - 80) / 4 = 30.
            h1 += BaseRes.getResHeight(top[k], 0) + (buttonHeight2 - BaseRes.getResHeight(top[k], 0) * top.length) / top.length;
        }
        MenuBuffer.drawMenu(loginListKey, true, false);
        int m = ScrollList.updateScrollTimer(loginItemListKey, 50, nextRetryTime);
        // Result 3 from the scroll timer means the interval elapsed. The next refresh is then set
        // 5 s later.
        if (m == 3) {
            nextRetryTime = GameFlow.currentTimeMs() + 5000;
        }
        int count = ScrollList.getItemCount(loginItemListKey);
        if (count <= 0) {
            TipDialog.drawColoredString("", listRect[0] + 5, listRect[1] + 10, 0, DialogUi.paletteColors[0]);
        } else {
            int[] clip = BasePaint.getClip();
            // Clips to the list, leaving 20 px on the right. The previous clip is restored at the
            // end.
            BasePaint.setClip(listRect[0], listRect[1], listRect[2] - 20, listRect[3] - 2);
            int h4 = ScrollList.getItemBounds(loginItemListKey)[4];
            // Every item gets the same slot height, one share of the total height, minus 3 px of
            // spacing. The count is positive here, so the division cannot be by zero.
            int h5 = (ScrollList.getItemBounds(loginItemListKey)[5]
                    / ScrollList.getItemCount(loginItemListKey))
                    - 3;
            int lx = listRect[0];
            int ly = listRect[1];
            for (int k = 0; k < ScrollList.getItemCount(loginItemListKey); k++) {
                int y2 = ScrollList.getItemOffset(loginItemListKey, k) - h4;
                // Items fully above the list or below its bottom are skipped.
                if (y2 + h5 <= 0 || y2 > listRect[1] + listRect[3]) {
                    continue;
                }
                // With exactly two items, ly grows by three slots for each visible item. Later
                // items are therefore pushed further down.
                if (ScrollList.getItemCount(loginItemListKey) == 2) {
                    ly += h5 * 3;
                }
                int[] color = {1502486, 15591958, 16737095, 4772300};
                if (k == 0) {
                    TipDialog.drawColoredString(welcome, lx, ly + y2, 0, color[0]);
                    TipDialog.drawColoredString(""
                            , lx + BasePaint.getStringWidth(welcome), ly + y2, 0, color[2]);
                } else {
                    // accountOverflow inserts the warning as row 1, so every later row shifts by
                    // one. Cached items start at row 4 (index k-4) instead of row 3 (index k-3).
                    if (accountOverflow) {
                        if (k == 1) {
                            BasePaint.setColor(color[0]);
                            BasePaint.drawStringRect(accountWarning,
                                    lx, ly + y2, lx, ly, listRect[2] - 5, listRect[3]);
                        } else if (k == 2) {
                            String s1 = Localizer.getText(1591, "di_上次登录", null);
                            TipDialog.drawColoredString(s1, lx, ly + y2, 0, color[0]);
                            TipDialog.drawColoredString(TipDialog.formatDateTimeDash(lastLoginTime), lx + BasePaint.getStringWidth(s1), ly + y2,
                                    0, color[0]);
                        } else if (k == 3) {
                            String s1 = Localizer.getText(1592, "di_活动公告", null);
                            TipDialog.drawColoredString(s1, lx, ly + y2, 0, color[1]);
                        }
                        if (cachedItems == null || cachedItems.length <= 0) {

                        } else if (k > 3) {
                            StringBuilder b = new StringBuilder();
                            b.append(rowTypes == null ? "" : rowTypes[k - 4]).append("---");
                            b.append(rowTags == null ? "" : rowTags[k - 4]);
                            String content = String.valueOf(b);
                            content = cachedItems == null ? Localizer.getText(53, "di_联网数据请求", null) : (k - 3) + "、" + cachedItems[k - 4];

                            TipDialog.drawColoredString(content, lx, ly + y2, 0, color[3]);
                            if (cachedItems != null) {
                                BasePaint.drawLine(lx + BasePaint.getStringWidth((k - 2) + "、")
                                        , ly + y2 + DialogUi.fontHeight
                                        , lx + BasePaint.getStringWidth(cachedItems[k - 4]) + BasePaint.getStringWidth((k - 2) + "、")
                                        , ly + y2 + DialogUi.fontHeight);
                            }
                        }
                    } else {

                        if (k == 1) {
                            String s1 = Localizer.getText(1591, "di_上次登录", null);
                            TipDialog.drawColoredString(s1, lx, ly + y2, 0, color[0]);
                            TipDialog.drawColoredString(TipDialog.formatDateTimeDash(lastLoginTime), lx + BasePaint.getStringWidth(s1), ly + y2,
                                    0, color[0]);
                        } else if (k == 2) {
                            String s1 = Localizer.getText(1592, "di_活动公告", null);
                            TipDialog.drawColoredString(s1, lx, ly + y2, 0, color[1]);
                        }
                        if (cachedItems == null || cachedItems.length <= 0) {

                        } else if (k > 2) {
                            String content = cachedItems == null ? Localizer.getText(53, "di_联网数据请求", null) : (k - 2) + "、" + cachedItems[k - 3];
                            TipDialog.drawShadowText(content, lx, ly + y2, 13294598, 0, 0);
                            if (cachedItems != null) {
                                BasePaint.drawLine(lx + BasePaint.getStringWidth((k - 2) + "、")
                                        , ly + y2 + h5
                                        , lx + BasePaint.getStringWidth(cachedItems[k - 3]) + BasePaint.getStringWidth((k - 2) + "、")
                                        , ly + y2 + h5);
                            }
                        }
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * An active connection on channel 0 is restarted and the screen waits in stage 16. Otherwise
     * the load screen is rebuilt at stage 1.
     */
    public static void handleBack() {
        if (ConnectionState.getStatus(0) != 0) {
            ConnectionState.start(0, 0, true, true);
            stage = 16;
        } else {
            initLoadScreen();
            stage = 1;
        }
    }

    /**
     * Row 0 opens the name input and row 1 opens the 18-character ID input. Any other selected row
     * is returned. -1 means the screen is still waiting.
     */
    public static int handleFcmInput() {
        int id = TipDialog.update();
        if (id == 0) {
            String sid = MenuBuffer.runMenu(commonListName, 3);
            if (sid.endsWith("1")) {
            } else if (sid.endsWith("2")) {
                id = 2;
            }
        }
        if (id == 2) {
            if (MenuBuffer.getSelected(commonListName) == 0) {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, FCM_NAME_INPUT_SCRIPT, Localizer.getText(1575, "di_姓名", null), fcmNames[0], 0, 1, 20, 0, false);
            } else if (MenuBuffer.getSelected(commonListName) == 1) {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, FCM_ID_INPUT_SCRIPT, Localizer.getText(1578, "di_身份证", null), fcmNames[1], 0, 18, 18, 3, false);
            } else {
                return MenuBuffer.getSelected(commonListName);
            }
        }
        return -1;
    }

}
