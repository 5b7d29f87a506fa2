package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.ui.sdk.FacebookSdk;
import app.ui.sdk.TianTianSdk;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.PPZhuShouIOSAPI;
import scriptAPI.extAPI.UCZBIOSAPI;
import app.engine.canvas.CommandGroupTable;

// Login screen: login and register dialogs, the game settings panel, the country
// and role selection pages, script updates and resource checks.
public class LoginScreen2 {
    public static int panelHeight = 240;
    public static byte[][] rawDataBlocks;
    public static long lastFetchTime;
    public static int serverIndex;
    public static boolean dialogShown;
    public static byte loadState;
    public static byte stage;
    public static int[] countryIndexes;
    public static String[] countryNames2;
    public static boolean closing;
    public static int backgroundWidth;
    public static int bindState;
    public static int backgroundHeight;
    public static int itemsPerPage;
    public static byte lastAction;
    public static int pageIndex;
    public static int totalPages;
    public static String listTitle;
    public static byte loadStage;
    public static int rowGap;
    public static int selectedFlag;
    public static int[] backgroundPos;
    public static int[] iconIds;
    public static int[] buttonPos;
    public static int[] cancelButtonRect;
    public static int[] itemCodes;
    public static long[] countryIds;
    public static byte nextState;
    public static String[] allCountryNames;
    public static int[] choiceCodes;
    public static boolean confirmed;
    public static short[] listRect;
    public static int tabIndex;
    public static int[] pageIndexes;
    public static int selectedIndex;
    public static String[] regionTitles;
    public static int fieldHeight;
    public static short[] bottomRect;
    public static String[] regionNames;
    public static byte loginStatus;
    public static int[] slotIds;
    public static int challengeMode;
    public static short[] buttonBounds;
    public static long[] roleIds;
    public static int scrollOffset;
    public static short[] frameBounds;
    public static int cursorIndex;
    public static long selectedRole;
    public static int phase;
    public static int offsetX;
    public static int subPhase;
    public static long[] timeStamps;
    public static String resourcePath;
    public static int panelWidth = 360;
    public static short[] roleListRect;
    public static String[] bulletinTitles;
    /**
     * These positions are fixed when the class loads, from the initial 360x240 size.
     * updatePanelSize recomputes them once the real image size is known.
     */
    public static int panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - LoginScreen2.panelHeight) / 2;
    public static String infoPanelKey = "infopanelbegin";
    public static String pendingText = "";
    public static boolean firstShow = true;
    public static String hintText = "";
    public static int pageIndex2 = 1;
    public static int[] counters = new int[17];
    public static final int[] gameSetIcons = {10408, 10802, 10409, 10801, 10415, 10803, 10419, 10411, 10418, 10413,
            10412, 10420, 10410, 10414, 10417, 10416, 12159};
    public static String accountText = "";
    public static String passwordText = "";
    public static String accountError = "";
    public static String extraText1 = "";
    public static String connectError = "";
    public static boolean agreeChecked = false;
    public static boolean busy = false;
    public static boolean awaitingRegisterConfirm = false;
    public static String commonListName = "commonlistFCMMain";
    public static String lastMessage = "";
    public static boolean[] choiceFlags = {true, false};
    public static boolean connectingBusy = false;
    public static String roleName = "";
    public static String chinaCountryName = Localizer.getText(1958, "di_\u56fd\u6c49", null);
    public static long charSeed = 1L;
    public static int clickedItem = -1;
    public static String loginListKey = "comlistLogin";
    public static String commonNickname = "";
    public static String roleListName2 = "comlistchooseRole";
    public static String roleButtonKey = "rolepagebtn";
    public static int columnsPerPage = 3;
    public static int rowsPerPage = 2;
    public static int currentPage = 1;
    public static String countryLabelName = "lablecountrychoose";
    public static String challengeListName = "challengelistchoose";
    public static String accountName = "";
    public static String infoText;
    public static final short[] topBarBounds;
    public static final short[] bottomBarBounds;
    public static int effectTimer;

    /**
     * The panel size comes from image 10406 and the w and h arguments are not used. The panel is
     * then centred on the screen again.
     */
    public static void updatePanelSize(int w, int h) {
        panelWidth = BaseRes.getResWidth(10406, 0);
        panelHeight = BaseRes.getResHeight(10406, 0);

        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    }

    public static void drawGameSetPanel() {
        int w = BaseRes.getResWidth(10443, 0);
        int h = BaseRes.getResHeight(10443, 0);
        int w1 = BaseRes.getResWidth(10444, 0);
        BaseRes.getResHeight(10444, 0);

        BaseRes.drawPng(10406,  (BaseUtil.getScreenW() - panelWidth) / 2, (BaseUtil.getScreenH() - panelHeight) / 2, 0);
        BaseRes.drawPng(10407,  (BaseUtil.getScreenW() - backgroundWidth) / 2, (BaseUtil.getScreenH() - backgroundHeight) / 2, 0);
        // Vertically centres image 10443 in the space above the panel and background, using half
        // of their combined height.
        BaseRes.drawPng(10443, (BaseUtil.getScreenW() - w) / 2, (BaseUtil.getScreenH() - h - (panelHeight + backgroundHeight) / 2) / 2, 0);
        // The close button image changes while hitTestIcon() reports a hit, meaning a value of 0
        // or more.
        BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);

        MenuBuffer.drawMenu("gameset", true, false);
        short[] rect = ScrollList.getItemBounds("gameset");
        ScrollList.drawScrollBar("gameset", (rect[0] + rect[2]) - 20, rect[1] + 3, rect[3] - 5);
        // The clip is saved here and restored after the loop, so the list clipping does not affect
        // anything drawn later.
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(rect[0], rect[1], rect[2], rect[3]);

        // two settings per row: odd items go into the right half
        int count = ScrollList.getItemCount("gameset");
        for (int i = 0; i < count; i++) {
            // Even items are drawn in the left half and odd items are offset by rect[2] / 2. The y
            // position follows the item's list offset minus the scroll amount in rect[4].
            BaseRes.drawPng(gameSetIcons[i], rect[0] + 5 + ((i % 2 != 1) ? 0 : rect[2] / 2), rect[1] + ScrollList.getItemOffset("gameset", i) - rect[4] + BaseRes.getResHeight(10444, 0) / 2 - 5, 0);
            BaseRes.drawPng(10444, rect[0] + ((i % 2 != 1) ? 0 : rect[2] / 2) + rect[2] / 2 -w1 - 20, rect[1] + ScrollList.getItemOffset("gameset", i) - rect[4] + BaseRes.getResHeight(10444, 0) / 2 -10, 0);
            // counters[i] selects the current value image of setting i from optionValues.
            BaseRes.drawPng(optionValues[i][counters[i]], rect[0] + ((i % 2 != 1) ? 0 : rect[2] / 2) + rect[2] / 2 - 20 - w1 / 2 - BaseRes.getResWidth(optionValues[i][counters[i]], 0) / 2, rect[1] + ScrollList.getItemOffset("gameset", i) - rect[4] + BaseRes.getResHeight(10444, 0) / 2 - 5, 0);
        }
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);

    }

    public static boolean matchesChannelList() {
        return GameConfig.getChannelCode().startsWith("020001") || GameConfig.getChannelCode().startsWith("020015")
                || GameConfig.getChannelCode().startsWith("020016") || GameConfig.getChannelCode().startsWith("020017")
                || GameConfig.getChannelCode().startsWith("020023")
                || GameConfig.getMotherChannelId().startsWith("YueNan")
                || GameConfig.getChannelId().startsWith("YueNan");
    }

    public static int updateLoginState() {
        // In state 8, any action on the tip dialog ends the flow with 9 before the text result is
        // read.
        if (lastAction == 8) {
            if (TipDialog.pollAction() >= 0) {
                return 9;
            }
            String result = GameTextDialog.gameText;
            if (!result.equals("")) {
                // Only the text "1" sets busy. Any other non-empty result clears it, and an empty
                // result leaves the state untouched and is checked again on the next call.
                busy = (result.equals("1")) ? true : false;
                layoutDialog();
                agreeChecked = false;
                lastAction = 1;
            }
        } else {
            if (TipDialog.visible) {
                int action = TipDialog.pollAction();
                // While a register confirmation is pending, action 0 sends the registration and
                // stores the agreement as accepted, and action 1 only closes the dialog. The flag
                // is cleared in both cases, so the request is sent once.
                if (awaitingRegisterConfirm) {
                    if (action == 0) {
                        TipDialog.showNotice(Localizer.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null));
                        sendRegister(accountText, passwordText, accountError, extraText1, connectError, 0);
                        ScriptManager.saveAgreement(ScriptManager.getAgreementText(), ScriptManager.getAgreementVersion(), true);
                        awaitingRegisterConfirm = false;
                    } else if (action == 1) {
                        TipDialog.setVisible(false);
                        awaitingRegisterConfirm = false;
                    }
                } else if (action >= 0) {
                    TipDialog.setVisible(false);
                }
            } else {
                if (lastAction == 1) {
                    return readRegisterInput();
                }
                if (lastAction == 2) {
                    int action = DialogUi.pollIlluDialogCopy();
                    if (action == 0) {
                        lastAction = 1;
                    } else if (action == 1) {
                        TipDialog.showNotice(Localizer.getText(1505, "di_\u63d0\u793a\u901a\u884c\u8bc1\u767b", null));
                        // The login notice waits 30000 ms for each host plus one more period. For
                        // example, two hosts give 90000 ms.
                        TipDialog.setTimeout((AppConfig.hostList.length + 1) * 30000);
                        requestLogin();
                        initSession();
                        nextState = 1;
                    }
                } else if (lastAction == 4) {
                    if (DialogUi.pollIlluDialogCopy() == 0) {
                        lastAction = 1;
                        layoutDialog();
                    }
                } else if (lastAction == 5) {
                    int connState = AgreementDialog.updateAgreementStage();
                    if (connState == 0 || connState == 1) {
                        lastAction = 1;
                    }
                } else if (lastAction == 6) {
                    int action = tryNextSuffix();
                    if (action == 1) {
                        if (accountName != null) {
                            // This account name goes back to the register dialog with -1 instead
                            // of returning 6.
                            if (accountName.equals("\u5e1d\u738b\u53f7")) {
                                layoutDialog();
                                lastAction = 1;
                                return -1;
                            }
                            TipDialog.showWarning(Localizer.getText(1624, "di_\u63d0\u793a\u8be5\u8d26\u53f7\u7c7b", null));
                        }
                        return 6;
                    }
                    if (action == 0) {
                        return 6;
                    }
                } else if (lastAction == 7) {
                    int action = handleFcmInput();
                    if (action == 3) {
                        lastAction = 1;
                        layoutDialog();
                    } else if (action == 2) {
                        TipDialog.showNotice(Localizer.getText(1458, "di_\u8054\u7f51\u8d26\u53f7\u6ce8\u518c", null));
                        sendRegister(accountText, passwordText, accountError, "", "", 0);
                        ScriptManager.saveAgreement(ScriptManager.getAgreementText(), ScriptManager.getAgreementVersion(), true);
                    }
                } else if (lastAction == 9) {
                    int connState = AgreementDialog.updateAgreementStage();
                    if (connState == 0 || connState == 1) {
                        lastAction = 1;
                    }
                } else if (lastAction == 10) {
                    int connState = ImportantNotice.updateNotice();
                    if (connState == 0) {
                        lastAction = 1;
                    }
                }
            }
        }
        return -1;
    }

    // 0 = previous page, 1 = enter a page number, 2 = next page
    public static void changeRolePage(int button) {
        if (button == 0) {
            int page = currentPage;
            // Going back is ignored on page 1 or when there is only one page.
            if (page != 1 && totalPages != 1) {
                currentPage = page - 1;
                // itemsPerPage is recomputed from the grid size before the layout is rebuilt.
                itemsPerPage = columnsPerPage * rowsPerPage;
                layoutGrid(roleListName2, roleIds.length, roleListRect);
            }
        } else if (button == 1) {
            // Asks for a page number only when there is more than one page. The value is read back
            // in handleRolePage.
            if (totalPages > 1) {
                BaseInput.showText("rolepage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null), "", 0, 1,
                        3, 1, false);
            }
        } else if (button == 2) {
            int page = currentPage;
            int pages = totalPages;
            // Going forward is ignored on the last page or when there is only one page.
            if (page != pages && pages != 1) {
                currentPage = page + 1;
                layoutGrid(roleListName2, roleIds.length, roleListRect);
            }
        }
    }

    public static void handleStageAction() {
        if (stage == 9) {
            drawPanel(4, 5);
        } else {
            DialogUi.drawIlluDialog();
        }
    }

    public static boolean isWindowsPhonePlatform() {
        return (GameConfig.getMotherChannelId().startsWith("gamebox")
                && GameConfig.getChannelId().startsWith("windowsPhone")) ||
                (GameConfig.getMotherChannelId().startsWith("g139")
                        && GameConfig.getChannelId().startsWith("windowsPhone")) ||
                (GameConfig.getMotherChannelId().startsWith("gamebox")
                        && GameConfig.getChannelId().startsWith("windowsPhoneStore")) ||
                (GameConfig.getMotherChannelId().startsWith("g139")
                        && GameConfig.getChannelId().startsWith("windowsPhoneStore")) ||
                (GameConfig.getMotherChannelId().startsWith("FanTi")
                        && GameConfig.getChannelId().startsWith("windowsPhoneStore")) ||
                (GameConfig.getMotherChannelId().startsWith("FanTi")
                        && GameConfig.getChannelId().startsWith("windowsPhone")) ||
                (GameConfig.getMotherChannelId().startsWith("YueNan")
                        && GameConfig.getChannelId().startsWith("windowsPhoneStore")) ||
                (GameConfig.getMotherChannelId().startsWith("YueNan")
                        && GameConfig.getChannelId().startsWith("windowsPhone"));
    }

    public static int checkResourceUpdate() {
        if (phase == 0) {
            if (subPhase == 0) {
                if (bulletinTitles == null) {
                    bulletinTitles = ScriptManager.takeQueuedScripts();
                    if (bulletinTitles != null) {
                        // keep only the file name after the last '/'
                        for (int i = 0; i < bulletinTitles.length; i++) {
                            int pos = 0;
                            int start = 0;
                            while (pos >= 0) {
                                pos = bulletinTitles[i].indexOf("/", start);
                                if (pos >= 0) {
                                    start = pos + 1;
                                }
                            }
                            bulletinTitles[i] = bulletinTitles[i].substring(start, bulletinTitles[i].length());
                        }
                        // One slot per title, so rawDataBlocks[i] always belongs to
                        // bulletinTitles[i]. A null slot means that file has not arrived yet.
                        rawDataBlocks = new byte[bulletinTitles.length][];
                        if (bulletinTitles.length > 0) {
                            String message = Localizer.getText(1482, "di_\u63d0\u793a\u6e38\u620f\u5bb9\u66f4", null);
                            final String[][] cmds = {{TipDialog.emptyLabel, "\u8fdb\u5165\u6e38\u620f", TipDialog.promptText}, {"\u786e\u5b9a", "\u8fdb\u5165\u6e38\u620f", "\u8fd4\u56de"}};
                            final short[] positions = {2570, 325, 2547};
                            TipDialog.showList(message, cmds[0], positions, cmds[1], 0);
                            TipDialog.setVisible(false);
                            TipDialog.setNotice(true);
                            dialogShown = true;
                            subPhase = 1;
                        } else {
                            subPhase = 2;
                        }
                    } else if (GameFlow.currentTimeMs() - lastFetchTime >= (long) 60000) {
                        TipDialog.showTip(Localizer.getText(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25", null), 0);
                        MenuBuffer.setSelected(TipDialog.cmdListName, 1);
                        TipDialog.setVisible(false);
                        dialogShown = true;
                        subPhase = 3;
                    }
                }
            } else if (subPhase == 1) {
                // Action 0 starts the download, 1 skips the update and continues to login, and 2
                // returns to the load screen.
                int action = TipDialog.pollAction();
                if (action == 0) {
                    subPhase = 2;
                    TipDialog.showNotice("");
                    TipDialog.setVisible(false);
                    dialogShown = true;
                    lastFetchTime = GameFlow.currentTimeMs();
                } else if (action == 2) {
                    initLoadScreen();
                } else if (action == 1) {
                    // Skipping records the check time and drops the queued names and buffers, so
                    // the next check starts fresh.
                    saveUpdateCheckTime();
                    loadStage = 1;
                    onLoginTap();
                    bulletinTitles = null;
                    rawDataBlocks = null;
                }
            } else if (subPhase == 2) {
                if (bulletinTitles != null) {
                    int readyCount = 0;
                    boolean allReady = true;
                    for (int i = 0; i < bulletinTitles.length; i++) {
                        // Each block that arrives resets lastFetchTime, so the 60000 ms limit
                        // below counts time since the last progress, not the total download time.
                        if (rawDataBlocks[i] == null) {
                            rawDataBlocks[i] = BaseRes.getData(AppConfig.getAlternateUrl(), resourcePath, bulletinTitles[i], false);
                            if (rawDataBlocks[i] != null) {
                                lastFetchTime = GameFlow.currentTimeMs();
                            }
                        }
                        if (rawDataBlocks[i] == null) {
                            allReady = false;
                        } else {
                            readyCount++;
                        }
                    }
                    TipDialog.setMessage(Localizer.getText(1457, "di_\u8054\u7f51\u6e38\u620f\u66f4\u65b0", null) + "[" + readyCount + "/" + rawDataBlocks.length + "]");
                    // The 30000 ms timeout is set again on every call while files are still
                    // arriving, so the dialog does not expire during a slow download.
                    TipDialog.setTimeout(30000);
                    // Scripts are saved only after every block is present, so a partial set is
                    // never written.
                    if (allReady) {
                        if (bulletinTitles.length > 0) {
                            if (AppConfig.getServerTime() > ScriptManager.getLastScriptUpdate()) {
                                ScriptManager.loadBundledScripts();
                            }
                            long currentTime = GameFlow.currentTimeMs();
                            // Packs three fields of the current time into one number as field1 *
                            // 10000 + field2 * 100 + field5. For example, fields 3, 14 and 9 give
                            // 31409.
                            ScriptManager.saveScriptTime(BaseUtil.getField(currentTime, 1) * 10000 + BaseUtil.getField(currentTime, 2) * 100 + BaseUtil.getField(currentTime, 5));
                        }
                        for (int i = 0; i < bulletinTitles.length; i++) {
                            ScriptManager.saveScript(bulletinTitles[i], rawDataBlocks[i]);
                        }
                        loadStage = 1;
                        onLoginTap();
                        bulletinTitles = null;
                        rawDataBlocks = null;
                    } else if (GameFlow.currentTimeMs() - lastFetchTime >= (long) 60000) {
                        TipDialog.showTip(Localizer.getText(1483, "di_\u63d0\u793a\u8d44\u65b0\u5931\u8d25", null), 0);
                        MenuBuffer.setSelected(TipDialog.cmdListName, 1);
                        TipDialog.setVisible(false);
                        subPhase = 3;
                    }
                }
            } else if (subPhase == 3) {
                // After a failure, 0 continues to login without the update and 1 returns to the
                // load screen.
                int action = TipDialog.pollAction();
                if (action == 0) {
                    loadStage = 1;
                    onLoginTap();
                    bulletinTitles = null;
                    rawDataBlocks = null;
                } else if (action == 1) {
                    initLoadScreen();
                }
            }
        } else if (bulletinTitles != null) {
            boolean allReady = true;
            for (int i = 0; i < bulletinTitles.length; i++) {
                // When resource 0 exists, a missing block is filled with a one-byte placeholder so
                // the loop can finish.
                if (rawDataBlocks[i] == null && BaseRes.isResExist(0)) {
                    rawDataBlocks[i] = new byte[] {0};
                }
                if (rawDataBlocks[i] == null) {
                    allReady = false;
                }
            }
            if (allReady && allReady) {
                onLoginTap();
            }
        }
        return -1;
    }

    public static void resetState() {
        roleName = "";
        chinaCountryName = Localizer.getText(1958, "di_\u56fd\u6c49", null);
        cursorIndex = BaseMath.getRandam(7);
        // The draw repeats until the value is at least 4, so cursorIndex always starts in the
        // upper part of what getRandam(7) returns and never below 4.
        for (; cursorIndex < 4; cursorIndex = BaseMath.getRandam(7)) {
        }
        charSeed = 1L;
        choiceFlags[0] = true;
        choiceFlags[1] = false;
    }

    public static void drawCurrentPage() {
        // Page 0 draws a dimmed screen with a text box and two buttons, and the highlighted button
        // follows selectedFlag.
        if (pageIndex == 0) {
            BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            BaseRes.drawPng(8505, backgroundPos[0], backgroundPos[1], 0);
            int left = iconIds[0];
            int top = iconIds[1];
            int width = iconIds[2];
            int height = iconIds[3];
            TipDialog.drawFramedBox(5, left, top, width, height);
            int textX = left + 10;
            int textY = top + 10;
            BasePaint.setColor(0x00FFFFFF);
            BasePaint.drawStringRect(listTitle, textX, textY, textX, textY, width - 20, height - 20);
            int imgId = selectedFlag == 0 ? 10352 : 10266;
            BaseRes.drawPng(imgId, buttonPos[0], buttonPos[1], 0);
            TipDialog.drawSelectableItem(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[4], cancelButtonRect[2], 12269, selectedFlag == 1);
        } else if (pageIndex == 1) {
            drawCurrentPanel();
        }
    }

    public static void initCountryList() {
        int matchCount = 0;
        countryNames2 = null;
        regionTitles = null;
        countryNames2 = allCountryNames;
        // An empty country list skips the matching and takes the same fallback path with a
        // different warning.
        if (countryNames2.length >= 1) {
            int foundIndex;
            // Searches for the default country name. If it is not found, foundIndex falls back to
            // 0 so the first country is selected.
            for (foundIndex = 0; foundIndex < countryNames2.length && !countryNames2[foundIndex].equals(chinaCountryName); foundIndex++) {
            }
            if (foundIndex >= countryNames2.length) {
                foundIndex = 0;
            }
            // The index array holds at most the smaller of the two list lengths. Only the first
            // matchCount entries are filled, and the rest stay 0.
            int totalCount = (countryNames2.length > countryNames.length) ? countryNames.length : countryNames2.length;
            int[] index = new int[totalCount];
            for (int i = 0; i < countryNames2.length && i < totalCount; i++) {
                for (int j = 0; j < countryNames.length; j++) {
                    if (countryNames2[i].equals(countryNames[j])) {
                        index[matchCount++] = j;
                        break;
                    }
                }
            }
            // When no name matches the local list, a warning is shown and the flow goes back to
            // the load screen or the login, depending on the login phase.
            if (matchCount == 0) {
                TipDialog.showWarning(Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
                if (getLoginPhase() == 1) {
                    initLoadScreen();
                    nextState = 4;
                } else {
                    beginLogin();
                    nextState = 3;
                }
            } else {
                countryIndexes = index;
                loadState = 1;
                layoutCountryScreen();
            }
            TagPanels.selectItem(countryLabelName, foundIndex);
            // Country info is requested for whatever entry the label panel now reports as
            // selected, which is normally foundIndex.
            requestCountryInfo(countryIds[TagPanels.getSelectedIndex(countryLabelName)], null, 1);
            return;
        }
        TipDialog.showWarning(Localizer.getText(1634, "di_\u63d0\u793a\u56fd\u5217\u4e3a\u7a7a", null));
        if (getLoginPhase() == 1) {
            initLoadScreen();
            nextState = 4;
        } else {
            beginLogin();
            nextState = 3;
        }
    }

    public static int checkChannelLogin() {
        // On the "nine1IOS" mother channel, no SDK is polled and the result is always -1.
        if (!GameConfig.getMotherChannelId().equals("nine1IOS")) {
            if (GameConfig.getMotherChannelId().equals("XUCZB")) {
                if ((GameConfig.getChannelId().equals("UCZBIOS") || GameConfig.getChannelId().equals("UCDWSGIOS"))
                        && loginStatus == -1 && UCZBIOSAPI.getLoginState() == 1) {
                    // Setting loginStatus to 0 means -100 is returned only once per login. Later
                    // calls see a status other than -1 and return -1.
                    loginStatus = 0;
                    return -100;
                }
            } else if (GameConfig.getChannelId().equals("appstoreUCZBIOS")) {
                if (loginStatus == -1 && UCZBIOSAPI.getLoginState() == 1) {
                    loginStatus = 0;
                    return -100;
                }
            } else if (GameConfig.getChannelId().equals("PPzhushouIOS")) {
                if (loginStatus == -1 && PPZhuShouIOSAPI.getLoginState() == 1) {
                    loginStatus = 0;
                    return -100;
                }
            } else if (GameConfig.getMotherChannelId().startsWith("tiantian")) {
                if (loginStatus == -1
                        && TianTianSdk.getLoginState() == 1) {
                    loginStatus = 0;
                    return -100;
                }
            } else if (GameConfig.getChannelId().startsWith("facebookFlash")
                    && GameConfig.getMotherChannelId().equals("g139")
                    && loginStatus == -1
                    && FacebookSdk.getLoginState() == 0) {
                loginStatus = 0;
                return -100;
            }
        }
        return -1;
    }

    public static void setStateCode(byte state) {
        nextState = state;
    }

    public static void drawByMode() {
        // States 0 and 1 both show the tip, and state 2 shows the current page. Any other value
        // draws nothing.
        if (bindState == 0) {
            TipDialog.drawTip();
        } else if (bindState == 1) {
            TipDialog.drawTip();
        } else if (bindState == 2) {
            drawCurrentPage();
        }
    }

    public static void preloadResources() {
        BaseRes.isResExist(5524);
        BaseRes.isResExist(5523);
        BaseRes.isResExist(5660);
        // Each id is checked once in advance so the bars are available before they are first
        // drawn.
        for (int i = 0; i < topBarBounds.length; i++) {
            BaseRes.isResExist(topBarBounds[i]);
        }
        for (int i = 0; i < bottomBarBounds.length; i++) {
            BaseRes.isResExist(bottomBarBounds[i]);
        }
        BaseRes.isResExist(5665);
        BaseRes.isResExist(5666);
        BaseRes.isResExist(5667);
        BaseRes.isResExist(5669);
    }

    public static int handleRolePage() {
        final String[] items = new String[] { "role_leftbutton", "role_pageinput", "role_rightbutton", "role_closebtn" };
        String result = MenuBuffer.runMenu(roleButtonKey, 3);
        // Menu results ending in "2" are button presses. The last character is removed to get the
        // button name.
        if (result.endsWith("2")) {
            String name = result.substring(0, result.length() - 1);
            for (int i = 0; i < 4; i++) {
                if (items[i].equals(name)) {
                    // Index 3 is the close button. It sets challengeMode to 2 and returns 0
                    // without changing the page.
                    if (i == 3) {
                        challengeMode = 2;
                        return 0;
                    }
                    onRolePageButton(i);
                    break;
                }
            }
        }
        String num = BaseInput.getText("rolepage");
        // A typed page number is clamped to the range 1 to totalPages. For example, 0 becomes 1,
        // and 9 with 5 pages becomes 5.
        if (!num.equals("") && BaseUtil.isDigital(num) && totalPages > 1) {
            int page = BaseUtil.intValue(num);
            if (page < 1) {
                page = 1;
            } else if (page >= totalPages) {
                page = totalPages;
            }
            BaseInput.clearText("compage");
            currentPage = page;
            layoutGrid(challengeListName, timeStamps.length, bottomRect);
        }
        int clicked = CommandGroupTable.handleTouch(challengeListName);
        if (clicked >= 0) {
            // A touch inside the current page selects a role. A touch beyond itemsPerPage only
            // sets challengeMode to -1.
            if (clicked < itemsPerPage) {
                // The absolute index uses a stride of 6 items per page, which equals the default 3
                // columns times 2 rows.
                selectedRole = timeStamps[clicked + (currentPage - 1) * 6];
                return 2;
            }
            challengeMode = -1;
        }
        return -1;
    }
}
