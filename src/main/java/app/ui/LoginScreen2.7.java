package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class LoginScreen2 {
  public static int panelWidth = 360;
  public static int panelHeight = 240;
  public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
  public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
  public static String infoPanelKey = "infopanelbegin";
  public static String password = "";
  public static String inputText = "";
  public static boolean rememberPassword = true;
  public static boolean enabled = true;
  public static String errorMessage = "";
  public static String regEditListKey = "comlistregedit";
  public static String accountText = "";
  public static String passwordText = "";
  public static String confirmPasswordText = "";
  public static String extraText1 = "";
  public static String extraText2 = "";
  public static boolean agreementChecked = false;
  public static boolean busy = false;
  public static boolean agreed;
  public static String pendingText = "";
  public static String roleButtonKey = "rolepagebtn";
  public static int defaultPage = 1;
  public static int tabIndex2;
  public static int tabMode;
  public static int selectedIndex2;
  public static String serviceListName = "servicelist";
  public static String passwordChangeListName = "comlistpasswordchange";
  public static String[] inputKeys = new String[] {
    "passwordupdateinpuaccount", "passwordupdateinputpass", "passwordupdateinputnew", "passwordupdateinputrepain"
  };
  public static String[] passwordValues = new String[] { "", "", "", "" };
  public static int currentPage = 1;
  public static String passwordRealnameListName = "comlistpasswordrealname";
  public static String[] realNameInputIds = new String[] { "passwordrealnameinput", "passwordrealnameidnum" };
  public static String[] realNameValues = new String[] { "", "" };
  public static String challengeListName = "challengelistchoose";
  public static short[] defaultRect;
  public static short[] bottomRect;
  public static int retryCount;
  public static int challengeMode;
  public static long[] timeStamps;
  public static int helpStep;
  public static byte drawState;
  public static long lastTime;
  public static int blinkTick;
  public static boolean loaded = false;
  public static byte stage;
  public static String helpListName = "comlisthelp";
  public static String infoText;
  public static String[] textLines;
  public static String[][] serverNames;
  public static short[] hitRectA;
  public static short[] hitRectB;
  public static short[] tailRect;
  public static boolean realNameDone = false;
  public static int extraOffset;
  public static int buttonHeight;
  public static int colorNormal;
  public static int fieldHeight;
  public static int labelWidth;
  public static int columnWidth;
  public static int[] iconIds;
  public static int[] backgroundPos;
  public static int[] cancelButtonRect;
  public static int[] buttonPos;
  public static int btnGroupWidth;
  public static int btnHeight;
  public static short[] agreeRect;
  public static short[] colorPalette;

  public static int processPasswordPage() {
    boolean isPendingAction = false;
    for (int i = 0; i < 4; i++) {
      String text;
      text = BaseInput.getText(inputKeys[i]);
      if (!text.equals("")) {
        passwordValues[i] = text;
      }
      if (BaseExt.getCurPatForm() == 3) {
        passwordValues[i] = BaseInput.getText(inputKeys[i], passwordValues[i]);
        if (MenuBuffer.getSelected(passwordChangeListName) == i) {
          String[] str = {
            Localizer.getText(1366, "", null), Localizer.getText(1367, "", null),
            Localizer.getText(2183, "", null), Localizer.getText(2190, "", null)
          };
          BaseInput.showText(
                  1,
                  inputKeys[i],
                  str[i],
                  passwordValues[i],
                  0,
                  6,
                  12,
                  3,
                  false);
        }
      }
    }

    String result = null;
    int acvTem = TipDialog.pollTouchState();
    if (acvTem == 0) {
      if (BaseInput.isSingleKeyPressed(131072)) {
        MenuBuffer.setSelected(passwordChangeListName, 4);
        BaseInput.clearState();
        acvTem = -1;
        isPendingAction = true;
      } else if (BaseInput.isSingleKeyPressed(262144)) {
        MenuBuffer.setSelected(passwordChangeListName, 5);
        BaseInput.clearState();
        acvTem = -1;
        isPendingAction = true;
      }
      result = MenuBuffer.runMenu(passwordChangeListName, 3);
      if (result.endsWith("2")) {
        acvTem = 2;
      } else if (result.endsWith("1")) {
        acvTem = -1;
      }
    }
    if (acvTem == 2 || isPendingAction == true) {
      if (
              (MenuBuffer.getSelected(passwordChangeListName) >= 0) && (MenuBuffer.getSelected(passwordChangeListName) < 4)
      ) {
        String[] tip = {
            Localizer.getText(1366, "", null), Localizer.getText(1367, "", null),
            Localizer.getText(2183, "", null), Localizer.getText(2190, "", null)
        };
          BaseInput.showText(
                  BaseExt.getCurPatForm() == 3 ? 1 : 0,
                  inputKeys[MenuBuffer.getSelected(passwordChangeListName)],
                  tip[MenuBuffer.getSelected(passwordChangeListName)],
                  passwordValues[MenuBuffer.getSelected(passwordChangeListName)],
                  0,
                  6,
                  MenuBuffer.getSelected(passwordChangeListName) == 0 ? 16 : 12,
                  3,
                  false);
      } else if (MenuBuffer.getSelected(passwordChangeListName) == 4) {
        return 4;
      } else if (MenuBuffer.getSelected(passwordChangeListName) == 5) {
        return 3;
      }
    }
    return -1;
  }

  public static void runMainState() {
    if (helpStep == 0) {
      drawRealNameScreen();
    } else if (helpStep == 1) {
      TipDialog.drawDialog();
    } else if (helpStep == 2) {
      TipDialog.drawDialog();
    } else if (helpStep == 3) {
      TipDialog.drawDialog();
    } else if (helpStep == 4) {
      TipDialog.drawDialog();
    }
  }

  public static void reloadPanelSize() {
    panelWidth = BaseRes.getResWidth(8505, 0);
    panelHeight = BaseRes.getResHeight(8505, 0);
    panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
  }

  public static int handleRealNameInput() {
    boolean isPendingAction = false;
    for (int i = 0; i < 2; i++) {
      String text = BaseInput.getText(realNameInputIds[i]);
      if (!text.equals("")) {
        realNameValues[i] = text;
      }
      if (BaseExt.getCurPatForm() == 3) {
        realNameValues[i] = BaseInput.getText(realNameInputIds[i], realNameValues[i]);
        if (MenuBuffer.getSelected(passwordRealnameListName) == i) {
          String[] str = { Localizer.getText(2562, "", null), Localizer.getText(2563, "", null) };
          BaseInput.showText(
                  1,
                  realNameInputIds[i],
                  str[i],
                  realNameValues[i],
                  0,
                  6,
                  12,
                  3,
                  false);
        }
      }
    }

    String result = null;
    int acvTem = TipDialog.pollTouchState();
    if (acvTem == 0) {
      if (BaseInput.isSingleKeyPressed(131072)) {
        MenuBuffer.setSelected(passwordRealnameListName, 3);
        BaseInput.clearState();
        acvTem = -1;
        isPendingAction = true;
      } else if (BaseInput.isSingleKeyPressed(262144)) {
        MenuBuffer.setSelected(passwordRealnameListName, 4);
        BaseInput.clearState();
        acvTem = -1;
        isPendingAction = true;
      }
      result = MenuBuffer.runMenu(passwordRealnameListName, 3);
      if (result.endsWith("2")) {
        acvTem = 2;
      } else if (result.endsWith("1")) {
        acvTem = -1;
      }
    }
    if (acvTem == 2 || isPendingAction == true) {
      byte sel = MenuBuffer.getSelected(passwordRealnameListName);
      if (sel >= 0 && sel < 2) {
        String[] tip = {
          Localizer.getText(2562, "", null), Localizer.getText(2563, "", null)
        };
          BaseInput.showText(
                  BaseExt.getCurPatForm() == 3 ? 1 : 0,
                  realNameInputIds[sel],
                  tip[sel],
                  realNameValues[sel],
                  0,
                  6,
                  sel == 0 ? 80 : 25,
                  sel == 0 ? 0 : 3,
                  false);
      } else if (sel == 2) {
        realNameDone = true;
        return 4;
      } else if (sel == 3) {
        return 3;
      }
    }
    return -1;
  }

  public static void drawRegisterPanel() {
    panelWidth = BaseRes.getResWidth(8505, 0);
    panelHeight = BaseRes.getResHeight(8505, 0);
    if (busy) {
      panelHeight = BaseRes.getResHeight(10636, 0);
    }
    panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    if (busy) {
      BaseRes.drawPng(10636, panelX, panelY, 0);
    } else {
      BaseRes.drawPng(8505, panelX, panelY, 0);
    }


      BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);

    String[] itemKeys = { "", "", "", "", "", "", "", "", "", "", "" };
    MenuBuffer.drawMenu(regEditListKey, true, false);
    BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[0]), MenuBuffer.getItemY(regEditListKey, itemKeys[0]), 0);
    BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[1]), MenuBuffer.getItemY(regEditListKey, itemKeys[1]), 0);
    BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[2]), MenuBuffer.getItemY(regEditListKey, itemKeys[2]), 0);
    int imgNameW = BaseRes.getResWidth(8655, 0);
    int imgPwdW = BaseRes.getResWidth(10632, 0);
    if (busy) {
      BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[5]) + 10, MenuBuffer.getItemY(regEditListKey, itemKeys[5]), 0);
      BaseRes.drawPng(8550, MenuBuffer.getItemX(regEditListKey, itemKeys[6]) + 10, MenuBuffer.getItemY(regEditListKey, itemKeys[6]), 0);
      String b_str = Localizer.getText(3076, "", null);
      TipDialog.drawBorderString(b_str, panelX + (panelWidth - BasePaint.getStringWidth(b_str)) / 2, MenuBuffer.getItemY(regEditListKey, itemKeys[5]) - 35, 8708054, 19736, 0);
    }
    BaseRes.drawPng(8655, panelX + (panelWidth - imgNameW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[0]) + 3, 0);

    if (!isRestrictedDevice()) {
      BaseRes.drawPng(8652, panelX + (panelWidth - imgNameW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[1]) + 3, 0);
    } else {
      BaseRes.drawPng(8652, panelX + (panelWidth - imgNameW - labelWidth) / 2 - 40, MenuBuffer.getItemY(regEditListKey, itemKeys[1]) + 3, 0);
    }
    BaseRes.drawPng(8657, panelX + (panelWidth - imgNameW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[2]) + 3, 0);

    if (busy) {
      BaseRes.drawPng(10632, panelX + (panelWidth - imgPwdW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[5]) + 3, 0);
      BaseRes.drawPng(10633, panelX + (panelWidth - imgPwdW - labelWidth) / 2 - 10, MenuBuffer.getItemY(regEditListKey, itemKeys[6]) + 3, 0);
    }

    ScrollText.draw("regeditStrTip", errorMessage + Localizer.getText(2614, "", null), panelX + 20,
    panelY + retryCount + 5,
      panelWidth - 40 - BaseRes.getResWidth(10352, 0),
    BasePaint.getStringWidth(errorMessage + Localizer.getText(2614, "", null)) > panelWidth - 40 - 8,
            14596231);

    BasePaint.setColor(DialogUi.colorPalette[0]);


      if (VerticalScrollCache.autoScroll(infoPanelKey, 2L, lastTime) == 3) {
        lastTime = GameFlow.currentTimeMs();
      }
      int infoPanelY = VerticalScrollCache.getState(infoPanelKey)[5];
      BasePaint.drawStringRect(
              inputText,
              panelX + (panelWidth - buttonHeight) / 2,
              MenuBuffer.getItemY(regEditListKey, itemKeys[10]) + colorNormal + retryCount - infoPanelY,
              panelX + (panelWidth - buttonHeight) / 2,
              MenuBuffer.getItemY(regEditListKey, itemKeys[10]) + colorNormal + retryCount,
              buttonHeight, DialogUi.fontHeight * 4);

    String content1 = "";
    String content2 = "";
    content1 = passwordText.length() > 0 ? "******" : passwordText;
    content2 = confirmPasswordText.length() > 0 ? "******" : confirmPasswordText;

      if (BaseExt.getCurPatForm() == 3) {
        content1 = "";
        for (int i = 0; i < passwordText.length(); i++) content1 = content1 + "*";
        content2 = "";
        for (int i = 0; i < confirmPasswordText.length(); i++) content2 = content2 + "*";
      }

    // blinking text cursor in the focused field
    blinkTick++;
    if (
      MenuBuffer.getSelected(regEditListKey) == 0 ||
      MenuBuffer.getSelected(regEditListKey) == 1 || MenuBuffer.getSelected(regEditListKey) == 2 ||
      MenuBuffer.getSelected(regEditListKey) == 6 ||
      MenuBuffer.getSelected(regEditListKey) == 7 || MenuBuffer.getSelected(regEditListKey) == 3
    ) {
      if (blinkTick % 40 < 20) {
        if (blinkTick > 300) blinkTick = 0;
        for (int i = 0; i < 10; i++) {
          if (i == MenuBuffer.getSelected(regEditListKey)) {
            int lenxian = 0;
            if (i == 1) {
              lenxian = BasePaint.getStringWidth(content1);
            } else if (i == 2) {
              lenxian = BasePaint.getStringWidth(content2);
            } else if (i == 0) {
              lenxian = BasePaint.getStringWidth(accountText);
            } else if (busy && i == 6) {
              lenxian = BasePaint.getStringWidth(extraText1);
            } else if (busy && i == 7) {
              lenxian = BasePaint.getStringWidth(extraText2);
            }
            int ix = i > 5 ? 10 : 0;
            int yx = MenuBuffer.getItemX(regEditListKey, itemKeys[i > 5 ? i - 1 : i]) + ix + 5;
            if (lenxian > BaseRes.getResWidth(8550, 0) - 15) {
              lenxian = BaseRes.getResWidth(8550, 0) - 15;
            }
              BasePaint.drawString(
                      "|",
                      yx + lenxian,
                      MenuBuffer.getItemY(regEditListKey, itemKeys[i > 5 ? i - 1 : i]) +
                      (BaseRes.getResHeight(4434, 0) - BasePaint.getFontHeight()) /
                      2 +
                      5,
                      0
              );
          }
        }
      }
    }

    TipDialog.drawClippedString(
        accountText,
        MenuBuffer.getItemX(regEditListKey, itemKeys[0]) + 5,
        MenuBuffer.getItemY(regEditListKey, itemKeys[0]) + (fieldHeight - DialogUi.fontHeight) / 2,
        BaseRes.getResWidth(8550, 0) - 15, DialogUi.colorPalette[0]);

    TipDialog.drawColorString(content1,
            MenuBuffer.getItemX(regEditListKey, itemKeys[1]) + 5,
            MenuBuffer.getItemY(regEditListKey, itemKeys[1]) + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.colorPalette[0]);

    TipDialog.drawColorString(content2,
            MenuBuffer.getItemX(regEditListKey, itemKeys[2]) + 5,
            MenuBuffer.getItemY(regEditListKey, itemKeys[2]) + (fieldHeight - DialogUi.fontHeight) / 2, 0, DialogUi.colorPalette[0]);

    if (busy) {
      int _x = MenuBuffer.getItemX(regEditListKey, itemKeys[5]) + 15;
      int _y = MenuBuffer.getItemY(regEditListKey, itemKeys[5]) + (fieldHeight - DialogUi.fontHeight) / 2;
      if (extraText1.equals("")) {
        BasePaint.setColor(3158064);
        String bString1 = Localizer.getText(3077, "", null);
        int xLen = BasePaint.getStringWidth(bString1);
        BasePaint.drawString(bString1, _x + (labelWidth - xLen) / 2, _y, 0);
      } else {
        TipDialog.drawClippedString(
            extraText1,
            _x,
            _y,
            BaseRes.getResWidth(8550, 0) - 15,
            DialogUi.colorPalette[0]);
      }
      _x = MenuBuffer.getItemX(regEditListKey, itemKeys[6]) + 15;
      _y = MenuBuffer.getItemY(regEditListKey, itemKeys[6]) + (fieldHeight - DialogUi.fontHeight) / 2;
      if (extraText2.equals("")) {
        BasePaint.setColor(3158064);
        String bString2 = Localizer.getText(3078, "", null);
        int xLen2 = BasePaint.getStringWidth(bString2);
        BasePaint.drawString(bString2, _x + (labelWidth - xLen2) / 2, _y, 0);
      } else {
        TipDialog.drawClippedString(
            extraText2,
            _x,
            _y,
            BaseRes.getResWidth(8550, 0) - 15,
            DialogUi.colorPalette[0]);
      }
    }

    BaseRes.drawPng(8551, MenuBuffer.getItemX(regEditListKey, itemKeys[3]), MenuBuffer.getItemY(regEditListKey, itemKeys[3]), 0);

      String xmstr1 = Localizer.getText(1376, "", null);
      String xmstr2 = Localizer.getText(1374, "", null);
      int xmlen1 = BasePaint.getStringWidth(xmstr1);
      int xmlen2 = BasePaint.getStringWidth(xmstr2);
      int imgIdxW = BaseRes.getResWidth(4466, 0);
      int imgIdxH = BaseRes.getResHeight(4466, 0);
      int agreeX = MenuBuffer.getItemX(regEditListKey, itemKeys[3]) + imgIdxW + 10;

      int agreeY = MenuBuffer.getItemY(regEditListKey, itemKeys[3]) + (imgIdxH - BasePaint.getFontHeight()) / 2 + 2;


      TipDialog.drawColorString(xmstr1, agreeX, agreeY, 0, 16744272);

      agreeX += xmlen1;

      int xmstr2Color = DialogUi.colorPalette[0];
      TipDialog.drawColorString(xmstr2, agreeX, agreeY, 0, xmstr2Color);
      BasePaint.setColor(xmstr2Color);
      BasePaint.drawLine(agreeX, agreeY + DialogUi.fontHeight,
              agreeX + xmlen2,
              agreeY + DialogUi.fontHeight);

      String xmstr3 = Localizer.getText(3055, "", null);
      String xmstr4 = Localizer.getText(3051, "", null);
      int xmlen3 = BasePaint.getStringWidth(xmstr3);
      int xmlen4 = BasePaint.getStringWidth(xmstr4);
      TipDialog.drawColorString(xmstr3, agreeX + xmlen2, agreeY, 0, 16744272);
      int xmstr4Color = DialogUi.colorPalette[0];
      TipDialog.drawColorString(xmstr4, agreeX + xmlen2 + xmlen3, agreeY, 0, xmstr4Color);
      BasePaint.setColor(xmstr4Color);
      int fontHight = DialogUi.fontHeight;
      BasePaint.drawLine(agreeX + xmlen2 + xmlen3, agreeY + fontHight,
              agreeX + xmlen2 + xmlen3 + xmlen4,
              agreeY + fontHight);

    BaseRes.drawPng(12547,
    MenuBuffer.getItemX(regEditListKey, "regiditCadpa"),
    MenuBuffer.getItemY(regEditListKey, "regiditCadpa"), 0);
    if (agreementChecked) {
      BaseRes.drawPng(8552, MenuBuffer.getItemX(regEditListKey, itemKeys[3]), MenuBuffer.getItemY(regEditListKey, itemKeys[3]), 0);
    }
    pauseGame();
  }

  public static void initPanelLayout() {
    currentPage = defaultPage;

    updatePanelSize(0, 0);
    btnGroupWidth = BaseRes.getResWidth(10288, 0) * 2 + BaseRes.getResWidth(10289, 0) * 2;
    btnHeight = BaseRes.getResHeight(10288, 0);
    defaultRect = new short[] {
    (short) ((BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2),
    (short) ((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2),
    (short) BaseRes.getResWidth(10468, 0),
    (short) BaseRes.getResHeight(10468, 0) };
    int cancelBtnHeight = BaseRes.getResHeight(10251, 0);
    int acvBtnWidth = BaseRes.getResWidth(10251, 0);

    String[] itemKeys = { "", "", "", "" };

    hitRectA =
        new short[] {
          0,
          (short) (panelY + panelHeight - cancelBtnHeight - 5),
          (short) (
            BaseUtil.getScreenW() / 2 -
            15 -
            btnGroupWidth / 2
          ),
          (short) (
            BaseUtil.getScreenH() -
            (panelY + panelHeight - cancelBtnHeight - 5)
          )
        };
    hitRectB =
        new short[] {
          (short) (
            BaseUtil.getScreenW() / 2 +
            btnGroupWidth / 2 +
            15
          ),
          hitRectA[1],
          (short) (
            BaseUtil.getScreenW() / 2 -
            15 -
            btnGroupWidth / 2
          ),
          hitRectA[3]
        };
    int tempPY = panelY + panelHeight - cancelBtnHeight - 5;
    int tempPX = (BaseUtil.getScreenW() - btnGroupWidth) / 2 - acvBtnWidth;

    MenuBuffer.removeMenu(roleButtonKey, true);
    MenuBuffer.addGroup(roleButtonKey);
    CommandBuffer.addWithCode(itemKeys[0], hitRectA[2], hitRectA[3]);
    MenuBuffer.addPositionedItem(roleButtonKey, itemKeys[0], hitRectA[0], hitRectA[1]);
    tempPY += (cancelBtnHeight - btnHeight) / 2 + 1;
    CommandBuffer.addWithCode(itemKeys[1], btnGroupWidth, btnHeight);
    MenuBuffer.addPositionedItem(roleButtonKey, itemKeys[1], tempPX + acvBtnWidth, tempPY);
    CommandBuffer.addWithCode(itemKeys[2], hitRectB[2], hitRectB[3]);
    MenuBuffer.addPositionedItem(roleButtonKey, itemKeys[2], hitRectB[0], hitRectB[1]);
    tempPX = panelX + panelWidth - BaseRes.getResWidth(10352, 0);
    tempPY = panelY;
    tailRect = new short[] { };
    CommandBuffer.addWithCode(itemKeys[3], tailRect[2], tailRect[3]);
    MenuBuffer.addPositionedItem(roleButtonKey, itemKeys[3], tailRect[0], tailRect[1]);
    short[] p = new short[4];
    p[0] = defaultRect[0];
    p[1] = defaultRect[1];
    p[2] = defaultRect[2];
    p[3] = defaultRect[3];
    bottomRect = p;
    layoutGrid(challengeListName, timeStamps.length, bottomRect);
    challengeMode = 0;
  }

  public static int processInputState() {
      if (TipDialog.visible) {
        if (TipDialog.pollDialogResult() >= 0) {
          TipDialog.setDialogVisible(false);
        }
        return -1;
      } else if (drawState == 1) {
        return processPasswordPage();
      }
    return -1;
  }

  public static void resetServiceList() {
    ScrollList.clearItems(serviceListName);
    int len = serverNames[tabMode].length;
    for (int i = 0; i < len; i++) {
      ScrollList.appendItemSize(serviceListName, 20);
    }
    ScrollList.setSelected(serviceListName, 0);
  }

  public static int pollInputState() {
    return TipDialog.pollDialogResult();
  }
}
