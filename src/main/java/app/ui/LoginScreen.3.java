package app.ui;

import app.store.VerticalScrollCache;
import app.data.Localizer;
import app.data.PlatformInfo;
import app.store.MenuBuffer;
import app.store.ScrollList;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;

public class LoginScreen {
    public static String statusText;
    public static byte countryState;
    public static short selectedCountry;
    public static int buttonWidth;
    public static byte countryFocus;
    public static boolean autoLogin;
    public static long[][] countryIds;
    public static String hintText;
    public static short[][] activityButtons;
    public static byte activitySelection;
    public static String activityText;
    public static int alterSelection;
    public static int charSelection;
    public static short[] buttonRectA;
    public static int[] buttonRectB;
    public static int homeFlag;
    public static int[] buttonRectC;
    public static int nextScreen;
    public static int hintCount;
    public static int[] buttonRectD;
    public static short[] listRect;
    public static int charCount;
    public static int hostCount;
    public static boolean navLocked;
    public static int listItemCount;
    public static int hintCol;
    public static byte charFocus;
    public static String[] accountList;
    public static int maxCompage;
    public static int compageValue;
    public static int defaultDetail;
    public static long[] charatorIds;
    public static final int screenWidth = BaseUtil.getScreenW ();
    public static final int screenHeight = BaseUtil.getScreenH ();
    public static int lineHeight = BasePaint.getFontHeight ();
    public static String platformName;
    public static String platformVersion;
    public static String bindName;
    public static boolean platformEnabled;
    public static String bindLabel;
    public static String[] registValues;
    public static boolean autoLogin2;
    public static byte state;
    public static byte buttonMode;
    public static byte loginMode;
    public static byte serverMode;
    public static byte charMode;
    public static byte accountMode;
    public static String[] contactUsText;
    public static final String regionDefault;
    public static int[] counterArray;
    public static final String[] categoryNames;
    public static final String[][] settingOptions;
    public static short[] buttonIds;
    public static final String[] buttonLabels;
    public static String accKey;
    public static String accountKey;
    public static String alterAccount;
    public static String bindText2;
    public static String bindText3;
    public static String bindText4;
    public static String accountCache;
    public static String bindText1;
    public static long chosenCountry;
    public static String activityKey;
    public static String detailKey;
    public static int lastChannel;
    public static String labelText;
    public static String nameText;

    public static void handleLoginInput () {
        if (BaseInput.isSingleKeyPressed (262144)) {
            TipDialog.markPress ();
            String menuKey = accKey;
            MenuBuffer.setSelected (menuKey, MenuBuffer.getNextSlot (menuKey) - 1);
            BaseInput.clearState ();
        }

        if (MenuBuffer.runMenu (accKey, 3).endsWith ("2")) {
            byte second = MenuBuffer.getSelected (accKey);

            if (second == 0) {
                if (GameConfig.getMotherChannelId ().equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (68, "", null));
                } else if (labelText.equals ("") ) {
                    resetPendingAction ();
                    TipDialog.showNotice (Localizer.getText (1453, "", null));
                } else {
                    nextScreen = 59;
                    DialogUi.showIlluDialog (labelText, (short) - 1, "", 0);
                }
            } else if (second == 1) {
                openAccountPage ();
            } else if (second == 2) {
                if (GameConfig.getMotherChannelId ().equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (68, "", null));
                } else if (nameText.equals ("") ) {
                    openResetPassword ();
                    TipDialog.showNotice (Localizer.getText (1454, "", null));
                } else {
                    nextScreen = 60;
                    DialogUi.showIlluDialog (nameText, (short) 5977, null, 0);
                }
            } else if (second == 3) {
                nextScreen = getMenuResult ();
            }

        }
    }

    public static void syncCharacters () {
        ScrollList.removeList (activityKey);

        int minHeight = lineHeight * 2;

        if (minHeight < 50) {
            minHeight = 50;
        }

        if (ScrollList.addList (activityKey, listRect) == 0) {

            for (int i = 0; i < listItemCount; i++) {
                ScrollList.appendItemSize (activityKey, minHeight);
            }

        }
    }

    public static int handleActivityMenu () {
        String s2 = BaseInput.getText ("activityAcc");

        if ( (s2 != null) && !s2.equals ("") && !s2.equals (activityText) ) {
            activityText = s2;
        }

        if (BaseInput.isPointerAction (1, activityButtons[0][0], activityButtons[0][1], activityButtons[0][2], activityButtons[0][3]) ) {
            BaseInput.showText ("activityAcc", Localizer.getText (1541, "", null), activityText, 0, 0, 32, 0, false);
        } else if (BaseInput.isPointerAction (1, activityButtons[1][0], activityButtons[1][1], activityButtons[1][2], activityButtons[1][3]) ) {
            activitySelection = 1;
            BaseInput.clearState ();
            return submitStoredLogin ();
        } else if (BaseInput.isPointerAction (1, activityButtons[2][0], activityButtons[2][1], activityButtons[2][2], activityButtons[2][3]) ) {
            activitySelection = 2;

            BaseInput.clearState ();
            return 0;
        } else if (BaseInput.isSingleKeyPressed (65536) ) {

            BaseInput.clearState ();

            if (activitySelection == 0) {
                BaseInput.showText ("activityAcc", Localizer.getText (1541, "", null), activityText, 0, 0, 32, 0, false);
            } else if (activitySelection == 1) {
                return submitStoredLogin ();
            } else if (activitySelection == 2) {
                return 0;
            }

        } else if (BaseInput.isSingleKeyPressed (1) ) {

            if (activitySelection == 0) {
                activitySelection = 2;
            } else {
                activitySelection = (byte) (activitySelection - 1);
            }

        } else if (BaseInput.isSingleKeyPressed (2) ) {
            if (activitySelection == 2) {
                activitySelection = 0;
            } else {
                activitySelection = (byte) (activitySelection + 1);
            }

        } else if (BaseInput.isSingleKeyPressed (131072) ) {
            BaseInput.clearState ();
            return submitStoredLogin ();
        } else if (BaseInput.isSingleKeyPressed (262144) ) {
            BaseInput.clearState ();
            return 0;
        }

        BaseInput.clearState ();
        return -1;
    }

    public static long getCountryValue () {
        int index = ScrollList.getSelected ("chooseCountry");
        return countryIds[selectedCountry][index];
    }

    public static int handleSysDetail () {
        if (VerticalScrollCache.handleInput (detailKey, hintCol == 0 ? 3 : 2) == 2 ||
            (VerticalScrollCache.getState (detailKey) [3] > VerticalScrollCache.getState (detailKey) [7] &&
             (hintCol == 0) ) ) {
            hintCol = 1;
        }

        if (BaseInput.isSingleKeyPressed (262144) ) {

            TipDialog.markPress ();

            MenuBuffer.setSelected ("sysDetail", MenuBuffer.getNextSlot ("sysDetail") - 1);

            BaseInput.clearState ();
        }

        if ( (MenuBuffer.getSelected ("sysDetail") == 0) &&
            (hintCol == 1) && BaseInput.isSingleKeyPressed (1)) {

            hintCol = 0;

            BaseInput.clearState ();
        }

        String s2 = MenuBuffer.runMenu ("sysDetail", hintCol == 1 ? 3 : 2);

        if (s2.endsWith ("2") ) {

            byte second = MenuBuffer.getSelected ("sysDetail");

            MenuBuffer.removeMenu ("sysDetail", true);

            if (second == 0) {
                return 1;
            }

        }

        return -1;
    }

    public static byte[] buildLoginData () {
        BaseIO.openDos ("gameLogin");
        BaseIO.writeLong ("gameLogin", - 1L);
        byte[] data = BaseIO.dos2DataArray ("gameLogin");
        BaseIO.closeDos ("gameLogin");
        return data;
    }

    public static int handleCharSelect () {
        if ( (accountList == null) && (hostCount == 0) ) {
            navLocked = true;
        } else {

            navLocked = false;
            hostCount = defaultDetail;
        }

        if ( (accountList != null) && (hostCount == 0) ) {
            syncCharacters ();
        }

        boolean pressed = false;

        int action = TipDialog.update ();

        if (action == 0) {
            if (BaseInput.isPointerAction (1, buttonRectA[0], buttonRectA[1], buttonRectA[2], buttonRectA[3])) {
                charSelection = 4;
                TipDialog.beginPress (buttonRectA[0], buttonRectA[1], buttonRectA[2], buttonRectA[3]);
                return -1;
            }

            if (BaseInput.isSingleKeyPressed (262144) ) {

                charSelection = 4;
                TipDialog.markPress ();
                return -1;
            }

            if (BaseInput.isPointerAction (1, buttonRectB[0], buttonRectB[1], buttonRectB[2], buttonRectB[3])) {

                charSelection = 1;
                TipDialog.beginPress (buttonRectB[0], buttonRectB[1], buttonRectB[2], buttonRectB[3]);
                return -1;
            }

            if (BaseInput.isSingleKeyPressed (131072)) {
                charSelection = 1;
                TipDialog.markPress();
                return -1;
            }

            if (BaseInput.isPointerAction (1, buttonRectC[0], buttonRectC[1], buttonRectC[2], buttonRectC[3])) {

                charSelection = 3;
                TipDialog.beginPress (buttonRectC[0], buttonRectC[1], buttonRectC[2], buttonRectC[3]);
                BaseInput.clearState();
                return -1;
            }

            if (BaseInput.isPointerAction (1, buttonRectD[0], buttonRectD[1], buttonRectD[2], buttonRectD[3])) {
                charSelection = 2;
                TipDialog.beginPress (buttonRectD[0], buttonRectD[1], buttonRectD[2], buttonRectD[3]);
                BaseInput.clearState();
                return -1;
            }

            if (charSelection != 0) {

                if (BaseInput.isSingleKeyPressed (1)) {
                    if (charSelection <= 4) {
                        charSelection--;
                    }

                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed (2)) {
                    if (charSelection >= 1) {
                        charSelection++;
                    }

                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed (65536)) {
                    BaseInput.clearState();
                    pressed = true;
                }

            }

            charCount = ScrollList.getSelected (activityKey);

            int action2 = ScrollList.processInput (activityKey, 3);

            if (ScrollList.getItemCount (activityKey) != 0) {

                if (action2 == ScrollList.getItemCount (activityKey)) {
                    if ( (ScrollList.getItemCount (activityKey) - 1) == (ScrollList.getItemCount (activityKey) - 1) ) {
                        charSelection = 1;
                    }

                } else if (action2 <= - 100) {
                    charSelection = 0;
                } else if (action2 >= 10000) {
                    charSelection = 0;
                    BaseInput.clearState();
                    pressed = true;
                }

            }

        }

        String cameraIdx = BaseInput.getText ("compage");

        if (!cameraIdx.equals ("") && BaseUtil.isDigital (cameraIdx) && (compageValue != 0) &&
            !cameraIdx.equals ("" + compageValue) && !navLocked) {

            int temp = BaseUtil.intValue (cameraIdx);

            if ( (temp >= 1) && (temp <= maxCompage)) {
                compageValue = temp;

                clearServerNames();
                layoutPanels();

                navLocked = true;

                BaseInput.clearText ("compage");
            }

        }

        if (navLocked) {
            TipDialog.showGlass();
        }

        if (pressed || (action == 2)) {

            if (charSelection == 0) {
                return 0;
            }

            if (charSelection == 1) {
                return 1;
            }

            if (charSelection == 2) {
                return 2;
            }

            if (charSelection == 3) {
                return 3;
            }

            if (charSelection == 4) {
                return 4;
            }

        }

        return -1;
    }

    public static void loadStatValues () {
        for (int lp1 = 0; lp1 < 17; lp1++) {
            counterArray[lp1] = ScriptManager.getSetting (lp1);
        }
    }

    public static void handleAlterAccount () {
        String s2 = BaseInput.getText ("alterAcc");

        if (!s2.equals ("") && !s2.equals (alterAccount)) {
            alterAccount = s2;
        }

        s2 = BaseInput.getText ("originPassword");
        if (!s2.equals ("") && !s2.equals (bindText2)) {
            bindText2 = s2;
        }

        s2 = BaseInput.getText ("newPassword");
        if (!s2.equals ("") && !s2.equals (bindText3)) {
            bindText3 = s2;
        }

        s2 = BaseInput.getText ("surePassword");
        if (!s2.equals ("") && !s2.equals (bindText4)) {
            bindText4 = s2;
        }

        if (BaseExt.getCurPatForm() == 3) {
            alterAccount = BaseInput.getText ("alterAcc", alterAccount);
            bindText2 = BaseInput.getText ("originPassword", bindText2);
            bindText3 = BaseInput.getText ("newPassword", bindText3);
            bindText4 = BaseInput.getText ("surePassword", bindText4);

            if (alterSelection == 0) {
                BaseInput.showText (1, "alterAcc", Localizer.getText (1537, "", null), alterAccount, 0, 3, 16, 0, false);
            } else if (alterSelection == 1) {
                BaseInput.showText (1, "originPassword", Localizer.getText (1538, "", null), bindText2, 0, 6, 12, 0, false);
            } else if (alterSelection == 2) {
                BaseInput.showText (1, "newPassword", Localizer.getText (1539, "", null), bindText3, 0, 6, 12, 0, false);
            } else if (alterSelection == 3) {
                BaseInput.showText (1, "surePassword", Localizer.getText (1540, "", null), bindText4, 0, 6, 12, 0, false);
            }
        }

        alterSelection = MenuBuffer.getSelected (accountCache);
        String str = MenuBuffer.runMenu (accountCache, 3);
        if (str.endsWith ("2")) {

            if (alterSelection == 0) {
                BaseInput.showText (BaseExt.getCurPatForm() == 3 ? 1 : 0, "alterAcc", Localizer.getText (1537, "", null), alterAccount, 0, 3, 16, 0, false);
            } else if (alterSelection == 1) {
                BaseInput.showText (BaseExt.getCurPatForm() == 3 ? 1 : 0, "originPassword", Localizer.getText (1538, "", null), bindText2, 0, 6, 12, 0, false);
            } else if (alterSelection == 2) {
                BaseInput.showText (BaseExt.getCurPatForm() == 3 ? 1 : 0, "newPassword", Localizer.getText (1539, "", null), bindText3, 0, 6, 12, 0, false);
            } else if (alterSelection == 3) {
                BaseInput.showText (BaseExt.getCurPatForm() == 3 ? 1 : 0, "surePassword", Localizer.getText (1540, "", null), bindText4, 0, 6, 12, 0, false);
            } else if (alterSelection == 4) {
                if (alterAccount.equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (1537, "", null));
                } else if (bindText2.equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (1538, "", null));
                } else if (bindText3.equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (1539, "", null));
                } else if (bindText4.equals ("") ) {
                    TipDialog.showWarning (Localizer.getText (1479, "", null));
                } else if (!bindText4.equals (bindText3)) {
                    TipDialog.showWarning (Localizer.getText (1480, "", null));
                } else if (bindText4.length () < 6) {
                    TipDialog.showWarning (Localizer.getText (1481, "", null));
                } else if (!BaseUtil.isDigitalOrEn (bindText4) ||
                    !BaseUtil.isDigitalOrEn (bindText3) ) {
                    TipDialog.showWarning (Localizer.getText (1621, "", null));
                } else {
                    requestPasswordChange (alterAccount, bindText2, bindText3, bindText4);
                    TipDialog.showNotice (Localizer.getText (1455, "", null));
                }
            } else if (alterSelection == 5) {
                layoutButtons ();
            }
        }
    }

    public static int getMenuResult () {
        return lastChannel;
    }

    public static long handleCharatorSelect () {
        int action = TipDialog.update ();
        boolean pressed = false;

        if (action == 0) {
            if ( (charFocus == 1) && (MenuBuffer.getSelected ("charators") == 0) ) {
                if (BaseInput.isSingleKeyPressed (1)) {
                    charFocus = 0;
                    BaseInput.clearState ();
                    return -1L;
                }

                if (BaseInput.isSteadyKeyPressed (1)) {
                    charFocus = 0;
                    BaseInput.clearState ();
                    return -1L;
                }
            }

            if (BaseInput.isSingleKeyPressed (262144)) {
                charFocus = 1;
                MenuBuffer.setSelected ("charators", 0);
                TipDialog.markPress ();
                BaseInput.clearState ();
                return -1L;
            }

            String result = MenuBuffer.runMenu ("charators", charFocus == 1 ? 3 : 2);

            if (result.endsWith ("2")) {
                BaseInput.clearState ();
                pressed = true;
            } else {
                if (result.endsWith ("1")) {
                    charFocus = 1;
                    return -1L;
                }

                pressed = false;
            }

            int listAction = ScrollList.processInput ("charators", charFocus != 0 ? 2 : 3);

            if ( (ScrollList.getItemCount ("charators") > 0) || (charFocus != 0) ) {
                if ( (listAction == ScrollList.getItemCount ("charators")) && (charFocus == 0) ) {
                    charFocus = 1;
                    BaseInput.clearState ();
                } else if (listAction <= - 100) {
                    charFocus = 0;
                } else if (listAction >= 10000) {
                    charFocus = 0;
                    pressed = true;
                }
            }
        }

        if ( (action == 2) || pressed) {
            if (charFocus == 0) {
                int index = ScrollList.getSelected ("charators");
                return charatorIds[index];
            }

            if (charFocus == 1) {
                return 0L;
            }
        }

        return -1L;
    }

    public static void closeAll () {
        releaseLoginMenus ();
        releaseListBuffers ();
        releaseDialogBuffers ();
        DialogUi.setActive (false);
    }

    public static void handleChooseCountry () {
        int action = TipDialog.update ();
        boolean pressed;

        if (action == 0) {
            if (BaseInput.isSingleKeyPressed (131072)) {
                countryFocus = 1;
                TipDialog.markPress ();
                MenuBuffer.setSelected ("chooseCountry", 0);
                BaseInput.clearState ();
                return;
            }

            if (BaseInput.isSingleKeyPressed (262144)) {
                countryFocus = 1;
                TipDialog.markPress ();
                MenuBuffer.setSelected ("chooseCountry", MenuBuffer.getNextSlot ("chooseCountry") - 1);
                BaseInput.clearState ();
                return;
            }

            if ( (countryFocus == 1) && (MenuBuffer.getSelected ("chooseCountry") == 0) ) {
                if (BaseInput.isSingleKeyPressed (1)) {
                    countryFocus = 0;
                } else if (BaseInput.isSteadyKeyPressed (1)) {
                    BaseInput.clearState ();
                }
            }

            String result = MenuBuffer.runMenu ("chooseCountry", countryFocus == 1 ? 3 : 2);

            if (result.endsWith ("2")) {
                BaseInput.clearState ();
                pressed = true;
            } else {
                if (result.endsWith ("1")) {
                    countryFocus = 1;
                    return;
                }

                pressed = false;
            }

            int listAction = ScrollList.processInput ("chooseCountry", countryFocus != 0 ? 2 : 3);

            if ( (ScrollList.getItemCount ("chooseCountry") > 0) || (countryFocus != 0) ) {
                if ( (listAction == ScrollList.getItemCount ("chooseCountry")) && (countryFocus == 0) ) {
                    countryFocus = 1;
                    BaseInput.clearState ();
                } else if (listAction <= - 100) {
                    countryFocus = 0;
                } else if (listAction >= 10000) {
                    countryFocus = 0;
                    pressed = true;
                }
            }
        } else {
            pressed = false;
        }

        if ( (action == 2) || pressed) {
            if (countryFocus == 0) {
                ServerConnector.setStep (0);
                ServerConnector.connect (countryIds[selectedCountry][ScrollList.getSelected ("chooseCountry")], null, 1);
                switchScreen (30);
            } else if (countryFocus == 1) {
                byte selected = MenuBuffer.getSelected ("chooseCountry");

                if (selected == 0) {
                    if (selectedCountry == 0) {
                        showCountry ((short) 1);
                        CommandBuffer.setCoords("countrylist_change", 3137, 3137);
                    } else if (selectedCountry == 1) {
                        showCountry ((short) 0);
                        CommandBuffer.setCoords("countrylist_change", 3138, 3138);
                    }
                } else if (selected == 1) {
                    countryState = 4;
                    ServerConnector.showWaiting (Localizer.getText (1548, "", null));
                } else if (selected == 2) {
                    closeCountryScreen ();
                }
            }
        }
    }

    public static void loadPlatformInfo () {
        PlatformInfo.load ();
        platformName = PlatformInfo.getName ();
        platformVersion = PlatformInfo.getVersion ();
        platformEnabled = PlatformInfo.isEnabled ();
    }

    public static int handleCountryScreen () {
        if (countryState == 0) {
            handleChooseCountry ();
        } else if (countryState == 2) {
            int result = handleCountryConfirm ();

            if (result == 0) {
                showCountry ((short) 0);
            } else if (result == 1) {
                chosenCountry = getCountryValue ();
                switchScreen (23);
            }
        } else if ( (countryState == 4) && (ServerConnector.getWaitingState () == 0) ) {
            countryState = 0;
        }

        return -1;
    }

    public static void layoutButtons () {
        nextScreen = 8;
        buttonWidth = (short) (screenWidth / 2);

        int bottomHeight = TipDialog.getItemHeight (0);
        int itemHeight = TipDialog.getItemHeight (1);
        int height = screenHeight;
        int step = itemHeight + 10;
        int top = (height - (buttonIds.length - 1) * step) / 2;

        MenuBuffer.removeMenu (accKey, true);
        MenuBuffer.removeAllItems (accKey);

        for (int i = 0; i < buttonIds.length; i++) {
            String itemName = "" + i;
            int style = i == 3 ? 1 : 0;
            CommandBuffer.add(itemName, style, buttonIds[i], buttonIds[i], buttonLabels[i], buttonWidth);
            // the fourth button sits at the bottom of the screen
            MenuBuffer.addPositionedItem (accKey, itemName, (screenWidth - buttonWidth) / 2,
                                          i == 3 ? screenHeight - 20 - bottomHeight : i * step + top);
        }
    }
}
