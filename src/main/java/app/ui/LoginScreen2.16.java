package app.ui;

import app.data.GameSettings;
import app.data.Localizer;
import app.charge.ChatEntryScreen;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

// Login screen state and its per-frame update: dispatches on drawMode and drives the
// hotline, password recovery, password change and guest account dialogs.
public class LoginScreen2 {
   public static byte lastMode;
   public static int[] backgroundPos;
   public static String[] menuLabels;
   public static int scrollOffset;
   public static int selectedIndex;
   public static int rowHeight;
   public static String bindMessage;
   public static String[] itemNames;
   public static int cursorIndex;
   public static int[] itemOffsets;
   public static byte nextState;
   public static int[] buttonRects;
   public static boolean isLogin;
   public static boolean isLoad;
   public static int currentKeyPosition;
   public static boolean busy3;
   public static byte listType;
   public static byte drawMode;
   public static int[] listRows;
   public static String helpListKey = "comlisthelp";
   public static int visibleCount;
   public static int topIndex;
   public static short[] listRect;
   public static String[] entryTexts;
   public static int scrollStep;
   public static short[] panelRect;
   public static int frameCount;
   public static short[] titleRect;
   public static int selectedRow;
   public static int rowCount;
   public static String accountName3 = "";
   public static String storedText = "";
   public static boolean rememberPassword = true;
   public static boolean enabled = true;
   public static String accountDetailKey = "acnoiceDetail";
   public static String connectError = "";
   public static String fcmListKey = "commonlistFCMMain";
   public static short[] menuIconIds = {128, 129, 130, 131, 132, 717, 718, 719};
   public static short[] menuFrameIds = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
   public static String languageLabel = Localizer.getText(1958, "di_国汉", null);
   public static String loginListKey = "comlistLogin";
   public static String inputText = "";
   public static long lastLoginTime = 0L;
   public static String[] passwordValues = {"", "", "", ""};
   public static String accountName = "";

   /**
    * Runs once per frame and dispatches on drawMode. Returns -1 while the screen stays on its
    * current dialog; any other value is an action the caller must handle, passed up from the
    * mode-1, mode-6 or mode-10 handlers.
    */
   public static int handleLoginState() {
      // While a TipDialog tip is showing, it takes all input and no drawMode branch runs that
      // frame.
      if (TipDialog.showing) {
         if (TipDialog.getButtonResult() >= 0) {
            // The text is compared as a full localized string, so a reworded entry 1619 stops this
            // reset path. It also needs itemNames to be non-null.
            if (drawMode == 1 && TipDialog.getMessage().equals(Localizer.getText(1619, "di_提示服异重试", null)) && itemNames != null) {
               initMain();
               setSubState((byte)3);
               nextState = 5;
               ChatEntryScreen.chatEnabled = false;
            }

            // The dialog is hidden after any button press, whether or not the reset above ran.
            TipDialog.setVisible(false);
         }
      } else if (drawMode == 9) {
         // Mode 9 is the logo phase. The begin page is laid out only once, when updateLogo returns
         // 0, and the screen then switches to the main login mode 1.
         if (updateLogo() == 0) {
            layoutBeginPage();
            drawMode = 1;
         }
      } else {
         if (drawMode == 1) {
            int action;
            // Channels that match none of these prefixes read input through handleLoginInput.
            // Matching channels use checkMenuTouch instead, so they never reach the action-9
            // toggle below. The facebookFlash test only excludes a channel when the mother channel
            // is exactly g139.
            if (!PlatformInfo.getMotherChannelId().startsWith("tencent")
               && !PlatformInfo.getMotherChannelId().startsWith("XUCZB")
               && !PlatformInfo.getMotherChannelId().startsWith("Nine1")
               && !PlatformInfo.getMotherChannelId().startsWith("duoku")
               && !PlatformInfo.getMotherChannelId().startsWith("appstoreTX")
               && !PlatformInfo.getMotherChannelId().startsWith("nine1IOS")
               && !PlatformInfo.getChannelId().startsWith("appstoreUCZBIOS")
               && !PlatformInfo.getChannelId().startsWith("TongbutuiIOS")
               && !PlatformInfo.getChannelId().startsWith("PPzhushouIOS")
               && !PlatformInfo.getMotherChannelId().startsWith("tiantian")
               && !PlatformInfo.getChannelId().startsWith("appstoreAppFame")
               && !PlatformInfo.getMotherChannelId().startsWith("txdt")
               && !PlatformInfo.getChannelId().startsWith("msdk")
               && !PlatformInfo.getMotherChannelId().startsWith("Qzone")
               && !PlatformInfo.getMotherChannelId().startsWith("m360")
               && !PlatformInfo.getMotherChannelId().startsWith("rx360")
               && !PlatformInfo.getMotherChannelId().startsWith("sogou")
               && !PlatformInfo.getMotherChannelId().startsWith("djgame")
               && !PlatformInfo.getMotherChannelId().startsWith("lenovo")
               && !PlatformInfo.getChannelId().startsWith("facebookios")
               && !PlatformInfo.getMotherChannelId().startsWith("pps")
               && !PlatformInfo.getMotherChannelId().startsWith("rxbaoruan")
               && (!PlatformInfo.getChannelId().startsWith("facebookFlash") || !PlatformInfo.getMotherChannelId().equals("g139"))
               && !PlatformInfo.getMotherChannelId().startsWith("chinashouyou")
               && !PlatformInfo.getMotherChannelId().startsWith("zhihuiyun")
               && !PlatformInfo.getMotherChannelId().startsWith("xiaomi")
               && !PlatformInfo.getMotherChannelId().startsWith("youxitang")
               && !PlatformInfo.getMotherChannelId().startsWith("dangleY")) {
               action = handleLoginInput();
               // On this path action 9 only flips enabled and is then cleared to -1, so the mode-7
               // branch further down is reached only through checkMenuTouch.
               if (action == 9) {
                  enabled = !enabled;
                  action = -1;
               }
            } else {
               action = checkMenuTouch();
            }

            // This key press is checked after the normal input, so it can override the action just
            // read. With config flag 1 it becomes action 8; otherwise the action is kept
            // unchanged. The input state is cleared either way.
            if (BaseInput.isSingleKeyPressed(262144)) {
               // with config flag 1 this key acts as action 8
               action = ScriptManager.getConfigFlag() != 1 ? action : 8;
               BaseInput.clearState();
            }

            if (action == 2) {
               rememberPassword = !rememberPassword;
            } else if (action == 6) {
               busy3 = true;
               drawMode = 6;
               initLayout();
            } else if (action == 7) {
               nextState = 10;
               restoreDefaultState();
            } else if (action == 9) {
               busy3 = false;
               drawMode = 7;
               initSuffixList();
            } else {
               // Actions not handled here, including -1 and 8, go to the caller without changing
               // drawMode.
               return action;
            }
         } else if (drawMode == 2) {
            if (DialogUi.pollLayoutState() == 0) {
               drawMode = 1;
               initSession();
            }
         } else if (drawMode == 3) {
            if (DialogUi.pollLayoutState() == 0) {
               drawMode = 6;
               initLayout();
            }
         } else if (drawMode == 4) {
            int pageAction = pollPageAction();
            // Only pageAction 4 has an effect here. Values 0 to 3 are ignored, and any other value
            // does nothing either.
            if (pageAction != 0
               && pageAction != 1
               && pageAction != 2
               && pageAction != 3
               && pageAction == 4) {
               drawMode = 1;
               initSession();
            }
         } else if (drawMode == 5) {
            int choice = TipDialog.getButtonResult();
            if (choice == 0) {
               ExitMenu.showExitMenu();
            } else if (choice == 1) {
               drawMode = 1;
               initSession();
            }
         } else if (drawMode == 6) {
            int command = checkHelpCommand();
            if (command == 0) {
               drawMode = 1;
               initSession();
            } else if (command == 1) {
               drawMode = 3;
               String gameboxLabel = Localizer.getText(1407, "di_gamebox", null);
               String hotlineLabel = Localizer.getText(1551, "di_客服电话", null);
               boolean isTencent = PlatformInfo.getMotherChannelId().startsWith("tencent");
               // customer-service contact text chosen by channel
               String contactText = "客服电话1：4000100001\n客服电话2：+86-000-0000001";
               if (isTencent) {
                  contactText = "4000100002\n" + gameboxLabel;
               } else if (PlatformInfo.getMotherChannelId().startsWith("txdt")) {
                  contactText = "400-010-0002\n示例工作室出品\n示例公司发行";
               } else if (PlatformInfo.getMotherChannelId().startsWith("appstore") && PlatformInfo.getChannelId().startsWith("gamebox")
                  || PlatformInfo.getMotherChannelId().startsWith("appstore") && PlatformInfo.getChannelId().startsWith("appstore91")) {
                  contactText = "客服电话1：4000100001\n客服电话2：+86-000-0000001";
               } else if (PlatformInfo.getMotherChannelId().startsWith("appstore") && PlatformInfo.getChannelId().startsWith("appstoreUCZBIOS")) {
                  contactText = "客服电话：4000100003";
               } else if (PlatformInfo.getMotherChannelId().startsWith("appstore") && PlatformInfo.getChannelId().startsWith("g139")) {
                  contactText = "客服电话1：4000100004\n客服电话2：+86-000-0000002";
               } else if (PlatformInfo.getChannelId().startsWith("appstoreZL")) {
                  contactText = "（+86）0000-0000003\nskype：support_account\nEMAIL：service@studio.example";
               } else if (PlatformInfo.getChannelId().startsWith("foreign") || PlatformInfo.getMotherChannelId().startsWith("FanTi")) {
                  contactText = "（+86）0000-0000003\nEMAIL：kf@studio.example";
               } else if (!PlatformInfo.getMotherChannelId().startsWith("appstore")) {
                  if (PlatformInfo.getChannelNum().equals("0000500500") || PlatformInfo.getChannelNum().equals("0000500600")) {
                     contactText = "客服电话1：4000100001\n客服电话2：+86-000-0000001";
                  } else if (PlatformInfo.getChannelNum().equals("0170190001")) {
                     contactText = "客服电话1：4000100004\n客服电话2：+86-000-0000002";
                  } else if (PlatformInfo.getMotherChannelId().startsWith("gamebox") && PlatformInfo.getChannelId().startsWith("googleplay")) {
                     contactText = "客服电话1：4000100001\n客服电话2：+86-000-0000001";
                  } else if (PlatformInfo.getMotherChannelId().startsWith("g139") && PlatformInfo.getChannelId().startsWith("googleplay")) {
                     contactText = "客服电话1：4000100004\n客服电话2：+86-000-0000002";
                  } else if (PlatformInfo.getMotherChannelId().startsWith("Nine")) {
                     contactText = "400-010-0001\n" + gameboxLabel;
                  } else if (PlatformInfo.getMotherChannelId().startsWith("appstore91")) {
                     contactText = "4000100001\n" + gameboxLabel;
                  } else if (!PlatformInfo.getMotherChannelId().startsWith("rxbaoruan")
                     && !PlatformInfo.getMotherChannelId().startsWith("chinashouyou")
                     && !PlatformInfo.getMotherChannelId().startsWith("boya")
                     && !PlatformInfo.getMotherChannelId().startsWith("djgame")
                     && !PlatformInfo.getMotherChannelId().startsWith("sogou")) {
                     if (!PlatformInfo.getMotherChannelId().startsWith("g139") && !PlatformInfo.getChannelId().equals("rx360")) {
                        if (PlatformInfo.getMotherChannelId().startsWith("XUCZB") || PlatformInfo.getChannelId().startsWith("appstoreUCZBIOS")) {
                           if (PlatformInfo.getChannelId().startsWith("UCZBIOS")) {
                              contactText = "400-010-0003\n" + gameboxLabel;
                           } else if (PlatformInfo.getChannelId().equals("ucsgzb")) {
                              contactText = "400-010-0003\n" + gameboxLabel;
                           } else {
                              contactText = "400-010-0001\n" + gameboxLabel;
                           }
                        } else if (PlatformInfo.getMotherChannelId().startsWith("appstoreTX")) {
                           contactText = "4000100002\n" + gameboxLabel;
                        } else if (PlatformInfo.getMotherChannelId().startsWith("pps")) {
                           // The pps channel shows a forum notice instead and returns -1 at once,
                           // skipping the hotline prefix and all later overrides. It also stays in
                           // mode 3 because drawMode was already set.
                           DialogUi.showLayoutText("访问论坛：gamebbs.forum.example" , 0);
                           return -1;
                        } else if (PlatformInfo.getChannelId().startsWith("FCM")) {
                           contactText = "4000100004\n";
                        } else if (PlatformInfo.getChannelId().startsWith("zhihuiyun")) {
                           contactText = "400-010-0001\n" + gameboxLabel;
                        } else if (PlatformInfo.getChannelId().startsWith("baiduy")) {
                           contactText = "400-010-0001\n" + gameboxLabel;
                        } else if (PlatformInfo.getChannelId().equals("gbsglm")) {
                           contactText = "400-010-0002\n示例工作室出品\n示例公司发行";
                        } else if (PlatformInfo.getChannelNum().equals("0001220002")) {
                           contactText = "示例工作室出品\n示例公司发行";
                        } else {
                           contactText = "400-010-0001\n" + gameboxLabel;
                        }
                     } else {
                        contactText = "400-010-0004 \n客服邮箱：kf@studio.example";
                     }
                  } else {
                     contactText = "400-010-0004 \n客服邮箱：support@publisher.example \n科技与数字[2013]63号 \n文网游备字[2012]W-SLG051号";
                  }
               } else {
                  contactText = "客服电话1：4000100004\n客服电话2：+86-000-0000002";
               }

               // The localized hotline label is prepended only for channels outside this list.
               // This step runs before the overrides below, which replace the whole text and so
               // drop the label again.
               if (!PlatformInfo.getMotherChannelId().startsWith("appstore")
                  && (!PlatformInfo.getMotherChannelId().startsWith("g139") || !PlatformInfo.getChannelId().startsWith("googleplay"))
                  && (!PlatformInfo.getMotherChannelId().startsWith("gamebox") || !PlatformInfo.getChannelId().startsWith("googleplay"))
                  && !PlatformInfo.getChannelNum().equals("0000500500")
                  && !PlatformInfo.getChannelNum().equals("0170190001")
                  && !PlatformInfo.getChannelNum().equals("0001220002")) {
                  contactText = hotlineLabel + contactText;
               }

               // The three overrides below run last and in this order, so the later one wins.
               // Channel number 0090060002 beats the whitelist text, and that beats the Windows
               // Phone text.
               if (isWindowsPhonePlatform()) {
                  if (PlatformInfo.getMotherChannelId().startsWith("g139")) {
                     contactText = "客服电话1:4000100004\n客服电话2:0000-0000002";
                  } else if (PlatformInfo.getMotherChannelId().startsWith("FanTi")) {
                     contactText = hotlineLabel + "（+86）0000-0000003\nskype：support_account\nEMAIL：service@studio.example";
                  } else {
                     contactText = "客服电话1:4000100001\n客服电话2:0000-0000001";
                  }
               }

               if (isChannelWhitelisted()) {
                  contactText = "Hotline : 19000000";
               }

               if (PlatformInfo.getChannelNum().equals("0090060002")) {
                  contactText = "1、客服电话：400-010-0001\n2、示例公司发行";
               }

               DialogUi.showLayoutText(contactText , 0);
            } else if (command == 2) {
               if (!PlatformInfo.getMotherChannelId().equals("dangleY")) {
                  // dangleY is tested first by exact equality. Other channels either open the
                  // in-game reset page or, for the gamebox, g139, appstore and FanTi families, go
                  // to mode 13 and wait for AccountManager.
                  if (!PlatformInfo.getChannelId().startsWith("g139")
                     && !PlatformInfo.getChannelId().startsWith("gamebox")
                     && !PlatformInfo.getChannelId().startsWith("appstore")
                     && !PlatformInfo.getMotherChannelId().startsWith("gamebox")
                     && !PlatformInfo.getMotherChannelId().startsWith("FanTi")
                     && (!PlatformInfo.getMotherChannelId().startsWith("appstore") || !PlatformInfo.getChannelId().startsWith("foreign"))) {
                     TipDialog.showMessage(Localizer.getText(1554, "di_找回密码", null));
                     openResetPassword();
                  } else {
                     drawMode = 13;
                     AccountManager.requestAccountReset();
                  }
               } else if (accountName.equals("帝王号")) {
                  TipDialog.showWarning(Localizer.getText(68, "di_提示未开放", null));
               } else {
                  TipDialog.showWarning("找回密码功能暂不支持当乐-乐乐号和用户名");
               }
            } else if (command == 3) {
               drawMode = 8;
               TipDialog.showTimedTip(Localizer.getText(2162, "di_是访问官网", null), 0);
               TipDialog.setVisible(false);
            } else if (command == 4) {
               drawMode = 8;
               TipDialog.showTimedTip(Localizer.getText(1620, "di_提示访问中心", null), 0);
               TipDialog.setVisible(false);
            } else if (command == 6) {
               drawMode = 10;
               initPageLayout();
            } else if (command != 5) {
               return command;
            }
         } else if (drawMode == 8) {
            int choice = TipDialog.getButtonResult();
            if (choice == 0) {
               // Button 0 opens the gateway URL and button 1 returns without it; both go back to
               // the help menu, mode 6.
               BaseUtil.browseURL(PlatformInfo.getGateway());
               drawMode = 6;
            } else if (choice == 1) {
               drawMode = 6;
            }
         } else if (drawMode == 7) {
            // A dialog result of 0 or more means it has closed, whatever the value.
            int result = updateServerDialogState();
            if (result >= 0) {
               drawMode = 1;
            }
         } else if (drawMode == 10) {
            int result = processPasswordPage();
            if (result == 3) {
               drawMode = 6;
               initLayout();
            } else if (result == 4) {
               // These checks run in order and only the first failing one is shown. Index 1 is the
               // old password, and 2 and 3 are the new password and its repeat. Index 0 is passed
               // through to requestPasswordChange but is never checked here.
               if (passwordValues[1].equals("")) {
                  TipDialog.showWarning(Localizer.getText(1628, "di_提示有效密码", null));
               } else if (passwordValues[2].equals("")) {
                  TipDialog.showWarning(Localizer.getText(1539, "di_标题新密码", null));
               } else if (passwordValues[3].equals("")) {
                  TipDialog.showWarning(Localizer.getText(1539, "di_标题新密码", null));
               } else if (!passwordValues[2].equals(passwordValues[3])) {
                  TipDialog.showWarning(Localizer.getText(1622, "di_提示重密不同", null));
               } else if (passwordValues[2].length() < 6) {
                  TipDialog.showWarning(Localizer.getText(1481, "di_提示新密6位", null));
               } else if (passwordValues[3].length() < 6) {
                  TipDialog.showWarning(Localizer.getText(1623, "di_提示重密6位", null));
               } else if (!BaseUtil.isDigitalOrEn(passwordValues[2])
                  || !BaseUtil.isDigitalOrEn(passwordValues[3])
                  || !BaseUtil.isDigitalOrEn(passwordValues[2])) {
                  TipDialog.showWarning(Localizer.getText(1621, "di_提示密码12位", null));
               } else {
                  // Passing every check does not send the request yet. Mode 11 first asks for
                  // confirmation.
                  drawMode = 11;
                  TipDialog.showTimedTip(Localizer.getText(1630, "di_提示确定更密", null), 0);
               }
            } else {
               return result;
            }
         } else if (drawMode == 11) {
            int choice = TipDialog.getButtonResult();
            if (choice == 0) {
               drawMode = 10;
               // After sending, the screen goes back to mode 10 without relaying out, so the
               // entered values stay in passwordValues.
               requestPasswordChange(passwordValues[0], passwordValues[1], passwordValues[2], passwordValues[3]);
               TipDialog.showMessage(Localizer.getText(1610, "di_联网正修密码", null));
            } else if (choice == 1) {
               drawMode = 10;
               initPageLayout();
            }
         } else if (drawMode == 13) {
            int result = AccountManager.getAccountResult();
            if (result == 0 || result == 1) {
               drawMode = 6;
               // This is the only branch besides the action returns that gives a non-negative
               // value while leaving a mode. The caller sees 0 once the account reset finishes
               // with result 0 or 1.
               return 0;
            }
         } else if (drawMode == 14) {
            int state = ConnectionState.getState();
            if (state == 0) {
               drawMode = 1;
            } else if (state == 1) {
               requestLogin("vistor4", "123456", "123456", "", "", 1);
               TipDialog.showMessage(Localizer.getText(1368, "di_游客生成", null));
               TipDialog.setTimeout((PlatformInfo.getPassportList().length + 1) * 30000);
            }
         } else if (drawMode == 15) {
            int result = updateServerDialog();
            if (result == 0 || result == 1) {
               // On a first run, when login is not ready, the stored account name is cleared
               // instead of running processStep(0). Either way the screen returns to mode 1.
               if (ConfigValues.firstRunFlag.equals("1") && !GameSettings.isLoginReady()) {
                  accountName3 = "";
                  drawMode = 1;
               } else {
                  processStep(0);
                  drawMode = 1;
               }
            }
         } else if (drawMode == 16) {
            int result = checkLoginState();
            if (result == 0) {
               String firstRunFlag = ConfigValues.firstRunFlag;
               // With result 0, either run flag set to "1" clears the account name. With result 1,
               // processStep(0) always runs.
               if (ConfigValues.secondRunFlag.equals("1") || firstRunFlag.equals("1")) {
                  accountName3 = "";
                  drawMode = 1;
               } else {
                  processStep(0);
                  drawMode = 1;
               }
            } else if (result == 1) {
               processStep(0);
               drawMode = 1;
            }
         } else if (drawMode == 17) {
            int state = ConnectionState.getState();
            // Modes 17 and 18 both only wait for state 0 or 1 and then return to mode 1; any other
            // state keeps waiting.
            if (state == 0 || state == 1) {
               drawMode = 1;
            }
         } else if (drawMode == 18) {
            int state = ConnectionState.getState();
            if (state == 0 || state == 1) {
               drawMode = 1;
            }
         } else if (drawMode == 19) {
            int status = StatusChecker.getStatus();
            if (status == 0 || status == 1) {
               drawMode = 1;
            }
         }
      }

      return -1;
   }

   public static void setStoredText(String text) {
      storedText = text;
   }
}
