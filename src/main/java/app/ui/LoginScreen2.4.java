package app.ui;

import app.charge.ChargeManager;
import app.charge.ChatEntryScreen;
import app.data.GameSettings;
import app.data.Localizer;
import app.ui2.AttackMsgs;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;

// Login screen: the background, the account suffix list, the login and password panels,
// and the checks that move the login flow along.
public class LoginScreen2 {

    public static int panelHeight = 240;
    public static short[] suffixBounds;
    public static int topOffset;
    public static byte stage;
    public static int colorNormal;
    public static byte currentState;
    public static boolean loginPending;
    public static int bottomGap;
    public static int colorHighlight;
    public static int buttonWidth;
    public static int loadStep;
    public static int buttonHeight;
    public static boolean confirmed;
    public static int leftOffset;
    public static int loginResult;
    public static int margin;
    public static int menuIndex;
    public static int menuCount;
    public static int blinkTick;
    public static int scrollPos;
    public static String noticeText;
    public static int contentOffsetY;
    public static short[] contentOrigin;
    public static String statusText;
    public static byte state;
    public static int baseY = -1;
    public static int[] iconBounds;
    public static short scrollA;
    public static boolean dirty;
    public static int rowGap;
    public static short bottomBarY;
    public static int headerHeight;
    public static short[] barY;
    public static boolean helpVisible;
    public static int selectedIndex;
    public static short[] helpBounds;
    public static String[] roleNames;
    public static String helpListName = "comlisthelp";
    public static short[] dialogBounds;
    public static int helpKeyState;
    public static String[] helpKeyNames;
    public static int settingsIndex;
    public static short[] settingsBounds;
    public static int registerStep;
    public static short[] registerBounds;
    public static int fieldHeight;
    public static int labelWidth;
    public static int panelWidth = 360;
    public static int panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - LoginScreen2.panelHeight) / 2;
    public static String beginListName = "comlistbeginnewlogin";
    public static String account = "";
    public static String password = "";
    public static boolean rememberPassword = true;
    public static short[] noticeBounds = null;
    public static byte RESOURCE_INTRO_STATE = 1;
    public static byte RESOURCE_ILLUSTRATION_STATE = 2;
    public static String inputBuffer = "";
    public static boolean guestMode = false;
    public static String fcmMainListName = "commonlistFCMMain";
    public static boolean fcmChecked = false;
    public static boolean fcmPassed = false;
    public static String loginListKey = "comlistLogin";
    public static String helpText = "lkjklsdjklfjklsjdflkjkls";
    public static String tipText = "";
    public static String passwordChangeListName = "comlistpasswordchange";
    public static String[] inputKeys = {"passwordupdateinpuaccount", "passwordupdateinputpass", "passwordupdateinputnew",
            "passwordupdateinputrepain"};
    public static String[] passwordValues = {"", "", "", ""};
    public static String[] suffixValue = null;
    public static String accountName = "";
    public static final String[] backgroundSprites;
    public static final short[] bottomBarBounds;
    public static final short[] topBarBounds;
    public static final String[] bootSprites;
    public static String cloudSpriteA;
    public static String brandSprite;
    public static final String[] iconSpriteNames;
    public static String[] backgroundSprites2;
    public static int frameCounter;

    public static void draw()
    {
   
        BasePaint.setColor(DialogUi.paletteColors[0]);      
        BasePaint.fillRect(0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        // Painting order sets the layering: fill, top bar, backgrounds, strips, clouds and brand,
        // boot sprites, bottom bar, edge tiles, then icons on top.
        drawPngStrip(scrollA, barY[0], topBarBounds);
        BaseRes.drawSprite(backgroundSprites[0], 0);
        BaseRes.drawSprite(backgroundSprites[1], 0);
        BaseRes.drawSprite(iconSpriteNames[4], 0);
        BaseRes.drawSprite(iconSpriteNames[5], 0);
            
        for(int strip = 0; strip < backgroundSprites2.length; strip++) {
            BaseRes.drawSprite(backgroundSprites2[strip], 0);
        }
        BaseRes.drawSprite(cloudSpriteA, 0);
        BaseRes.drawSprite(brandSprite, 0); 
        for(int boot = 0; boot < bootSprites.length; boot++) {
            BaseRes.drawSprite(bootSprites[boot], 0);
        }
        drawPngStrip(bottomBarY, barY[1] - BaseRes.getResHeight(5524, 0), bottomBarBounds);
        // The edge tiles are repeated across the full width only when the bar has left the screen
        // edge. Each step uses the tile's own width, so there is no gap.
        if(barY[0] > 0) {
            for (int j = 0; j < DialogUi.screenWidth; j += BaseRes.getResWidth(2975, 0))
            {
                BaseRes.drawPng(2975, j, barY[0] - BaseRes.getResHeight(2975, 0), 1);
            }
        }
        if(barY[1] < DialogUi.screenHeight) {
            for (int i = 0; i < DialogUi.screenWidth; i += BaseRes.getResWidth(2975, 0))
            {
                BaseRes.drawPng(2975, i, barY[1], 0);
            }               
        }
        BaseRes.drawSprite(iconSpriteNames[0], 0); 
        BaseRes.drawSprite(iconSpriteNames[1], 0);
        BaseRes.drawSprite(iconSpriteNames[2], 0);
        BaseRes.drawSprite(iconSpriteNames[3], 0);

        if(!ChatSystem.getChannelId().equals("FCM") ){
            drawStatusLine();
        }

        // The warning banner is drawn only outside whitelisted channels, only when no skip prefix
        // matches, and only in state 1.
        if (!isChannelWhitelisted()) {
            String mch = ChatSystem.getMotherChannelId();
            String ch = ChatSystem.getChannelId();
            boolean skip = mch.startsWith("FanTi") 
                || ch.startsWith("foreign")
                || ch.startsWith("windowsPhone");
            if (!skip && state == 1) {
                drawWarningBanner();
            }
        }
    }

    public static void initSuffixList()
    {
        int itemHeight = TipDialog.getItemHeight(28);
        // Height is one item height plus 15 plus 45 for each suffix. For example, three suffixes
        // and a 30 pixel item give 30 + 15 + 135 = 180. suffixValue must be set before this runs,
        // or the length read fails.
        int h = itemHeight + 15 + suffixValue.length * 45;
        suffixBounds = new short[] { (short)((DialogUi.screenWidth - 150)/2),
                                    (short)((DialogUi.screenHeight - h)/2), 
                                    150, 
                                    (short)h};
        
        // The old menu is removed first, so calling this again rebuilds the list instead of adding
        // to it.
        MenuBuffer.removeMenu("suffixlist", true);
        CommandBuffer.add("suffixlist_return", 28, 2547, 2547, "", 50);
        for(int i=0; i<suffixValue.length; i++) {
            CommandBuffer.add("suffixlist_"+suffixValue[i], 28, -1, -1, "", 140); 
        }
        
        int failCreateIndex = MenuBuffer.addGroup("suffixlist");
        // Items are placed only when creating the group returns 0. On any other result the
        // commands exist but no menu shows them.
        if(failCreateIndex == 0) {
            for(int i=0; i<suffixValue.length; i++) {
                MenuBuffer.addPositionedItem("suffixlist", "suffixlist_"+suffixValue[i], 
                                                suffixBounds[0], 
                                                suffixBounds[1] + 5 + 45*i);
            }

            // The return button sits 5 pixels inside the bottom right corner of the suffix box.
            MenuBuffer.addPositionedItem("suffixlist", "suffixlist_return", 
                    suffixBounds[0] + suffixBounds[2] - 5 - 50, 
                    suffixBounds[1] + suffixBounds[3] - itemHeight - 5);
        }
    }

    // Returns -1 while the login flow is still running, otherwise 0 or 1.
    public static int checkLoginState() {
        int code;
        int result;
        if (loadStep==0){
            code = TipDialog.pollAction();
            // Any action from the tip dialog ends the flow at once with 0, before the login texts
            // are read.
            if (code >= 0) {
                return 0; 
            }        
            result = 0;
            String action = LoginScreen.homeText;
            String dest = LoginScreen.infoText;
            // An empty info text or "-1" skips the account login screen. The home text is then
            // checked on this same call.
            if (!dest.equals("") && !dest.equals("-1")) {
                if (checkNetworkStatus() == 1) {
                    AccountScreens.initLoginScreen(confirmed);
                    loadStep = 1;
                    result = 1;
                }
            }
            
            // result stays 0 only when step 1 was not started. This keeps both branches from
            // running on one call.
            if (result == 0 && !action.equals("")) {
                if (action.equals("-1")) {
                    return 1;
                }
                if (GameSettings.isLastResultValid()) {
                    return 1;
                }
                relayout();
                loadStep = 2;
            }
        } else if (loadStep == 1) {
            code = AccountScreens.updateLoginState();
            if (code == 0) {
                String connect = LoginScreen.infoText;
                if (connect.equals("1")) {
                    return 0;
                }
                String action = LoginScreen.homeText;
                if (action.equals("-1")) {
                    return 0;
                }
                if (action.equals("0") || action.equals("1")) {
                    if (GameSettings.isLastResultValid()) {
                        // After a valid stored result, only an info text of "0" counts as success
                        // here. Other values still end the flow, with 0.
                        if (connect.equals("0")) {
                            return 1;
                        }
                        return 0;
                    }
                    // Relayout must run before loadStep becomes 2, because the register flow draws
                    // with the new layout on the next poll.
                    relayout();
                    loadStep = 2;
                } else {
                    return 0;
                }
            } else if (code == 1) {
                String action = LoginScreen.homeText;
                if (action.equals("-1")) {
                    return 1;
                }
                if (action.equals("0") || action.equals("1")) {
                    if (GameSettings.isLastResultValid()) {
                        return 1;
                    }
                    relayout();
                    loadStep = 2;   
                }
            }
        } else if (loadStep == 2) {
            code = runRegisterFlow();
            if (code == 0) {
                String action = LoginScreen.homeText;
                if (action.equals("-1")) {
                    return 1;
                }
                if (action.equals("1")) {
                    return 0;
                }
                if (action.equals("0")) {
                    return 1;
                }
                return 0;
            }
            if (code == 1) {
                // When the info text is "1", the register flow counts as a success only if a
                // non-empty session id was stored. A null or empty id returns 0.
                if (LoginScreen.infoText.equals("1")) {
                    String sessionId = GameSettings.getSessionId();
                    if (sessionId != null && !sessionId.equals("")) {
                        return 1;
                    }    
                    return 0;
                }
                return 1;
            }
        }
        return -1;
    }

    public static void updateFrame()
    {
        
        // Stage 16 hands the whole frame to the agreement dialog and skips the panel resize and
        // the overlays.
        if (stage == 16) {
            AgreementDialog.runStage();
        } else {
            updatePanelSize(0, 0);
            // A pending login forces one role screen frame under a dim layer. The flag is cleared
            // so this happens only once.
            if (loginPending)
            {
                loginPending = false;
                drawRoleScreen();
                BasePaint.fillAlphaRect(0, 60, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            } else
            {
                // Stages that draw their own full screen skip the dimmed role background. All
                // other stages get it behind their dialog.
                if (stage != 1 && stage != 4 && stage != 2 && stage != 11 && stage != 3)
                {
                    loginPending = false;
                    drawRoleScreen();
                    BasePaint.fillAlphaRect(0, 60, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                }
            }
            if (stage == 1)
            {
            	drawRoleScreen();
            } else if (stage == 2)
            {
                drawPasswordChange();
            } else if (stage == 11)
            {
                drawRealNameScreen();
            } else if (stage == 3)
            {
                drawRoleList();
            } else if (stage == 4)
            {
                DialogUi.drawIlluDialogWithIcon();
            } else if(stage == 13) {
                AccountScreens.drawLoginScreen();
            } else if(stage == 14) {
                AccountScreens.drawUnbindScreen();
            } else if (stage == 5)
            {
                TipDialog.drawTip();
            } else if (stage == 6)
            {
                clearPending();
            } else if (stage == 7)
            {
                TipDialog.drawTip();
            } else if (stage == 12) {
                
                TipDialog.drawTip();
            } else if (stage == 8) {
                TipDialog.drawTip();
            } else if (stage == 9)
            {
                drawPanel(14, 14);
            } else if (stage == 10)
            {
                drawInfoDialog();
            } 
            // A visible tip draws last, over every stage, with its own lighter dim layer.
            if (TipDialog.visible)
            {
                BasePaint.fillAlphaRect(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                // The timeout message is replaced by a different text unless the chat entry screen
                // is open, in which case it is set to the same text again.
                if (TipDialog.getMessage().equals(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null)))
                {
                    if(ChatEntryScreen.open) {
                        TipDialog.setMessage(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null));
                    } else {
                        TipDialog.setMessage(Localizer.getText(1619, "di_\u63d0\u793a\u670d\u5f02\u91cd\u8bd5", null));
                    }
                }
                TipDialog.drawTip();
            }
        }
    }

    
   public static void layoutLoginButtons()
   {
       updatePanelSize(0, 0);
       
       helpText = Localizer.getText(2138, "di_\u60a8\u597d", null) + ",.";
     
       headerHeight = (DialogUi.fontHeight * 5) + 3;
       if(headerHeight > panelHeight - (rowGap * 3) - 130 - colorNormal - bottomGap) {
           headerHeight = (panelHeight - (rowGap * 3) - 130 - colorNormal - bottomGap) - 10;
       }
       // This assignment replaces the value capped above, so the header height always follows the
       // panel height, the resource height, five row gaps and the two bottom values.
       headerHeight = panelHeight - BaseRes.getResHeight(10497, 0) - rowGap * 5 - colorNormal - bottomGap;

       TipDialog.measureWrappedHeight(helpText, panelWidth - margin * 2 + 10);
       
        // Row gap is recomputed after the header, so the header uses the gap left by the previous
        // layout. Calling this method twice can move the header.
        rowGap = ((BaseRes.getResHeight(10406, 0) - BaseRes.getResHeight(10497, 0)) / 2 - bottomGap - colorNormal) / 3;
        
        String[] arrsLoginBtns = { "PassWrodBangding", "passwordChange", "passwordReturn", "passwordEnterGame" };
        String[] arrsBtnsString = { "\u624b\u673a\u7ed1\u5b9a", "\u5bc6\u7801\u4fee\u6539", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
        short[] ids = { 8650, 8653, 8495, 8494 };
        
        // Button sets are picked in order, and each later match overrides an earlier one. The
        // final condition below wins over both channel checks.
        if(ChatSystem.getMotherChannelId().equals("YueNan")) {
            String[] _btns1 = { "passwordChange", "passwordReturn", "passwordEnterGame" };
            String[] _btnsString1 = { "\u5bc6\u7801\u4fee\u6539", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
            short[] _ids1 = {8653, 8495, 8494 };
            arrsLoginBtns = _btns1;
            arrsBtnsString = _btnsString1;
            ids = _ids1;
        }
        
        if(ChatSystem.getChannelId().startsWith("gamebox")
                || ChatSystem.getChannelId().startsWith("g139")
                || ChatSystem.getChannelId().startsWith("king9")
                || ChatSystem.getChannelId().startsWith("king7")) {
            if(GameSettings.isLoginReady()) {
                String[] _btns2 = { "passwordRealName", "passwordReturn", "passwordEnterGame" };
                String[] _btnsString2 = { "\u5b9e\u540d\u8ba4\u8bc1", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
                short[] _ids2 = {10627, 8495, 8494 };
                arrsLoginBtns = _btns2;
                arrsBtnsString = _btnsString2;
                ids = _ids2;
            } else {
                String[] _btns2 = { "PassWrodBangding", "passwordChange", "passwordRealName", "passwordReturn", "passwordEnterGame" };
                String[] _btnsString2 = { "\u624b\u673a\u7ed1\u5b9a", "\u5bc6\u7801\u4fee\u6539", "\u5b9e\u540d\u8ba4\u8bc1", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
                short[] _ids2 = {8650, 8653, 10627, 8495, 8494 };
                arrsLoginBtns = _btns2;
                arrsBtnsString = _btnsString2;
                ids = _ids2;
            }
        }
        
        if ((ChatSystem.getMotherChannelId().equals("YueNan"))
               || ((ChatSystem.getMotherChannelId().startsWith("g139")) && (ChatSystem.getChannelId().startsWith("googleplay"))) 
               || ((ChatSystem.getMotherChannelId().startsWith("gamebox")) && (ChatSystem.getChannelId().startsWith("googleplay"))) 
               || (ChatSystem.getChannelNum().startsWith("0200010000"))
               || (ChatSystem.getChannelNum().equals("0000500500"))
               || (ChatSystem.getChannelNum().equals("0000500600"))
               || (ChatSystem.getChannelNum().equals("0170190001"))
               || (ChatSystem.getMotherChannelId().startsWith("zhihuiyun"))
               || (isWindowsPhonePlatform()))
        {
            String[] _btns2 = { "passwordChange", "passwordReturn", "passwordEnterGame" };
            String[] _btnsString2 = { "\u5bc6\u7801\u4fee\u6539", "\u8fd4\u56de", "\u8fdb\u5165\u6e38\u620f" };
            short[] _ids2 = { 8653, 8495, 8494 };
            arrsLoginBtns = _btns2;
            arrsBtnsString = _btnsString2;
            ids = _ids2;
        }
               
        MenuBuffer.removeMenu(loginListKey, true);
        MenuBuffer.addGroup(loginListKey);
        int cmpitemCarmargin = panelWidth - 10;
        
        // The spacing divides the width left after the margins and all but one button by one less
        // than that count, so the first buttons are spread evenly. Every list chosen above has at
        // least three entries, which keeps the divisor at one or more.
        int itemOffX = (cmpitemCarmargin - margin * 2 - buttonWidth * (arrsLoginBtns.length - 1)) / (arrsLoginBtns.length - 2);        int magX = panelX + margin + 5;
        int y = panelY + panelHeight;
        
        for (int i = 0; i < arrsLoginBtns.length; i++)
        {
            // Every button except the last goes in a row. The last one is centred on its own row
            // above it, using buttonHeight as its width.
            if (i < arrsLoginBtns.length - 1)
            {
                String arrsLoginBut = arrsBtnsString[i];
                CommandBuffer.add(arrsLoginBtns[i], 28, ids[i], ids[i], arrsLoginBut, buttonWidth);
                MenuBuffer.addPositionedItem(loginListKey, arrsLoginBtns[i], magX, y - colorNormal - rowGap);
                magX += buttonWidth + itemOffX;
            } else if (i == arrsLoginBtns.length - 1)
            {
                magX = panelX + (panelWidth - buttonHeight) / 2;
                CommandBuffer.add(arrsLoginBtns[i], 29, ids[i], ids[i], arrsBtnsString[i], buttonHeight);
                MenuBuffer.addPositionedItem(loginListKey, arrsLoginBtns[i], magX, y - bottomGap - colorNormal - rowGap * 2);
            }
        }
    }
    
    
    public static int handleResourceUpdate() {
        // Two-state loop. The intro state passes on any settings result other than 1. A 1 opens
        // the illustration dialog, with item 1 preselected.
        if (currentState == RESOURCE_INTRO_STATE) {
            int res = updateSettingsMenu();
            if(res != 1) {
                return res;
            }
            String dialogText = Localizer.getText(1545, "di_\u8bf4\u660e\u8d44\u6e90\u66f4\u65b0", null);
            DialogUi.showDialogText(dialogText, 1);
            MenuBuffer.setSelected("illu", 1);
            currentState = RESOURCE_ILLUSTRATION_STATE;
        } else if (currentState == RESOURCE_ILLUSTRATION_STATE) {
            int result = DialogUi.pollIlluDialogCopy();
            // 0 returns to the intro and resets the game settings. 1 clears all records and exits
            // the game. Any other result keeps waiting.
            if(result == 0) {
                currentState = RESOURCE_INTRO_STATE;
                initGameSet();
            } else if(result == 1) {
                ScriptManager.clearAllRecords();
                currentState = RESOURCE_INTRO_STATE;
                ChargeManager.exitGame();
                BaseUtil.exit();
            }
        }
        // -1 means still running, and every finished path returns earlier.
        return -1;
    }

    public static void drawLoginPanel()
    {
        BaseRes.getResHeight(4466, 0);
        int width = BaseRes.getResWidth(4466, 0);
        TipDialog.drawFramedBox(13, panelX, panelY, panelWidth, panelHeight);


        MenuBuffer.drawMenu(beginListName, true, false);
        int fieldEndWidth = BaseRes.getResWidth(4420, 0);
        BaseRes.drawPng(4420, panelX + (panelWidth - labelWidth - fieldEndWidth - 5) / 2, MenuBuffer.getItemY(beginListName, "beginAccountInput") + 3, 0);
        BaseRes.drawPng(4416, panelX + (panelWidth - labelWidth - fieldEndWidth - 5) / 2, MenuBuffer.getItemY(beginListName, "beginpasswordInput") + 3, 0);
        BaseRes.drawPng(6303, MenuBuffer.getItemX(beginListName, "beginAccountSuffix") - BaseRes.getResWidth(6303, 0), MenuBuffer.getItemY(beginListName, "beginAccountSuffix") + (fieldHeight - BaseRes.getResHeight(6303, 0)) / 2, 0);
        BasePaint.setColor(DialogUi.paletteColors[0]);
        // The cursor blinks on a 40 tick cycle and shows for the first 20 ticks. The counter
        // resets past 300 only during the shown half, so it stays bounded.
        blinkTick += 1;
        if (MenuBuffer.getSelected(beginListName) == 0 || MenuBuffer.getSelected(beginListName) == 1) {
            if (blinkTick % 40 < 20) {
                if (blinkTick > 300) {
                    blinkTick = 0;
                }
                // The cursor follows the drawn text width. The password is always drawn as six
                // stars, whatever its real length, so the cursor matches what is shown.
                int offsetX = BasePaint.getStringWidth(MenuBuffer.getSelected(beginListName) == 0 ? account : password.length() == 0 ? "" : "******");
                BasePaint.drawString("|", MenuBuffer.getItemX(beginListName, "beginAccountInput") + 5 + offsetX, MenuBuffer.getItemY(beginListName, MenuBuffer.getSelected(beginListName) == 0 ? "beginAccountInput" : "beginpasswordInput") + (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) / 2, 0);
            }
        }

        TipDialog.drawColoredString(account, MenuBuffer.getItemX(beginListName, "beginAccountInput") + 5, MenuBuffer.getItemY(beginListName, "beginAccountInput") + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.paletteColors[0]);
        // An empty password draws as empty text. Otherwise six stars are drawn, so the length is
        // never shown.
        TipDialog.drawColoredString(password.length() <= 0 ? password : "******", MenuBuffer.getItemX(beginListName, "beginpasswordInput") + 5, MenuBuffer.getItemY(beginListName, "beginpasswordInput") + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.paletteColors[0]);
        TipDialog.drawColoredString(accountName, MenuBuffer.getItemX(beginListName, "beginAccountSuffix") + 5, MenuBuffer.getItemY(beginListName, "beginAccountSuffix") + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.paletteColors[0]);
        
        BaseRes.drawPng(4466, MenuBuffer.getItemX(beginListName, "beginRemenberPassword"), MenuBuffer.getItemY(beginListName, "beginRemenberPassword"), 0);

        String drawString = Localizer.getText(1555, "di_\u8bb0\u4f4f\u5bc6\u7801", null);
        TipDialog.drawColoredString(drawString, MenuBuffer.getItemX(beginListName, "beginRemenberPassword") + width + 3, MenuBuffer.getItemY(beginListName, "beginRemenberPassword") - 2, 0, MenuBuffer.getSelected(beginListName) == 2 ? 16711680 : DialogUi.paletteColors[0]);
        releaseBuffers();

        // The checked mark is drawn over the empty box only when remember password is on.
        if (rememberPassword) {
            BaseRes.drawPng(4465, MenuBuffer.getItemX(beginListName, "beginRemenberPassword"), MenuBuffer.getItemY(beginListName, "beginRemenberPassword"), 0);
        }

        short[] arrsAccount360 = {-1, -1, -1, 4398, 4412, 4410, 6077, 6079, 6078};
        String[] loginBegin5game = {"beginAccountInput", "beginpasswordInput", "beginRemenberPassword", "beginlogin", "beginRegedit", "beginGuest", "beginSetting", "beginFindPassword", "beginQuitGame"};
        // Only entries 6 to 8 get images here. The earlier entries are drawn by the menu or the
        // code above.
        for (int i = 6; i < 9; i++) {
            BaseRes.drawPng(arrsAccount360[i], MenuBuffer.getItemX(beginListName, loginBegin5game[i]), MenuBuffer.getItemY(beginListName, loginBegin5game[i]), 0);
        }
    }

    public static void layoutPasswordPanel()
    {
        // Panel size and position now come from the resource, replacing the fixed 360 by 240
        // default, so later layouts use these values.
        panelWidth = BaseRes.getResWidth(10455, 0);
        panelHeight = BaseRes.getResHeight(10455, 0);
        panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
        panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
        
        labelWidth = BaseRes.getResWidth(10463, 0);
        
        passwordValues = new String[] { "", "", "", "" };                
        contentOrigin = new short[] { (short)(panelX + (panelWidth-(labelWidth + BaseRes.getResWidth(10457, 0)))/2), 
                           (short)panelY, 
                           (short)(panelWidth-(panelWidth-(labelWidth + BaseRes.getResWidth(10457, 0)))*2/2),
                           (short)panelHeight};
        // The space left after the button, label and three fields is split into seven equal gaps
        // for vertical spacing.
        contentOffsetY = (int)(contentOrigin[3]-(colorHighlight + DialogUi.fontHeight + fieldHeight * 3 + 15))/7;
        // The input buffers are cleared by key, so old text does not reappear when the panel opens
        // again.
        for (int editIndex = 0; editIndex < passwordValues.length; editIndex++) {
            BaseInput.clearText(inputKeys[editIndex]);
        }        
        String[] items = { "passwordUpdateInput1", "passwordUpdateInput2", "passwordUpdateInput3", "passwordUpdateInput4", "passwordUpdateSure", "passwordUpdateRetrun" };
        String[] itemNames = { "\u8d26\u53f7", "\u5bc6\u7801", "\u65b0\u5bc6\u7801", "\u91cd\u590d", "\u786e\u5b9a ", "\u8fd4\u56de" };
        short[] icons = { -1, -1, -1, -1, 10461, 10462 };
      
        MenuBuffer.removeMenu(passwordChangeListName, true);
        MenuBuffer.addGroup(passwordChangeListName);
        
        int passcW = BaseRes.getResWidth(10457, 0);
        BaseRes.getResHeight(10457, 0);
        int y = contentOrigin[1] + contentOffsetY + contentOffsetY * 2 + DialogUi.fontHeight;
        // Entries 0 to 3 are the input fields, stacked with 5 pixels between them. 4 is the
        // centred confirm button. 5 is the return button at the panel's top right.
        for (int i = 0; i < 6; i++)
        {
            if (i < 4)
            {
                CommandBuffer.addWithCode(items[i], labelWidth, fieldHeight);
                MenuBuffer.addPositionedItem(passwordChangeListName, items[i], contentOrigin[0] + 10 + passcW + 5, y);
                y += fieldHeight + 5;
            } else if (i == 5)
            {
                CommandBuffer.addWithCode(items[i], BaseRes.getResWidth(10352, 0), BaseRes.getResHeight(10352, 0));
                MenuBuffer.addPositionedItem(passwordChangeListName, items[i], panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY);
            } else
            {
                CommandBuffer.add(items[i], 28, icons[i], icons[i], itemNames[i],buttonWidth);
                MenuBuffer.addPositionedItem(passwordChangeListName, items[i], i == 4 ? panelX + (panelWidth - buttonWidth) / 2 : contentOrigin[0] + contentOrigin[2] - buttonWidth - 10, contentOrigin[1] + contentOrigin[3] - contentOffsetY - colorHighlight);
            }
        }
        
        // The cursor blink restarts from the shown phase each time the panel is laid out.
        blinkTick = 0;
    }

    public static int checkHelpCommand()
    {
        int key = AttackMsgs.CommandGroupTable.handleTouch("NewHelpCmd");

        String[] itemList = {"helpconnectguesthelp", "helpfindpassword", "help_net", "help_netCenter", "help_netBBS", "updatePasswordhelp"};

        // A touched help command maps to 1 to 6 by its place in itemList. A key with no match
        // falls through to the dialog check below.
        if (key >= 0)
        {
            for (int i = 0; i < 6; i++)
            {
                if (helpKeyNames[key] == itemList[i])
                {
                    return i + 1;
                }
            }
        }
        
        key = TipDialog.update();
        boolean isNextHelp = false;
        // helpKeyState 1 means the help is open for paging. One key opens it, another closes it,
        // and a third asks for the next page. Input state is cleared after each one, so a press is
        // not handled twice.
        if(key == 0) {
            if (BaseInput.isSingleKeyPressed(262144)) {
                TipDialog.markPress();
                helpKeyState = 1;
                BaseInput.clearState();
            }
            if (helpKeyState != 0) {
                if (helpKeyState == 1) {
                    if (BaseInput.isSingleKeyPressed(1)) {
                        helpKeyState = 0;
                        BaseInput.clearState();    
                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        BaseInput.clearState();
                        isNextHelp = true;
                    }
                }
            }
            int itemID = 2;
            if(helpKeyState == 1) {
                itemID = 3;
            }
            String temp = MenuBuffer.getItem(helpListName, itemID);
            // The selected item's name ending decides the result: "2" acts as a next request, and
            // "1" keeps the help open.
            if (temp.endsWith("2")) {
                key = 2;
            } else if (temp.endsWith("1")) {
                helpKeyState = 1;
                return -1;
            }
        }
        // 0 is returned only while the help is open and a next request arrived from a key or the
        // menu. Otherwise -1 is returned.
        if ((key == 2 || isNextHelp) && helpKeyState == 1) {
            return 0;
        }
        return -1;

    }
}
