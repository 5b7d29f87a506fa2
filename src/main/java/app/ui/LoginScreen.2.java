package app.ui;

import app.AppConfig;
import app.data.Localizer;
import app.net.PassportSender;
import app.charge.AccountMenu;
import app.charge.ChargeManager;
import app.charge.ChatEntryScreen;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 登录/注册界面。
 */
public class LoginScreen {
    public static int dialogId;
    public static int cursorIndex;
    public static String tipText;
    public static int alterSelection;
    public static String hintText;
    public static int dialogType;
    public static int hueStep;
    public static byte loginMode;
    public static String[] helpLines;
    public static int homeFlag;
    public static String challengeTitle;
    public static boolean bindingPending;
    public static int[] indexMap;
    public static String findAccountName;
    public static int challengeMode;
    public static int challengeRowHeight;
    public static short panelWidth;
    public static short panelHeight;
    public static int focusIndex;
    public static int actionCode;
    public static int lastUpdateY;
    public static String[][] challengeScores;
    public static int fieldWidth;
    public static int nextScreen;
    public static int noteMargin;
    public static int agreeLabelWidth;
    public static int cancelHeight;
    public static int charCount;
    public static int checkWidth;
    public static int checkWidth2;
    public static boolean navLocked;
    public static int arrowHeight;
    public static boolean bindPromptShown;
    public static byte bindState;
    public static String[] promptTexts;
    public static int panelX;
    public static boolean dialogOpen;
    public static int bannerTop;
    public static String[] serverUrls;
    public static int maxCompage;
    public static int compageValue;
    public static byte gameSetFlag;
    public static int rowHeight;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int lineHeight = BasePaint.getFontHeight();
    public static int bottomMargin3;
    public static String alterAccount;
    public static String countryAlias;
    public static boolean autoLogin;
    public static byte agreeState;
    public static byte fillState;
    public static final short[] iconIds;
    public static String cacheKey;
    public static String itemKeyPrefix;
    public static String[] registValues;
    public static boolean agreedTerms;
    public static final String firstHint;
    public static final String registPasswordHint;
    public static final String regionTitle;
    public static final String regionDefault;
    public static final String finalHint;
    public static String apiHost;
    public static byte dialogMode;
    public static int[] counterArray;
    public static final String[] categoryNames;
    public static final String[][] settingOptions;
    public static short[] buttonIds;
    public static final String[] accountMenuLabels;
    public static String cachedKey;
    public static short[] panelRect;
    public static String accountName;
    public static String accountHint;
    public static String accountTelNum;
    public static String bindingKey;
    public static String[] inputKeys;
    public static String noticeText;
    public static String serverName;
    public static String versionText;
    public static String inputText;
    public static final String[] connectMessages;
    public static int currentState;
    public static int lastChannel;
    public static boolean channelCheck;

    private static final short s_treaty_brush = 1656;
    private static final short s_treaty_brush_i = 1657;

    private static final String registResult = "registsuc";

    public static void drawOptionList() {
        drawLogo(1627);
        int tmp;
        int tmp_x;
        int tmp_y;
        int tmp_width;

        // Rows 0 to 3 are input fields and rows 4 and 5 are the agreement link and the agree
        // checkbox. The cached menu must hold items itemKeyPrefix+0 through itemKeyPrefix+5, and
        // the hint lookup below reads item 6 too.
        for (tmp = 0; tmp < 6; tmp++) {
            String tmp_name = itemKeyPrefix + tmp;
            tmp_x = MenuBuffer.getItemX(cacheKey, tmp_name);
            tmp_y = MenuBuffer.getItemY(cacheKey, tmp_name);
            tmp_width = CommandBuffer.getWidth(tmp_name);

            if (tmp == 4 || tmp == 5) {
                String md5Label;

                if (tmp == 4) {
                    md5Label = Localizer.getText(1374, "di_用户协议",
                            (String[][]) null);

                    TipDialog.drawShadowText(md5Label, tmp_x, tmp_y
                            + (cancelHeight - fontHeight) / 2, 0x7EF8C3, 0x000000, 0x000000);
                    if (lastUpdateY == tmp) {
                        TipDialog.drawFramedBox(3, tmp_x - 6, tmp_y - 3, 6 + BasePaint
                                .getStringWidth(md5Label) + 6, tmp_width + 6);
                    }
                } else {
                    int resWidth = BaseRes.getResWidth(s_treaty_brush, 0);
                    BaseRes.drawPng(s_treaty_brush, tmp_x + 5,
                            tmp_y
                                    + (cancelHeight - BaseRes.getResHeight(
                                    s_treaty_brush, 0)) / 2, 0);
                    md5Label = Localizer.getText(1376, "di_同意", (String[][]) null);
                    TipDialog.drawShadowText(md5Label, tmp_x + resWidth + 10, tmp_y
                            + (cancelHeight - fontHeight) / 2, 0x7EF8C3, 0x000000, 0x000000);
                    if (agreedTerms) {
                        // The checked mark is drawn over the box only while agreedTerms is set.
                        // Its y is tmp_y itself, not the centred offset used for the empty box.
                        BaseRes.drawPng(s_treaty_brush_i, tmp_x + 5, tmp_y, 0);
                    }
                    if (lastUpdateY == tmp) {
                        // The focus frame must cover the checkbox image, the 10 pixel gap and the
                        // label, so agreeLabelWidth has to match the width of the agree text drawn
                        // above.
                        TipDialog.drawFramedBox(3, tmp_x - 6, tmp_y - 3, 6 + resWidth
                                + agreeLabelWidth + 5 + 6, tmp_width + 6);
                    }
                }
            } else {
                // Rows 2 and 3 use the second icon width, so the icon is placed further left by
                // that width. Rows 0 and 1 use checkWidth.
                int boxWidth = (tmp >= 2) ? checkWidth2 : checkWidth;

                BaseRes.drawPng(iconIds[tmp], tmp_x - 2 - boxWidth,
                        tmp_y + (rowHeight - cancelHeight) / 2, 0);
                String maskedValue = registValues[tmp];
                if (tmp == 1 || tmp == 2) {
                    // Rows 1 and 2 hold passwords and are never drawn in clear. On platform 3 the
                    // mask has one star per character; elsewhere any non-empty value shows as six
                    // stars, so the length is hidden, and an empty value stays empty.
                    if (BaseExt.getCurPatForm() != 3) {
                        maskedValue = registValues[tmp].equals("") ? registValues[tmp] : "******";
                    } else {
                        String stars = "";
                        for (int i = 0; i < registValues[tmp].length(); i++) {
                            stars += "*";
                        }
                        maskedValue = stars;
                    }
                }

                TipDialog.drawCaptionBox(tmp_x, tmp_y, fieldWidth, rowHeight,
                        maskedValue, lastUpdateY == tmp);

                // Only rows 0 to 2 get the side arrow. Row 3 is still a text field but has no
                // arrow.
                if (tmp < 3) {
                    BaseRes.drawPng(1742, tmp_x + fieldWidth + 2, tmp_y
                            + (rowHeight - arrowHeight) / 2, 0);
                }
            }
        }

        int arrow_draw = 0;
        String tmp_info = "";
        int tmp_offset = fontHeight + 2;

        // The hint width depends on bannerTop; if bannerTop is 30 or less the width is zero or
        // negative.
        int maxWidth = bannerTop - 30;
        int maxHeight = tmp_offset * 2;

        // arrow_draw is a bit set. Any non-zero value shows the hint block, and bit 0 (value 3)
        // also draws regionDefault two lines down. Rows 3 to 5 use value 2 and get a three-line
        // box with no extra line.
        if (lastUpdateY == 0) {
            tmp_info = firstHint;
            arrow_draw = 3;
        } else if (lastUpdateY == 1 || lastUpdateY == 2) {
            tmp_info = registPasswordHint;
            arrow_draw = 3;
        } else if (lastUpdateY == 3) {
            tmp_info = regionTitle;
            maxHeight = tmp_offset * 3;
            arrow_draw = 2;
        } else if (lastUpdateY == 4) {
            tmp_info = finalHint;
            maxHeight = tmp_offset * 3;
            arrow_draw = 2;
        } else if (lastUpdateY == 5) {
            tmp_info = finalHint;
            maxHeight = tmp_offset * 3;
            arrow_draw = 2;
        }

        if (arrow_draw != 0) {
            tmp_x = panelX + 15;
            // The hint block ends noteMargin above item 6. It starts three text lines higher, each
            // line being the font height plus 2 pixels.
            tmp_y = MenuBuffer.getItemY(cacheKey, itemKeyPrefix + "6") - noteMargin - tmp_offset * 3;

            TipDialog.drawOutlinedText(tmp_info, tmp_x, tmp_y, tmp_x, tmp_y,
                    maxWidth, maxHeight, 0x84DFD6, 0x4D18);

            TipDialog.drawShadowText(Localizer.getText(1377, "di_注",
                            (String[][]) null), tmp_x, tmp_y,
                    0xFF6408, 0x4A0808, 0x000000);

            if ((arrow_draw & 0x1) == 1) {
                TipDialog.drawShadowText(regionDefault, tmp_x, tmp_y
                        + tmp_offset * 2, 0x84DFD6, 0x4D18, 0x000000);
            }
        }

        // The menu is drawn last, so its items sit on top of the fields and hints painted above.
        MenuBuffer.drawMenu(cacheKey, true, true);
    }

    public static void validateChannel() {

        // Channel validation is sent only when channelCheck is set. Otherwise the call does
        // nothing.
        if (!channelCheck) {
            return;
        }

        // Request 0x73 carries the channel number as a query parameter with no encoding, so the
        // number must already be URL-safe.
        String url = "data/channel/validate.action?channelCode=" + GameConfig.getChannelNum();
        PassportSender.enqueue(0x73, url);
    }

    public static void drawRegisterSuccess() {
        TipDialog.drawTitleFrame(TipDialog.dialogX, TipDialog.dialogY, 9, TipDialog.dialogWidth, 3505, false);
        TipDialog.drawFramedBox(4, TipDialog.dialogX, TipDialog.dialogY + TipDialog.getItemHeight(9), TipDialog.dialogWidth, TipDialog.dialogHeight - TipDialog.getItemHeight(9));

        TipDialog.drawFramedBox(5, TipDialog.dialogX + 5, TipDialog.cmdY + 5, panelWidth, panelHeight);

        // The result menu shares the registResult key with the scroll cache set up in
        // setSuccessMessage. That cache must be filled first, or getState below has no entry to
        // return.
        MenuBuffer.drawMenu(registResult, gameSetFlag == 1, true);

        int tmp_x = TipDialog.dialogX + 10;
        int tmp_y = TipDialog.cmdY + 10;

        int tmp_width = panelWidth - 10;
        int tmp_height = panelHeight - 10;

        VerticalScrollCache.drawBar(registResult, tmp_x + tmp_width - 5, tmp_y, tmp_height);

        // Index 5 of the scroll state is the current scroll offset. The text is drawn shifted up
        // by that offset and clipped to the panel.
        short[] tmp_text = VerticalScrollCache.getState(registResult);
        int tmp_top = tmp_text[5];

        BasePaint.setColor(0x7EF8C3);
        BasePaint.drawStringRect(apiHost, tmp_x, tmp_y - tmp_top, tmp_x, tmp_y, tmp_width - 5, tmp_height);
    }

    public static void openResetPassword() {

        String url = "system/user/reset-password.action?channelId=" + AppConfig.getAppId();
        PassportSender.enqueue(0x06, url);
    }

    public static void closeDialog() {
        // The dialog flag is cleared first, but the tip is drawn whether or not the flag was set.
        if (dialogOpen) {
            dialogOpen = false;
        }
        TipDialog.drawTip();
    }

    public static void openInstruction() {
        PassportSender.enqueue(0x67, "/instruction");
    }

    /**
     * This stores the message that drawRegisterSuccess shows and rebuilds its scroll area. Call it
     * again whenever the panel size or dialog position changes, because the area is built from
     * their values at call time.
     */
    public static void setSuccessMessage(String message) {
        apiHost = message;

        VerticalScrollCache.clearCache(registResult);

        short tmp_x = (short) (TipDialog.dialogX + 10);
        short tmp_y = (short) (TipDialog.cmdY + 10);

        short tmp_width = (short) (panelWidth - 10);
        short tmp_height = (short) (panelHeight - 10);

        short[] tmp_text = {tmp_x, tmp_y, tmp_width, tmp_height};
        VerticalScrollCache.addEntry(registResult, tmp_text);

        // The wrap width is 15 pixels narrower than the panel, which leaves room for the scroll
        // bar. The same width goes to setRange, so the measured height and the scroll range agree.
        int tmp_totalHeight = TipDialog.measureWrappedHeight(apiHost, panelWidth - 15);

        VerticalScrollCache.setRange(registResult, panelWidth - 15, tmp_totalHeight);

    }

    public static void handleInput() {

        // A non-negative currentState means a connection step is running, and it takes all input
        // before any tip or screen does.
        if (currentState >= 0) {
            handleConnectState();
            return;
        }

        // An open tip blocks the screen switch below. While the bind prompt is shown, action 0
        // confirms the bind and action 1 dismisses it; any other tip closes on any action.
        if (TipDialog.isTipVisible()) {
            if (bindPromptShown) {
                int tmp_cmd = TipDialog.pollAction();
                if (tmp_cmd == 0) {
                    bindPromptShown = false;
                    // bindAccount runs before the tip is hidden and the notice is shown, so the
                    // notice replaces the prompt within the same frame.
                    bindAccount();
                    TipDialog.setVisible(false);
                    TipDialog.showNotice(Localizer.getText(1453, "di_联网绑定信息",
                            (String[][]) null));
                } else if (tmp_cmd == 1) {
                    bindPromptShown = false;
                    TipDialog.setVisible(false);
                }
            } else {
                int tmp_action = TipDialog.pollAction();
                if (tmp_action >= 0) {
                    TipDialog.setVisible(false);
                }
            }
            return;
        }

        // nextScreen selects the active sub-screen. Each case runs its frame handler and may move
        // to another screen; a value with no case leaves input ignored.
        switch (nextScreen) {
            case 0:
            	// Two channel ids send the login state to ChatEntryScreen and every other id sends
            	// it to ChargeManager. The comparison is case-sensitive and exact.
            	if(GameConfig.getChannelId().equals("UCZBIOS")){
            		ChatEntryScreen.handleLoginState();
            	}else if(GameConfig.getChannelId().equals("UCDWSGIOS")) {
                    ChatEntryScreen.handleLoginState();
                }else {
            		ChargeManager.handleLoginState();
            	}
                break;
            case 4:
                updateRegistForm();
                break;
            case 30:
                updateNameList();
                break;
            case 32:
                registerAccount();
                break;
            case 8:
                handleLoginInput();
                break;
            case 20:
                int tmp_cmd = ActionDispatcher.updateDialog();
                if (tmp_cmd >= 0) {
                    nextScreen = getMenuResult();
                }
                break;
            case 21:
                handleRegistAction();
                break;
            case 9:
                handleBindingInput();
                break;
            case 10:
                startLogin();
                break;
            case 28:
                updateLoginPartition();
                break;
            case 34:
                handleFindAccountInput();
                break;
            case 36:
                int tmp_register = handleRestoreState();
                if (tmp_register >= 0) {
                    nextScreen = getMenuResult();
                }
                break;
            case 40:
                pollResourceDownload();
                break;
            case 38:
                handleGameOption();
                break;
            case 42:
                // Only result 0 closes the treaty. It frees the menu and the scroll cache under
                // the same "treaty" key that showTreatyText fills, then returns to the register
                // form, screen 4.
                int tmp_treary = bindTreatyState();
                if (tmp_treary == 0) {
                    MenuBuffer.removeMenu("treaty", true);
                    VerticalScrollCache.clearCache("treaty");
                    nextScreen = 4;
                }
                break;
            case 44:
                tmp_cmd = ActionDispatcher.updateDialog();
                if (tmp_cmd == 0) {
                    nextScreen = 38;
                }
                break;
            case 46:
                updateRegistResult();
                break;
            case 48:
                tmp_cmd = TipDialog.pollAction();
                if (tmp_cmd == 0) {
                    // Action 0 opens the primary link and then exits. ChargeManager is shut down
                    // before the process exits.
                    BaseUtil.browseURL(SplashScreen.getPrimaryUrl());
                    ChargeManager.exitGame();
                    BaseUtil.exit();
                } else if (tmp_cmd == 1) {
                    nextScreen = getMenuResult();
                }
                break;
            case 50:
                int tmp_select = handleCharSelect();
                if (tmp_select == 0) {
                    // The selected prompt is looked up again by value, so duplicate prompt texts
                    // all resolve to the first match. serverUrls must be at least as long as
                    // promptTexts.
                    int tmp_index = indexOfString(promptTexts, promptTexts[charCount]);

                    // A null URL means the bulletin has not been fetched. A request is sent and
                    // the screen stays put until the reply fills it.
                    if (serverUrls[tmp_index] == null) {
                        TipDialog.showNotice(Localizer.getText(53, "di_联网数据请求",
                                (String[][]) null));
                        requestBulletin(promptTexts[charCount]);
                    } else {
                        nextScreen = 52;
                        layoutSysDetail(serverUrls[tmp_index]);
                    }
                } else if (tmp_select == 1) {
                    // Page changes are ignored while navLocked is set, and compageValue stays
                    // within 1 to maxCompage. The cached names are cleared so the new page is laid
                    // out from fresh data.
                    if (!navLocked) {
                        if (compageValue > 1) {
                            compageValue -= 1;
                            clearServerNames();
                            layoutPanels();
                        }
                    }
                } else if (tmp_select == 2) {
                    int tmp_num = compageValue;
                    // Page entry opens a text input keyed "compage", seeded with the current page
                    // number.
                    BaseInput.showText("compage", Localizer.getText(
                            115, "di_标题输入页码", (String[][]) null), "" + tmp_num, 0,
                            1, 5, 1, false);
                } else if (tmp_select == 3) {
                    if (!navLocked) {
                        if (compageValue < maxCompage) {
                            compageValue += 1;
                            clearServerNames();
                            layoutPanels();
                        }
                    }
                } else if (tmp_select == 4) {
                    nextScreen = 28;
                }
                break;
            case 52:
                tmp_select = handleSysDetail();
                if (tmp_select == 0) {
                } else if (tmp_select == 1) {
                    nextScreen = 50;
                }
                break;
            case 53:
                tmp_cmd = TipDialog.pollAction();
                if (tmp_cmd == 0) {
                    drawCharacterList();
                    nextScreen = 28;
                } else if (tmp_cmd == 1) {
                    // The alternate host is added as a resource channel before the buffer size is
                    // set and the stage is started. helpLines must hold at least two entries.
                    BaseRes.addHttpResChannel(AppConfig.getAlternateUrl(), helpLines[0],
                            5120);
                    BaseRes.setResBufSize(ScriptManager.resBufferSizes[ScriptManager
                            .getSetting(12)]);
                    setStage(0, helpLines[1]);
                    nextScreen = 40;
                }
                break;
            case 54:
                // A uid of 0 means back, a positive uid is the chosen character, and a negative
                // uid means no decision yet.
                long tmp_uid = handleCharatorPick();
                if (tmp_uid == 0) {
                    nextScreen = 28;
                } else if (tmp_uid > 0) {
                    sendCharacterSelect(tmp_uid);
                    showListByIndex(1);
                }
                break;
            case 55:
                int tmp_quit = TipDialog.pollAction();
                if (tmp_quit == 0) {

                    // The exit link depends on the app id prefix. The browser is opened before
                    // exit, so the link starts before the process ends.
                    if (AppConfig.getAppId().startsWith("000037")) {
                        BaseUtil.browseURL("http://g.uc.cn");
                    } else if (AppConfig.getAppId().startsWith("000038")) {
                        BaseUtil.browseURL("http://9Game.CN/Url.Aspx?Id=1026");
                    } else {
                        BaseUtil.browseURL("http://9Game.CN/Url.Aspx?Id=1026&Type=Go");
                    }
                    BaseUtil.exit();
                } else if (tmp_quit == 1) {
                    // If the player came from screen 38, cancel goes to the main menu, screen 56,
                    // instead of the menu result.
                    if (lastChannel == 38) {
                        nextScreen = 56;
                    } else {
                        nextScreen = getMenuResult();
                    }
                }
                break;
            case 56:
                AccountMenu.updateMainMenu();
                break;
            case 58:
                tmp_select = handleActivityMenu();
                if (tmp_select == 0) {
                    nextScreen = 28;
                }
                break;
            case 59:
                tmp_quit = DialogUi.pollIlluDialog();
                if (tmp_quit == 0) {
                    // bindState is a byte, so the screen it holds must fit in one.
                    nextScreen = bindState;
                }
                break;
            case 60:
                tmp_quit = DialogUi.pollIlluDialog();
                if (tmp_quit == 0) {
                    nextScreen = 8;
                }
                break;
            case 61:
                tmp_cmd = handleActivityDetail();
                if (tmp_cmd >= 0) {
                    clearActivityData();
                    nextScreen = 28;
                }
                break;
        }
    }

    public static void showTreatyText(String text) {

        VerticalScrollCache.clearCache("treaty");

        // The treaty area is inset 5 pixels and made 30 narrower, leaving room for the scroll bar.
        // It relies on dialogRect entries 0, 2, 4 and 5.
        short[] tmp_area = {(short) (DialogUi.dialogRect[0] + 5),
                (short) (DialogUi.dialogRect[4] + 5),
                (short) (DialogUi.dialogRect[2] - 30),
                (short) (DialogUi.dialogRect[5] - 10)};

        VerticalScrollCache.addEntry("treaty", tmp_area);

        // One font line plus 10 pixels is added to the height so the last wrapped line can scroll
        // fully into view.
        int tmp_totalHeight = TipDialog.measureWrappedHeight(text, tmp_area[2])
                + BasePaint.getFontHeight() + 10;

        VerticalScrollCache.setRange("treaty", tmp_area[2], tmp_totalHeight);
    }

    public static void handleBindingInput() {
        if (bindingPending) {
            int tmp_cmd = TipDialog.pollAction();
            if (tmp_cmd == 0) {
                layoutRegionPanel();
                bindingPending = false;
            } else if (tmp_cmd == 1) {
                bindingPending = false;
            }
            return;
        }
        // Only non-empty input replaces a stored field, so a cancelled or blank entry keeps the
        // earlier value.
        String tmp_ac1 = BaseInput.getText("bindingAccount");
        if (!tmp_ac1.equals("")) {
            accountName = tmp_ac1;
        }

        tmp_ac1 = BaseInput.getText("bindingPassWord");
        if (!tmp_ac1.equals("")) {
            accountHint = tmp_ac1;
        }

        tmp_ac1 = BaseInput.getText("bindingTelNum");
        if (!tmp_ac1.equals("")) {
            accountTelNum = tmp_ac1;
        }

        // On platform 3 the focused field's input is reopened every frame, so typing stays live.
        if (BaseExt.getCurPatForm() == 3) {
            accountName = BaseInput.getText("bindingAccount", accountName);
            accountHint = BaseInput.getText("bindingPassWord", accountHint);
            accountTelNum = BaseInput.getText("bindingTelNum", accountTelNum);

            if (focusIndex == 0) {
                BaseInput.showText(1, "bindingAccount", Localizer.getText(1366,
                        "di_账号", (String[][]) null), accountName, 0, 3, 16, 0,
                        false);
            } else if (focusIndex == 1) {
                BaseInput.showText(1, "bindingPassWord", Localizer.getText(1367,
                        "di_密码", (String[][]) null), accountHint, 0, 3, 10, 0,
                        true);
            } else if (focusIndex == 2) {
                BaseInput.showText(1, "bindingTelNum", Localizer.getText(1536,
                                "di_标题手机号码", (String[][]) null), accountTelNum, 0,
                        3, 11, 0, true);
            }
        }

        focusIndex = MenuBuffer.getSelected(bindingKey);
        String tmp_key = MenuBuffer.runMenu(bindingKey, 3);
        // Only a menu key ending in "2" counts as a confirm. Any other key leaves the focus change
        // in place and returns.
        if (!tmp_key.endsWith("2")) {
            return;
        }

        if (focusIndex == 0) {
            // Input mode 1 is used on platform 3 and mode 0 everywhere else. Field lengths are 16
            // for the account, 10 for the password and 11 for the phone number.
            int tmp_mode = BaseExt.getCurPatForm() == 3 ? 1 : 0;
            BaseInput.showText(tmp_mode, "bindingAccount", Localizer.getText(
                    1366, "di_账号", (String[][]) null), accountName, 0, 3, 16,
                    0, false);
        } else if (focusIndex == 1) {
            int tmp_mode = BaseExt.getCurPatForm() == 3 ? 1 : 0;
            BaseInput.showText(tmp_mode, "bindingPassWord", Localizer.getText(
                    1367, "di_密码", (String[][]) null), accountHint, 0, 3, 10, 0, true);
        } else if (focusIndex == 2) {
            int tmp_mode = BaseExt.getCurPatForm() == 3 ? 1 : 0;
            BaseInput.showText(tmp_mode, "bindingTelNum", Localizer.getText(
                    1536, "di_标题手机号码", (String[][]) null), accountTelNum, 0, 3,
                    11, 0, true);
        } else if (focusIndex == 3) {
            TipDialog.showTip(Localizer.getText(1478,
                    "di_提示确定绑信", (String[][]) null), 0);
            // The flag is set after the tip is shown, so the next frame passes tip actions to the
            // branch above. There, action 0 goes on to layoutRegionPanel.
            bindingPending = true;
        } else if (focusIndex == 4) {

            layoutButtons();
        }
    }

    public static int handleFindAccountInput() {
        // Both answers only clear the pending flag. The method always returns -1.
        if (bindingPending) {
            int tmp_cmd = TipDialog.pollAction();
            if (tmp_cmd == 0) {
                bindingPending = false;
            } else if (tmp_cmd == 1) {
                bindingPending = false;
            }
            return -1;
        }

        String tmp_ac1 = BaseInput.getText("findAccount");
        if (!tmp_ac1.equals("")) {
            findAccountName = tmp_ac1;
        }

        if (BaseExt.getCurPatForm() == 3) {
            findAccountName = BaseInput.getText("findAccount", findAccountName);

            if (focusIndex == 0) {
                BaseInput.showText(1, "findAccount", Localizer.getText(1366,
                        "di_账号", (String[][]) null), findAccountName, 0, 3,
                        10, 0, false);
            }
        }

        focusIndex = MenuBuffer.getSelected(bindingKey);
        String tmp_key = MenuBuffer.runMenu(bindingKey, 3);
        if (!tmp_key.endsWith("2")) {
            return -1;
        }

        if (focusIndex == 0) {
            int tmp_mode = BaseExt.getCurPatForm() == 3 ? 1 : 0;
            BaseInput.showText(tmp_mode, "findAccount", Localizer.getText(1366,
                    "di_账号", (String[][]) null), findAccountName, 0, 3, 10,
                    0, false);
        } else if (focusIndex == 1) {
            // An empty name shows a warning and never sets the pending flag.
            if (findAccountName.equals("")) {
                TipDialog.showWarning(Localizer.getText(1476,
                        "di_提示账号不空", (String[][]) null));
            } else {
                bindingPending = true;
                TipDialog.showTip(Localizer.getText(1477,
                        "re_提示发送绑信", new String[][]{{"账号", findAccountName}}),
                        0);
            }
        } else if (focusIndex == 2) {
            layoutButtons();
        }

        return -1;
    }

    public static void drawChallengeList() {

        DialogUi.drawPanelShort((short) 3542);
        MenuBuffer.drawMenu("ChallengeOneCom", challengeMode == 1, false);

        short tmp_x = ScrollList.getItemBounds("ChallengeOneCom")[0];
        short tmp_y = ScrollList.getItemBounds("ChallengeOneCom")[1];
        short tmp_w = ScrollList.getItemBounds("ChallengeOneCom")[2];
        short tmp_h = ScrollList.getItemBounds("ChallengeOneCom")[3];

        TipDialog.drawFramedBox(5, tmp_x, TipDialog.cmdY + 5, TipDialog.dialogWidth - 10, challengeRowHeight);

        TipDialog.drawOutlinedText(challengeTitle, tmp_x + 5, TipDialog.cmdY + 10,
                tmp_x + 5, TipDialog.cmdY + 5, TipDialog.dialogWidth - 10,
                challengeRowHeight, 0x7EF8C3, 0x000000);

        int tmp_height = BaseRes.getResHeight(3538, 0);
        BaseRes.drawPng(3538, tmp_x, TipDialog.cmdY + 5 + challengeRowHeight
                + (tmp_y - (TipDialog.cmdY + 5 + challengeRowHeight) - tmp_height) / 2, 0);

        // With no entries, a framed empty message replaces the list and the scroll bar.
        if (ScrollList.getItemCount("ChallengeOneCom") <= 0) {
            TipDialog.drawFramedBox(5, tmp_x, tmp_y, tmp_w, tmp_h);
            TipDialog.drawShadowText(Localizer.getText(1443, "di_无挑战服", (String[][]) null),
                    tmp_x + 5, tmp_y + 10, 0x7EF8C3, 0x000000, 0x000000);

        } else {
            ScrollList.drawScrollBar("ChallengeOneCom", tmp_x + tmp_w, tmp_y, tmp_h);

            // All items are treated as one height: the total height at index 5 divided by the
            // count, minus a 3 pixel gap. The item count must be above zero, which the branch
            // above makes sure of.
            int tmp_itemHeight = ScrollList.getItemBounds("ChallengeOneCom")[5] / ScrollList.getItemCount("ChallengeOneCom") - 3;
            short tmp_top = ScrollList.getItemBounds("ChallengeOneCom")[4];

            int tmp_colip[] = BasePaint.getClip();
            BasePaint.setClip(tmp_x, tmp_y - 3, tmp_w, tmp_h);
            for (int i = 0; i < ScrollList.getItemCount("ChallengeOneCom"); i++) {
                int tmp_itemTop = ScrollList.getItemOffset("ChallengeOneCom", i);

                // Items lying wholly above or below the visible window are skipped. Index 4 holds
                // the scroll offset.
                if (tmp_itemTop + tmp_itemHeight - tmp_top <= 0 || tmp_itemTop - tmp_top > tmp_h) {
                } else {
                    int tmp_selected = ScrollList.getSelected("ChallengeOneCom") == i && challengeMode == 0 ? 1 : 0;

                    tmp_itemTop = tmp_y + tmp_itemTop - tmp_top;
                    TipDialog.drawFramedBox(5, tmp_x, tmp_itemTop, tmp_w, tmp_itemHeight);
                    int max_top_2 = tmp_y;

                    if (tmp_itemTop > max_top_2) {
                        max_top_2 = tmp_itemTop;
                    }

                    // Text for an item cut off at the bottom is clipped to the part still inside
                    // the list.
                    int tmp_height2 = max_top_2 + tmp_itemHeight > tmp_y
                            + tmp_h ? tmp_y + tmp_h - max_top_2
                            : tmp_itemHeight;

                    // indexMap turns a list position into a column of challengeScores row 2, so
                    // the map must cover every item.
                    TipDialog.drawOutlinedText("" + challengeScores[2][indexMap[i]],
                            tmp_x + 10, tmp_itemTop + (tmp_itemHeight - lineHeight) / 2, tmp_x + 10,
                            max_top_2, tmp_w, tmp_height2, 0x7EF8C3, 0x000000);

                    if (tmp_selected != 0) {
                        TipDialog.drawFramedBox(3, tmp_x - 2, tmp_itemTop - 3,
                                tmp_w + 4, 6 + tmp_itemHeight);
                    }
                }
            }
            // The clip saved earlier is restored, so drawing after the list is not cropped.
            BasePaint.setClip(tmp_colip[0], tmp_colip[1], tmp_colip[2], tmp_colip[3]);
            int tmp_innerWidth = BaseUtil.getScreenW() - TipDialog.dialogX * 2 - 10 * 2;
            TipDialog.drawTextBox(tmp_x, TipDialog.dialogY + TipDialog.dialogHeight - bottomMargin3 - bottomMargin3 / 2, 10, tmp_innerWidth, "", false);
        }
    }

    public static void drawTitle() {

        // Every state except 23 darkens the whole screen first.
        if (currentState != 23) {
            BasePaint.fillAlphaRect(DialogUi.paletteColors[2], 50, 0, 0, BaseUtil.getScreenW(),
                    BaseUtil.getScreenH());
        }
        // currentState indexes connectMessages. In state 2 the registered account and password are
        // added to the message.
        String value = connectMessages[currentState];
        if (currentState == 2) {

            value += Localizer.getText(1409, "di_您的账号", (String[][]) null)
                    + registValues[0]
                    + "\uFF0C"
                    + Localizer.getText(2132, "di_密码为",
                    (String[][]) null) + "\uFF1A" + registValues[1] + "\u3002";
        }

        TipDialog.drawWrappedText(value, DialogUi.paletteColors[0], 14,
                0);
    }

}
