/*
 * Static UI toolkit that draws image-built frames, banners, title images, digit strips, scroll
 * bars and wrapped or coloured text through BaseRes and BasePaint, and runs one modal tip plus up
 * to ten named popup menus. A tip goes from showTip or showConfirmTip into openTip, which sizes
 * it, and then into layoutTip, which stores its rectangle, mode and timeout in static fields and
 * registers its buttons in the "tipCmdlist" command group. Each frame, drawTip paints the tip and
 * handleTipInput polls it until a button, the key with code 65536 or the timeout closes it. Popup
 * menus keep their rectangles and items in parallel slot arrays. The touch helpers read positions
 * cached by updateTouchPos, so that method must run before them.
 */
package app.ui2;

import app.store.VerticalScrollCache;
import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.ui.BattleScene;
import app.ui.MapView;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;

import java.lang.reflect.Array;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class TipPanel {
  public static String tipText;
  public static short tipX;
  public static short tipY;
  public static short tipW;
  public static short tipH;
  public static int tipTimeout;
  public static long tipStartTime;
  public static int tipMode;
  public static String cmdGroup;
  public static int cmdAreaHeight;
  public static int cmdCount;
  public static int loadingOffset;
  public static int progressPercent;
  public static byte hintIndex;
  public static String[] popupNames;
  public static int[][] popupData;
  public static int[][][] popupItemRects;
  public static String[][] popupItems;
  public static long cursorBlinkTime;
  public static long clickTime;
  public static String clickedName;
  public static int defaultTitleHeight;
  public static int defaultTitleWidth;
  public static short[] returnButtonRect;
  public static int returnButtonImage;
  public static final short[][] titleImages;
  public static int titleImageCount;
  public static short[][] titleSizeCache;
  public static short[][] bannerImages;
  public static int bannerImageCount;
  public static short[][] bannerSizeCache;
  public static final short[][] borderImages;
  public static int touchEndX;
  public static int touchEndY;
  public static int touchStartX;
  public static int touchStartY;
  public static int screenHeight;
  public static int frameWidth;
  public static int frameHeight;
  public static int frameY;
  public static int frameContentY;
  public static boolean tipShowing;
  public static boolean tipActive;
  public static short[] sureButtonImages;
  public static short[] returnButtonImages;
  public static short[] cancelButtonImages;
  public static String sureCommand;
  public static String returnCommand;
  public static String cancelCommand;
  public static boolean timeoutHandled;
  public static final String[] hints;
  public static int hintScroll;
  public static long hintTime;
  public static final short[][] scrollBarImages;
  public static final short[] numberImages;
  public static int popupFontSize;

  static {
    Class shortType = short.class;
    // Static initialisers run in textual order, and titleImageCount is still 0 here, so this call
    // and the next both take the out-of-range branch and return 0.
    defaultTitleHeight = getTitleHeight(2);
    defaultTitleWidth = getTitleWidth(2);
    // All -1 marks the return button as not yet placed; handleReturnButton and drawMainFrame fill
    // it on first use, and resetReturnButton restores this marker.
    returnButtonRect = new short[]{-1, -1, -1, -1};
    returnButtonImage = 10266;
    // Each row is one title style holding two image ids; drawTitleImage picks column 0 for states
    // up to 1 and column 1 above, while the size getters measure column 0 only.
    titleImages = new short[][]{{7990, 8041}, {7991, 8042}, {7992, 8043}, {10197, 10198}, {7987, 7986}, {8070, 8071},
        {8072, 8073}, {8048, 8049}, {8050, 8050}, {8054, 8055}, {8052, 8053}, {8239, 8240}, {8160, 8161},
        {8241, 9189}, {9190, 9191}, {8337, 8353}, {10156, 10204}, {10157, 10203}, {10158, 10202},
        {10258, 10259}, {866, 865}, {7989, 7988}, {10353, 10354}, {10349, 10350}, {10404, 10405},
        {10526, 10527}, {10533, 10534}, {10552, 10553}, {10607, 10606}, {10514, 10515}};
    // The count is fixed here; getTitleWidth and getTitleHeight return 0 for any index at or past
    // it, such as the index 40 that drawTip uses.
    int titleCount = titleImageCount = titleImages.length;
    int[] titleDims = new int[2];
    titleDims[1] = 2;
    titleDims[0] = titleCount;
    // Array.newInstance with dimensions {titleCount, 2} yields a zero-filled short[titleCount][2]
    // of {width, height}; a zero entry means that size has not been read from BaseRes yet.
    titleSizeCache = (short[][]) Array.newInstance(shortType, titleDims);
    // Banner rows start {end piece, middle piece}; drawBanner uses only those two ids and the
    // height getters measure the first.
    int bannerCount = bannerImageCount = (bannerImages = new short[][]{{7984, 7985, 7984, 7985}, {8085, 8086, 8085, 8086}, {8088, 8089, 8088, 8089},
        {8061, 8062}}).length;
    int[] bannerDims = new int[2];
    bannerDims[1] = 2;
    bannerDims[0] = bannerCount;
    bannerSizeCache = (short[][]) Array.newInstance(shortType, bannerDims);
    // Each border set is {corner, horizontal edge, vertical edge, fill}; -1 in the fill slot means
    // drawFrame paints no background for that style.
    borderImages = new short[][]{{2826, 7954, 7955, 7956}, {7961, 7962, 7963, 7964}, {7957, 7958, 7959, 7960},
        {8188, 8189, 8190, 8190}, {7972, 7973, 7974, 7975}, {7976, 7977, 7978, 7979}, {8090, 8091, 8092, 8093},
        {8122, 8123, 8124, 8125}, {8133, 8134, 8133, 8134}, {7982, 7983, 7983, 7983}, {7967, 7968, 7969, -1},
        {8936, 8935, 8934, -1}, {10375, 10376, 10377, 10378}};
    // -1 in all four touch fields means no touch is recorded; the hit tests check touchStartX >= 0
    // before using them.
    touchEndX = -1;
    touchEndY = -1;
    touchStartX = -1;
    touchStartY = -1;
    screenHeight = BaseUtil.getScreenH();
    // The frame width scales with the screen: a 320-pixel-wide screen gives (320 + 176) * 170 /
    // 320 = 263.
    frameWidth = (BaseUtil.getScreenW() + 176) * 170 / 320;
    int height = screenHeight;
    // Screens shorter than 320 pixels use nearly their full height; taller ones scale, so 480
    // gives (480 + 208) * 195 / 340 = 394.
    frameHeight = height < 320 ? height - 5 : (BaseUtil.getScreenH() + 208) * 195 / 340;
    int defaultFrameX = (BaseUtil.getScreenW() - frameWidth) / 2;
    frameY = (BaseUtil.getScreenH() - frameHeight) / 2;
    // By this point the title tables are filled, so getTitleHeight(9) reads the real height of
    // title style 9 and the content starts below it.
    frameContentY = (BaseUtil.getScreenH() - frameHeight) / 2 + getTitleHeight(9);
    tipShowing = false;
    tipActive = false;
    // Both entries of each button pair are equal; showConfirmTip uses only entry 0.
    sureButtonImages = new short[]{2570, 2570};
    returnButtonImages = new short[]{2547, 2547};
    cancelButtonImages = new short[]{2569, 2569};
    // These strings are the keys under which the confirm buttons are registered in CommandTable
    // and then placed in the tip's group.
    sureCommand = "tip_sure";
    returnCommand = "tipreturn";
    cancelCommand = "tipcancle";
    timeoutHandled = true;
    // These are the texts scrolled by drawHintTicker; resetHints and the ticker pick among them at
    // random.
    hints = new String[]{"\u5b8c\u6210\u6210\u957f\u4efb\u52a1,\u56de\u62a5\u4e30\u539a\u5956\u52b1",
        "\u5347\u7ea7\u5927\u5385\u53ef\u4ee5\u589e\u52a0\u94dc\u94b1\u4ea7\u91cf",
        "\u7b49\u7ea7\u63d0\u5347\u540e,\u53ef\u4ee5\u6311\u6218\u66f4\u9ad8\u7ea7\u9ec4\u5dfe\u8d3c",
        "\u5c06\u9886\u7684\u5fe0\u8bda\u5ea6\u8d8a\u4f4e,\u8d8a\u5bb9\u6613\u88ab\u529d\u964d",
        "\u5229\u7528\u597d\u5175\u79cd\u76f8\u514b\u53ef\u4ee5\u4ee5\u5f31\u80dc\u5f3a",
        "\u9047\u5230\u95ee\u9898,\u53ef\u4ee5\u9009\u62e9MM\u5e2e\u52a9\u5bfb\u6c42\u7b54\u6848",
        "\u5728\u4f24\u5175\u8425\u4e2d\u53ef\u5feb\u901f\u6062\u590d\u4f24\u5175",
        "\u5c06\u9886\u7684\u7a81\u56f4\u80fd\u529b\u8d8a\u9ad8,\u8d8a\u4e0d\u5bb9\u6613\u88ab\u4fd8\u864f",
        "\u7a7a\u95f2\u7684\u5c06\u9886,\u4f53\u529b\u4f1a\u9010\u6e10\u6062\u590d",
        "\u5728\u66f4\u9ad8\u5929\u8d4b\u7684\u57ce\u6c60\u5f00\u8f9f\u5c01\u5730,\u597d\u5904\u66f4\u591a",
        "\u5fe0\u8bda\u5ea6\u5168\u6ee1\u7684\u5c06\u9886\u4e0d\u4f1a\u88ab\u654c\u4eba\u4fd8\u864f",
        "\u7b49\u7ea7\u8d8a\u9ad8\u7684\u73a9\u5bb6\u8d8a\u6709\u673a\u4f1a\u62db\u52df\u5230\u597d\u5c06\u9886",
        "\u627e\u4e0d\u5230\u5c06\u9886\u548c\u519b\u961f\u65f6,\u53ef\u4ee5\u5c1d\u8bd5\u5207\u6362\u5c01\u5730",
        "\u767d\u94f6\u53ef\u7528\u6765\u8d2d\u4e70\u8d44\u6e90\u548c\u90e8\u5206\u5546\u57ce\u9053\u5177",
        "\u4e3a\u907f\u514d\u4e0d\u5fc5\u8981\u7684\u635f\u5931,\u4e0e\u670b\u53cb\u5171\u4eab\u6e38\u620f\u8d26\u53f7\u65f6\u8bf7\u614e\u91cd",
        "\u8bf7\u52ff\u5c06\u60a8\u7684\u8d26\u53f7\u5bc6\u7801\u6cc4\u9732\u7ed9\u4ed6\u4eba,\u4ee5\u514d\u906d\u53d7\u635f\u5931",
        "\u4efb\u4f55\u7d22\u8981\u8d26\u53f7\u5bc6\u7801\u7684\u884c\u4e3a\u90fd\u6709\u53ef\u80fd\u662f\u6b3a\u8bc8",
        "\u8bf7\u6ce8\u610f\u4fdd\u7ba1\u597d\u81ea\u5df1\u7684\u8d26\u53f7\u548c\u5bc6\u7801"};
    hintScroll = 0;
    hintTime = 0L;
    scrollBarImages = new short[][]{{7994, 7995, 8118, 8119, 8120}};
    // One digit strip image per style; getDigitWidth divides each strip's width by its frame count
    // to get one glyph.
    numberImages = new short[]{1670, 1671, 1672, 1673, 1674, 1675, 1676, 579, 1677, 1678, 6802, 284, 252, 10555, 10367, 12621};
    // This is captured once at class load; openPopupMenuIn refreshes it from DialogUi.fontSize
    // every time a menu opens.
    popupFontSize = DialogUi.fontSize;
  }

  public static void drawTitleImage(int index, int x, int y, int state) {
    // State 0 or 1 draws the first image of the pair, and any higher state draws the second.
    BaseRes.drawPng(titleImages[index][state <= 1 ? 0 : 1], x, y, 0);
  }

  // Tiles the image over the rectangle; flags 8 and 2 align the cut tiles to the right and bottom
  public static void tileImage(int resId, int x, int y, int width, int height, int flags, int transform) {
    if (resId > 0 && width > 0 && height > 0) {
      int right = x + width;
      int bottom = y + height;
      int resWidth = BaseRes.getResWidth(resId, 0);
      int resHeight = BaseRes.getResHeight(resId, 0);
      int srcY = 0;
      int srcX = 0;
      int stepX;
      for (; x < right; x += stepX) {
        // Only the last column can be narrower than the image, because x then reaches right
        // exactly. With image width 16 and area width 40 the columns are 16, 16 and 8 wide; flag 8
        // makes the last one copy source x 8 to 16 (the right half) instead of 0 to 8.
        if (x + resWidth > right) {
          stepX = right - x;
          if ((flags & 8) != 0) {
            srcX = resWidth - stepX;
          } else {
            srcX = 0;
          }
          // stepY is reset for each column, so every column starts again with full-height rows.
          int stepY = resHeight;
          for (int tileY = y; tileY < bottom; tileY += stepY) {
            // The same rule applies vertically: the final row is cut to the remaining height, and
            // flag 2 takes the bottom part of the image for it.
            if (tileY + stepY > bottom) {
              stepY = bottom - tileY;
              if ((flags & 2) != 0) {
                srcY = resHeight - stepY;
              } else {
                srcY = 0;
              }
            } else {
              srcY = 0;
            }
            BaseRes.drawPng(resId, x, tileY, srcX, srcY, stepX, stepY, transform, true);
          }
        } else {
          int stepY = resHeight;
          for (int tileY = y; tileY < bottom; tileY += stepY) {
            if (tileY + stepY > bottom) {
              stepY = bottom - tileY;
              if ((flags & 2) != 0) {
                srcY = resHeight - stepY;
              }
            }
            BaseRes.drawPng(resId, x, tileY, srcX, srcY, resWidth, stepY, transform, true);
          }
          // A full column advances by the image width; the partial branch advances by stepX, which
          // lands exactly on right and ends the loop.
          stepX = resWidth;
        }
      }
    }
  }

  public static int getTitleHeight(int index) {
    // This is a lazy cache: the first call for a style measures column 0 through BaseRes and
    // stores the result as a short, and later calls return the stored value. A measured size of 0
    // looks uncached, so it is read again on every call.
    if (index < titleImageCount) {
      int height = titleSizeCache[index][1];
      if (height <= 0) {
        height = BaseRes.getResHeight(titleImages[index][0], 0);
        titleSizeCache[index][1] = (short) height;
      }
      return height;
    }
    return 0;
  }

  public static int getTitleWidth(int index) {
    // Uses the same caching as getTitleHeight, kept in column 0 of the cache row.
    if (index < titleImageCount) {
      int width = titleSizeCache[index][0];
      if (width <= 0) {
        width = BaseRes.getResWidth(titleImages[index][0], 0);
        titleSizeCache[index][0] = (short) width;
      }
      return width;
    }
    return 0;
  }

  public static int getTouchEndX() {
    return touchEndX;
  }

  public static int drawBannerWithIcon(int style, int x, int y, int width, int icon) {
    // Vertical centring uses the height of the title style, not the banner image, and that same
    // title height is returned; style 0 moves the icon 10 pixels further down.
    int titleHeight = getTitleHeight(style);
    drawBanner(style, x, y, width);
    int resWidth = BaseRes.getResWidth(icon, 0);
    int resHeight = BaseRes.getResHeight(icon, 0);
    if (style == 0) {
      BaseRes.drawPng(icon, x + (width - resWidth) / 2, y + 10 + (titleHeight - resHeight) / 2, 0);
    } else {
      BaseRes.drawPng(icon, x + (width - resWidth) / 2, y + (titleHeight - resHeight) / 2, 0);
    }
    return titleHeight;
  }

  public static int getTouchStartX() {
    return touchStartX;
  }

  public static int getBannerHeight(int index) {
    // Reads the height from BaseRes on every call, without the cache that getBannerCachedHeight
    // keeps.
    return BaseRes.getResHeight(bannerImages[index][0], 0);
  }

  public static int getBannerCachedHeight(int index) {
    // Uses the same lazy caching as getTitleHeight over the banner table; indexes at or past
    // bannerImageCount give 0.
    if (index < bannerImageCount) {
      int height = bannerSizeCache[index][1];
      if (height <= 0) {
        height = BaseRes.getResHeight(bannerImages[index][0], 0);
        bannerSizeCache[index][1] = (short) height;
      }
      return height;
    }
    return 0;
  }

  public static int getCmdCount() {
    return cmdCount;
  }

  public static String getTipText() {
    return tipText;
  }

  public static void initReturnButton() {
    int curPatForm = BaseExt.getCurPatForm();
    int padLeft = 40;
    int padBottom;
    int padRight;
    int padTop;
    // On platform form 3 the touch area is the bare image; elsewhere it grows 40 pixels left,
    // right and up and 8 pixels down around the image.
    if (curPatForm != 3 && BaseExt.getCurPatForm() != 3) {
      padBottom = 8;
      padRight = 40;
      padTop = 40;
    } else {
      padBottom = 0;
      padRight = 0;
      padLeft = 0;
      padTop = 0;
    }
    // Removing the group and adding it again keeps exactly one command in it.
    CommandGroupTable.removeGroup("BIGUIRETURN", true);
    if (CommandGroupTable.addGroup("BIGUIRETURN") == 0) {
      // The command's size is the image plus padding, and its position is returnButtonRect shifted
      // by the left and top padding. A 30 by 30 image at (290, 4) gives a 110 by 78 area at (250,
      // -36), so returnButtonRect must already be placed.
      CommandTable.addCommandValues("BIGUIRETURN0", BaseRes.getResWidth(10266, 0) + padLeft + padRight,
          BaseRes.getResHeight(10266, 0) + padTop + padBottom);
      short[] rect = returnButtonRect;
      CommandGroupTable.addCommand("BIGUIRETURN", "BIGUIRETURN0", rect[0] - padLeft, rect[1] - padTop);
    }
  }

  public static void resetHints() {
    // The 1500 ms added to hintTime holds the ticker still, because drawHintTicker advances only
    // once the current time is at least 30 ms past hintTime.
    hintTime = BaseUtil.getCurTime() + 1500L;
    hintIndex = (byte) BaseMath.getRandam(hints.length);
    hintScroll = 0;
  }

  public static boolean isTipActive() {
    // A tip with at most one button that is no longer showing counts as finished, so this query
    // clears tipActive as a side effect.
    if (tipActive && !tipShowing && cmdCount <= 1) {
      tipActive = false;
    }
    return tipActive;
  }

  public static boolean isTipShowing() {
    return tipShowing;
  }

  public static void clearClick() {
    clickTime = 0L;
    clickedName = null;
  }

  public static int handleReturnButton() {
    // Placed lazily in the dialog's title bar, 3 pixels in from its right edge and 4 pixels down
    // from its top, and sized to the image.
    if (returnButtonRect[0] == -1) {
      short[] titleRect = DialogUi.getTitleRect();
      returnButtonRect = new short[]{(short) (titleRect[0] + titleRect[2] - BaseRes.getResWidth(returnButtonImage, 0) - 3), (short) (titleRect[1] + 4),
          (short) BaseRes.getResWidth(returnButtonImage, 0), (short) BaseRes.getResHeight(returnButtonImage, 0)};
    }
    // Rebuilds the touch group when it is missing or its command has no size.
    if (CommandGroupTable.countCommands("BIGUIRETURN") <= 0 || CommandTable.getFirstValue("BIGUIRETURN0") <= 0 || CommandTable.getSecondValue("BIGUIRETURN0") <= 0) {
      initReturnButton();
    }
    // handleTouch returns the index of the command hit, so 0 means the return button. The result
    // is 0 only where this method leaves the press to the caller; -1 covers both no press and a
    // press this method already handled.
    if (CommandGroupTable.handleTouch("BIGUIRETURN") == 0) {
      // In these states on other platforms the map view is reset and handling goes on to the
      // checks below.
      if (GameFlow.getState() == 6 || GameFlow.getState() == 9 || GameFlow.getState() == 30) {
        if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
          return 0;
        }
        MapView.resetState();
      }
      if (GameFlow.getState() == 78 && TipDialog.active && TipDialog.visible && TipDialog.isBusy()) {
        return 0;
      }
      // A battle in state 5 goes back to state 0 instead of leaving the screen.
      if (GameFlow.getState() == 14 && BattleScene.battleState == 5) {
        BattleScene.battleState = 0;
        return -1;
      }
      // In state 80 the caller receives the press (0) only while the task list group holds at
      // least two commands.
      if (GameFlow.getState() == 80) {
        if (CommandGroupTable.countCommands("comlisttaskmain") < 2) {
          return -1;
        }
        return 0;
      }
      if (GameFlow.getState() == 76) {
        return 0;
      }
      // The dialog is closed and the cached touch and input state is dropped before
      // GameFlow.back() changes state, so the next screen starts with no leftover press.
      DialogUi.close();
      resetTouch();
      BaseInput.clearState();
      GameFlow.back();
      return -1;
    }
    return -1;
  }

  public static int handleTipInput() {
    // This key dismisses the tip and returns 0, the same value as choosing button 0.
    if (BaseInput.isSingleKeyPressed(65536)) {
      tipShowing = false;
      tipActive = false;
      BaseInput.clearState();
      return 0;
    }
    // handleTouch gives the index of the button touched, or a negative value; a non-negative index
    // is returned below after the tip is closed.
    int selected = CommandGroupTable.handleTouch(cmdGroup);
    // Only tips opened in mode 1 have a timeout (30000 ms). When it expires, the tip is replaced
    // by a one-button confirm tip, which is laid out with timeout 0, so this branch fires once.
    if (tipTimeout > 0 && BaseUtil.getCurTime() - tipStartTime >= tipTimeout) {
      showConfirmTip(Localizer.getText(1129, "di_\u8054\u7f51\u8d85\u65f6", null), 1);
      if (!timeoutHandled) {
        tipShowing = false;
        tipActive = false;
        timeoutHandled = true;
      }
    }
    // For channel codes of 1430000 and above, mode-0 tip text sits in the scroll area that openTip
    // registers, and that area takes its input here every frame.
    if (AppConfig.getChannelCode() >= 1430000) {
      VerticalScrollCache.handleInput("INFOPANEL_COMMOM_TIP", 3);
    }
    if (selected >= 0) {
      tipShowing = false;
      tipActive = false;
      BaseInput.clearState();
      return selected;
    }
    return -1;
  }

  public static void updateTouchPos() {
    // The release-position array is read as {end x, end y, start x, start y}; the getters and hit
    // tests below read these fields, so callers refresh them here first.
    int[] pointReleasePos = BaseInput.getPointReleasePos();
    touchEndX = pointReleasePos[0];
    touchEndY = pointReleasePos[1];
    touchStartX = pointReleasePos[2];
    touchStartY = pointReleasePos[3];
  }

  public static void drawFrame(int style, int x, int y, int width, int height) {
    if (width > 0 && height > 0) {
      short[][] images = borderImages;
      // Styles past the border table draw nothing.
      if (style >= images.length) {
        return;
      }
      short[] set = images[style];
      // Styles 3, 10 and 11, and sets whose fill id is -1, get only the border with no fill.
      if (set[3] >= 0 && style != 3 && style != 10 && style != 11) {
        int fillWidth;
        int fillX;
        // The fill is inset by one edge thickness on each side, so a 6-pixel vertical edge gives a
        // 100-wide frame an 88-wide fill starting 6 pixels in; an edge id of -1 means no inset on
        // that axis.
        if (set[2] >= 0) {
          int edgeWidth = BaseRes.getResWidth(set[2], 0);
          fillWidth = width - (edgeWidth << 1);
          fillX = x + edgeWidth;
        } else {
          fillX = x;
          fillWidth = width;
        }
        int fillHeight;
        int fillY;
        if (set[1] >= 0) {
          int edgeHeight = BaseRes.getResHeight(set[1], 0);
          fillHeight = height - (edgeHeight << 1);
          fillY = y + edgeHeight;
        } else {
          fillY = y;
          fillHeight = height;
        }
        // Flag 16 sets neither bit 8 nor bit 2, so cut fill tiles keep their top-left part. The
        // border is drawn afterwards, over the fill's edges.
        tileImage(set[3], fillX, fillY, fillWidth, fillHeight, 16, 0);
      }
      drawBorder(style, x, y, width, height);
    }
  }

  public static boolean isMouseIn(int x, int y, int width, int height) {
    if (BaseUtil.inField(BaseInput.getMouseX(), BaseInput.getMouseY(), x, y, width, height)) {
      return true;
    }
    return false;
  }

  public static boolean isPointPressedIn(int x, int y, int width, int height) {
    // Both the touch start and the current pointer position must lie in the rectangle, so a press
    // that slides out stops counting.
    int startX = touchStartX;
    return startX >= 0 && BaseUtil.inField(startX, touchStartY, x, y, width, height)
        && BaseUtil.inField(BaseInput.getPointX(), BaseInput.getPointY(), x, y, width, height);
  }

  public static int getTouchStartY() {
    return touchStartY;
  }

  public static void setTipText(String text) {
    tipText = text;
  }

  // Draws a frame kept on screen and returns its inner rectangle and border sizes
  public static int[] drawFrameOnScreen(int style, int x, int y, int width, int height) {
    if (style >= 0 && style <= 7) {
      int screenW = BaseUtil.getScreenW();
      int screenH = BaseUtil.getScreenH();
      int borderW = getFrameBorderWidth(style);
      int borderH = getFrameBorderHeight(style);
      // The given size is the inner area; the frame adds one border on each side.
      int outerWidth = width + (borderW << 1);
      int outerHeight = height + (borderH << 1);
      // A frame that runs past the right edge flips so that it ends at x, and if it would then
      // start off screen it is pinned. With a 320-wide screen, x 100 and outer width 264, the flip
      // gives -164; x lies in the left half, so the frame moves to 320 - 5 - 264 = 51.
      if (x + outerWidth > screenW) {
        int leftX = x - outerWidth;
        if (leftX < 0) {
          if (x < screenW >> 1) {
            x = screenW - 5 - outerWidth;
          } else {
            x = 5;
          }
        } else {
          x = leftX;
        }
      }
      // The same flip-then-pin rule applies vertically against the screen height.
      if (y + outerHeight > screenH) {
        int upperY = y - outerHeight;
        if (upperY < 0) {
          if (y < screenH >> 1) {
            y = screenH - 5 - outerHeight;
          } else {
            y = 5;
          }
        } else {
          y = upperY;
        }
      }
      drawFrame(style, x, y, outerWidth, outerHeight);
      // The result is {inner x, inner y, border width, border height}; styles outside 0 to 7 get
      // null.
      return new int[]{x + borderW, y + borderH, borderW, borderH};
    }
    return null;
  }

  public static void drawBorder(int style, int x, int y, int width, int height) {
    if (width > 0 && height > 0) {
      short[][] images = borderImages;
      if (style >= images.length) {
        return;
      }
      short[] set = images[style];
      // Sizes come from the corner (set[0]), the horizontal edge (set[1]) and the vertical edge
      // (set[2]); the edges run between the corners.
      int cornerWidth = BaseRes.getResWidth(set[0], 0);
      int cornerHeight = BaseRes.getResHeight(set[0], 0);
      int edgeHeight = BaseRes.getResHeight(set[1], 0);
      int edgeWidth = BaseRes.getResWidth(set[2], 0);
      int edgeX = x + cornerWidth;
      // When the corners are wider than the frame, this length is zero or negative and tileImage
      // draws nothing.
      int edgeLength = width - cornerWidth * 2;
      int halfHeight = height / 2;
      // When the edge is at least half the frame's height, the two edges would overlap, so each
      // gets half. For height 15 the top edge is 7 high and the bottom edge 8 high, starting at y
      // + 7; the bottom edge uses transform 1.
      if (edgeHeight < halfHeight) {
        tileImage(set[1], edgeX, y, edgeLength, edgeHeight, 1, 0);
        tileImage(set[1], edgeX, y + height - edgeHeight, edgeLength, edgeHeight, 1, 1);
      } else {
        tileImage(set[1], edgeX, y, edgeLength, halfHeight, 1, 0);
        int lowerHeight;
        if (height % 2 == 1) {
          lowerHeight = halfHeight + 1;
        } else {
          lowerHeight = halfHeight;
        }
        tileImage(set[1], edgeX, y + height - lowerHeight, edgeLength, lowerHeight, 1, 1);
      }
      int edgeY = y + cornerHeight;
      int halfWidth = width / 2;
      int sideLength = height - cornerHeight * 2;
      // The same halving applies horizontally; the right edge uses transform 2 and takes the extra
      // pixel when the width is odd.
      if (edgeWidth < halfWidth) {
        tileImage(set[2], x, edgeY, edgeWidth, sideLength, 4, 0);
        tileImage(set[2], x + width - edgeWidth, edgeY, edgeWidth, sideLength, 4, 2);
      } else {
        tileImage(set[2], x, edgeY, halfWidth, sideLength, 4, 0);
        int rightWidth;
        if (width % 2 == 1) {
          rightWidth = halfWidth + 1;
        } else {
          rightWidth = halfWidth;
        }
        tileImage(set[2], x + width - rightWidth, edgeY, rightWidth, sideLength, 4, 2);
      }
      // One corner image is drawn four times, with transforms 0, 2, 1 and 3 for top-left,
      // top-right, bottom-left and bottom-right. A corner larger than half the frame is cut from
      // its top-left part down to that half, and the right or bottom half takes the odd pixel.
      if (cornerWidth <= halfWidth) {
        if (cornerHeight <= halfHeight) {
          BaseRes.drawPng(set[0], x, y, 0, 0, cornerWidth, cornerHeight, 0, true);
          int rightX = x + width - cornerWidth;
          BaseRes.drawPng(set[0], rightX, y, 0, 0, cornerWidth, cornerHeight, 2, true);
          int bottomY = y + height - cornerHeight;
          BaseRes.drawPng(set[0], x, bottomY, 0, 0, cornerWidth, cornerHeight, 1, true);
          BaseRes.drawPng(set[0], rightX, bottomY, 0, 0, cornerWidth, cornerHeight, 3, true);
        } else {
          BaseRes.drawPng(set[0], x, y, 0, 0, cornerWidth, halfHeight, 0, true);
          int rightX = x + width - cornerWidth;
          BaseRes.drawPng(set[0], rightX, y, 0, 0, cornerWidth, halfHeight, 2, true);
          if (height % 2 == 1) {
            halfHeight++;
          }
          int bottomY = y + height - halfHeight;
          BaseRes.drawPng(set[0], x, bottomY, 0, 0, cornerWidth, halfHeight, 1, true);
          BaseRes.drawPng(set[0], rightX, bottomY, 0, 0, cornerWidth, halfHeight, 3, true);
        }
      } else if (cornerHeight <= halfHeight) {
        BaseRes.drawPng(set[0], x, y, 0, 0, halfWidth, cornerHeight, 0, true);
        int bottomY = y + height - cornerHeight;
        BaseRes.drawPng(set[0], x, bottomY, 0, 0, halfWidth, cornerHeight, 1, true);
        int rightWidth = width % 2 == 1 ? halfWidth + 1 : halfWidth;
        int rightX = x + width - rightWidth;
        BaseRes.drawPng(set[0], rightX, y, 0, 0, rightWidth, cornerHeight, 2, true);
        BaseRes.drawPng(set[0], rightX, bottomY, 0, 0, rightWidth, cornerHeight, 3, true);
      } else {
        int oddWidth = width % 2;
        int oddHeight = height % 2;
        BaseRes.drawPng(set[0], x, y, 0, 0, halfWidth, halfHeight, 0, true);
        int rightWidth = halfWidth + oddWidth;
        int rightX = x + width - rightWidth;
        BaseRes.drawPng(set[0], rightX, y, 0, 0, rightWidth, halfHeight, 2, true);
        int bottomHeight = halfHeight + oddHeight;
        int bottomY = y + height - bottomHeight;
        BaseRes.drawPng(set[0], x, bottomY, 0, 0, halfWidth, bottomHeight, 1, true);
        BaseRes.drawPng(set[0], rightX, bottomY, 0, 0, rightWidth, bottomHeight, 3, true);
      }
    }
  }

  public static int drawTitleWithIcon(int style, int x, int y, int icon, int state) {
    int titleHeight = getTitleHeight(style);
    int titleWidth = getTitleWidth(style);
    drawTitleImage(style, x, y, state);
    // A negative icon draws only the title image; otherwise the icon is centred on the title's
    // cached size.
    if (icon >= 0) {
      int resWidth = BaseRes.getResWidth(icon, 0);
      int resHeight = BaseRes.getResHeight(icon, 0);
      BaseRes.drawPng(icon, x + (titleWidth - resWidth) / 2, y + (titleHeight - resHeight) / 2, 0);
    }
    return titleHeight;
  }

  public static void drawMainFrame(int x, int y, int width, int height, int icon) {
    // Every panel draw resets the dialog's scroll offset to 0.
    DialogUi.scrollOffset = 0;
    int bannerHeight = BaseRes.getResHeight(bannerImages[0][1], 0);
    // The return button is placed on the first draw at the panel's top-right, 3 pixels in and 4
    // pixels down. Whichever of this method and handleReturnButton runs first while the rectangle
    // is unplaced decides its position.
    if (returnButtonRect[0] == -1) {
      returnButtonRect = new short[]{(short) (x + width - BaseRes.getResWidth(returnButtonImage, 0) - 3), (short) (y + 4),
          (short) BaseRes.getResWidth(returnButtonImage, 0), (short) BaseRes.getResHeight(returnButtonImage, 0)};
    }
    // The body frame (style 1) starts 10 pixels above the bottom of the banner's middle image,
    // sits 2 pixels in on each side and ends at y + height. With banner height 50 and height 400
    // it spans y + 40 to y + 400.
    drawFrame(1, x + 2, y + bannerHeight - 10, width - 4, height - bannerHeight + 5 + 5);
    drawBannerWithIcon(0, x, y, width, icon);
    String focusGroup = CommandGroupTable.getSelectedGroup();
    // The highlighted image is used while the selected command group is BIGUIRETURN at index 0.
    boolean focused = focusGroup != null && focusGroup.equals("BIGUIRETURN") && CommandGroupTable.getSelectedIndex() == 0;
    int image = focused ? 10352 : 10266;
    short[] rect = returnButtonRect;
    BaseRes.drawPng(image, rect[0], rect[1], 0);
  }

  public static void showTip(String text) {
    // Mode 1 gives a tip with no buttons, a loading bar and a 30000 ms timeout; tipShowing is set
    // here because openTip only sets tipActive.
    openTip(text, null, null, 1);
    tipShowing = true;
  }

  public static int findFreePopupSlot() {
    // The four parallel slot arrays are created together on first use, with 10 slots each; a
    // result of -1 means all 10 are taken.
    if (popupNames == null) {
      popupNames = new String[10];
      popupData = new int[10][];
      popupItems = new String[10][];
      popupItemRects = new int[10][][];
    }
    for (int i = 0; i < popupNames.length; i++) {
      if (popupNames[i] == null) {
        return i;
      }
    }
    return -1;
  }

  public static short[] getCommandRect(int index) {
    String group = cmdGroup;
    String name = CommandGroupTable.getCommandName(group, index);
    // Position comes from the command's placement in the tip's group and size from its
    // CommandTable values, giving {x, y, width, height}. It needs an open tip with buttons, since
    // cmdGroup is null otherwise.
    return new short[]{(short) CommandGroupTable.getCommandFirst(group, name), (short) CommandGroupTable.getCommandSecond(group, name), (short) CommandTable.getFirstValue(name),
        (short) CommandTable.getSecondValue(name)};
  }

  public static int getTouchEndY() {
    return touchEndY;
  }

  public static int getDigitWidth(int style) {
    // Each strip holds its glyphs side by side, so one glyph is the strip width over the frame
    // count: 11 for style 7, 12 for style 9, 10 for styles 12 to 15 and 19 otherwise. A 190-pixel
    // strip of a default style gives 10-pixel glyphs.
    if (style == 7) {
      return BaseRes.getResWidth(numberImages[style], 0) / 11;
    }
    if (style == 9) {
      return BaseRes.getResWidth(numberImages[style], 0) / 12;
    }
    if (style == 12) {
      return BaseRes.getResWidth(numberImages[style], 0) / 10;
    }
    if (style == 13) {
      return BaseRes.getResWidth(numberImages[13], 0) / 10;
    }
    if (style == 14) {
      return BaseRes.getResWidth(numberImages[style], 0) / 10;
    }
    if (style == 15) {
      return BaseRes.getResWidth(numberImages[style], 0) / 10;
    }
    return BaseRes.getResWidth(numberImages[style], 0) / 19;
  }

  public static boolean isTouchStartIn(int x, int y, int width, int height) {
    int startX = touchStartX;
    // Edges are inclusive, so a start at exactly x + width or y + height still counts.
    if (startX >= 0 && startX >= x && startX <= x + width) {
      int startY = touchStartY;
      if (startY >= y && startY <= y + height) {
        return true;
      }
    }
    return false;
  }

  // Returns 0 when no click is pending, 3 for another name, 1 while waiting and 2 once the click has settled
  public static int checkClick(String name) {
    if (clickTime != 0L) {
      String clicked = clickedName;
      if (clicked != null) {
        if (!clicked.equals(name)) {
          return 3;
        }
        // GameFlow.getTime must have advanced 100 since markClick before the click settles; the
        // settled result (2) is reported only once, because the pending click is cleared here.
        if (GameFlow.getTime() - clickTime >= 100L) {
          clickTime = 0L;
          clickedName = null;
          return 2;
        }
        return 1;
      }
    }
    return 0;
  }

  public static void resetTouch() {
    touchEndX = -1;
    touchEndY = -1;
    touchStartX = -1;
    touchStartY = -1;
  }

  public static void drawBanner(int style, int x, int y, int width) {
    short[][] images = bannerImages;
    short endImage = images[style][0];
    short middleImage = images[style][1];
    int endWidth = BaseRes.getResWidth(endImage, 0);
    int endHeight = BaseRes.getResHeight(endImage, 0);
    int middleWidth = BaseRes.getResWidth(middleImage, 0);
    // The left end piece is drawn as is; the right one, with transform 2, is drawn only when the
    // banner is wider than one end piece.
    BaseRes.drawPng(endImage, x, y, 0);
    if (width > endWidth) {
      int doubleEndWidth = endWidth * 2;
      BaseRes.drawPng(endImage, width - endWidth + x, y, 2);
    }
    int middleLength = width - endWidth * 2;
    int tiles;
    if (middleLength > 0) {
      // Middle pieces are counted rounding up: with width 200 and 40-pixel ends, 120 pixels
      // remain, and a 50-pixel piece needs 3 pieces.
      tiles = middleLength / middleWidth + (middleLength % middleWidth == 0 ? 0 : 1);
    } else {
      tiles = 0;
    }
    int[] clip = null;
    for (int tile = 0; tile < tiles; tile++) {
      int tileX = x + endWidth + tile * middleWidth;
      // The last piece is clipped, inside the existing clip, to end where the right end piece
      // begins; in the example it starts at x + 140 and keeps 20 pixels. The saved clip is
      // restored after the loop.
      if (tile == tiles - 1) {
        clip = BasePaint.getClip();
        clipIntersect(clip[0], clip[1], clip[2], clip[3], tileX, y, x + width - endWidth - tileX, endHeight);
      }
      BaseRes.drawPng(middleImage, tileX, y, 0);
    }
    if (clip != null) {
      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
  }

  public static void drawProgressBar(int x, int y, int width, int percent, int reserved) {
    BaseRes.drawPng(8129, x, y, 0);
    // Width 200 at 45 percent fills 90 pixels. The fill image is clipped to that width starting
    // one pixel in, and the marker sits 4 pixels left of the fill's end, raised by a quarter of
    // its height plus one.
    int fillWidth = width * percent / 100;
    int markerHeight = BaseRes.getResHeight(8130, 0);
    int[] clip = BasePaint.getClip();
    clipTo(x + 1, y, fillWidth, markerHeight, clip);
    BaseRes.drawPng(8128, x, y, 0);
    BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    BaseRes.drawPng(8130, x + fillWidth - 4, y - markerHeight / 4 - 1, 0);
  }

  public static int handlePopupMenu(String name) {
    int slot = findPopup(name);
    if (slot == -1) {
      // -2 tells the caller to close the menu; it is also the result when no menu of that name is
      // open.
      return -2;
    }
    int[][] data = popupData;
    // data[slot] holds {x, y, width, height, frame style, highlighted item, selection state}; the
    // highlight is cleared on every call and set again below only when it still applies.
    data[slot][5] = -1;
    data[slot][6] = 0;
    String group = getPopupGroupName(name);
    // A touched item is returned at once and kept as the highlighted index.
    int selected = CommandGroupTable.handleTouch(group);
    if (selected >= 0) {
      popupData[slot][5] = selected;
      return selected;
    }
    String focusGroup = CommandGroupTable.getSelectedGroup();
    // While the menu's group holds the selection, its index and state are copied, and
    // drawPopupMenu highlights the item when the state is 2.
    if (focusGroup != null && focusGroup.equals(group)) {
      popupData[slot][5] = CommandGroupTable.getSelectedIndex();
      popupData[slot][6] = CommandGroupTable.getSelectedState();
    } else {
      int[][] rects = popupData;
      int menuX = rects[slot][0];
      int menuY = rects[slot][1];
      int menuW = rects[slot][2];
      int menuH = rects[slot][3];
      int startX = getTouchStartX();
      int startY = getTouchStartY();
      // Otherwise a touch that started or ended outside the menu closes it (-2); -1 means the menu
      // stays open with nothing chosen.
      if (startX != -1 && !BaseUtil.inField(startX, startY, menuX, menuY, menuW, menuH)) {
        return -2;
      }
      int endX = getTouchEndX();
      int endY = getTouchEndY();
      if (endX != -1 && !BaseUtil.inField(endX, endY, menuX, menuY, menuW, menuH)) {
        return -2;
      }
    }
    return -1;
  }

  public static void openTip(String text, String[] commands, short[] images, int mode) {
    tipActive = true;
    // Clears the previous tip's buttons; cmdGroup still names the old tip's group, or is null, at
    // this point.
    CommandGroupTable.removeGroup(cmdGroup, true);
    if (commands != null && commands.length > 0) {
      for (int i = 0; i < commands.length; i++) {
        BaseRes.getResWidth(images[i], 0);
        getTitleWidth(40);
        // Each button command is registered with style 17 and its image for both image arguments,
        // so images needs at least as many entries as commands.
        CommandTable.addCommand(commands[i], 17, images[i], images[i]);
      }
    }
    if (mode == 2) {
      // Mode 2 (progress bar with hint ticker) starts the ticker on a fresh random hint.
      resetHints();
    }
    int scaledWidth = DialogUi.screenWidth * 4 / 5;
    if (mode >= 1) {
      BaseRes.getResWidth(8126, 0);
    }
    // The tip is four fifths of the dialog panel's width; with more than two buttons it is widened
    // to the widest button row plus 10 pixels.
    int width = DialogUi.panelRect[2] * 4 / 5;
    if (commands != null && commands.length > 2) {
      // Buttons go in rows of three with any remainder in the first row, and rows is always length
      // / 3 + 1. So 4 buttons give a row of 1 and then a row of 3, while 3 buttons give an empty
      // first row and a full second one.
      int rows = commands.length / 3 + 1;
      int firstRowCount = commands.length % 3;
      int maxRowWidth = 0;
      for (int row = 0; row < rows; row++) {
        int count = row == 0 ? firstRowCount : 3;
        int rowWidth = 0;
        for (int k = 0; k < count; k++) {
          rowWidth += getTitleWidth(0);
        }
        if (maxRowWidth <= rowWidth) {
          maxRowWidth = rowWidth;
        }
      }
      maxRowWidth += 10;
      if (width < maxRowWidth) {
        width = maxRowWidth;
      }
    }
    int cmdHeight;
    if (commands == null) {
      cmdHeight = 0;
    } else {
      // Reserves one title-17 height per row; with no commands the button area is 0.
      cmdHeight = (commands.length / 3 + 1) * getTitleHeight(17);
    }
    int height;
    // Mode-0 height is the text (wrapped 40 pixels narrower than the tip) plus the buttons plus
    // 35, and at least 100. Sixty pixels of text and one row of 40-pixel buttons give 135.
    if (mode == 0) {
      int textHeight = measureTextHeight(text, width - 40);
      height = cmdHeight + textHeight + 15 + 20;
      if (height < 100) {
        height = 100;
      }
      // For channel codes 1430000 and above, the height is capped at 150. The text goes into the
      // scroll area "INFOPANEL_COMMOM_TIP", sized to the tip minus the button rows, with its
      // content height set to the text height plus 10.
      if (AppConfig.getChannelCode() >= 1430000) {
        if (height > 150) {
          height = 150;
        }
        VerticalScrollCache.removeEntry("INFOPANEL_COMMOM_TIP");
        int rows = commands.length / 3 + 1;
        int cmdArea = getTitleHeight(17) * rows + rows * 5;
        int screenW = BaseUtil.getScreenW();
        int boxWidth = width - 20;
        VerticalScrollCache.addEntry("INFOPANEL_COMMOM_TIP",
            new short[]{(short) ((screenW - boxWidth) / 2), (short) ((BaseUtil.getScreenH() - height) / 2 + 10),
                (short) (width - 30), (short) (height - cmdArea - 20)});
        textHeight += 10;
        VerticalScrollCache.setRange("INFOPANEL_COMMOM_TIP", boxWidth, textHeight);
      }
    } else {
      // Loading and progress tips add fixed space below the text for the bar and one font line,
      // plus the buttons.
      height = measureTextHeight(text, width - 40) + 10 + 5 + 30 + BasePaint.getFontHeight() + 5 + cmdHeight;
    }
    // Ten pixels are added for the outer margin and the tip is centred on the screen; only mode 1
    // gets the 30000 ms timeout.
    int outerWidth = width + 10;
    setTipText(text);
    layoutTip((BaseUtil.getScreenW() - outerWidth) / 2, (BaseUtil.getScreenH() - height) / 2, outerWidth, height, commands, mode == 1 ? 30000 : 0, mode, 0);
  }

  // A press inside the rectangle whose release stays within a small margin around it
  public static boolean isClickedIn(int x, int y, int width, int height) {
    if (touchStartX >= 0) {
      int marginY = 5;
      int marginX;
      // Near the left or top edge the release margin drops to 0 on that side, so the tolerance
      // rectangle does not extend past coordinate 0.
      if (x < 5) {
        marginX = 0;
      } else {
        marginX = 5;
      }
      if (y < 5) {
        marginY = 0;
      }
      // The press must start inside the exact rectangle; the release may fall up to 5 pixels
      // outside it on each side.
      if (BaseUtil.inField(touchStartX, touchStartY, x, y, width, height)
          && BaseUtil.inField(touchEndX, touchEndY, x - marginX, y - marginY, width + marginX * 2, height + marginY * 2)) {
        return true;
      }
    }
    return false;
  }

  public static int getDigitHeight(int style) {
    return BaseRes.getResHeight(numberImages[style], 0);
  }

  public static void markClick(String name) {
    clickTime = GameFlow.getTime();
    clickedName = name;
  }

  public static void drawPopupMenu(String name, int color) {
    int slot = findPopup(name);
    if (slot == -1) {
      return;
    }
    int[][] data = popupData;
    drawFrame(data[slot][4], data[slot][0], data[slot][1], data[slot][2], data[slot][3]);
    // Items use font style 20 at the size captured when the menu opened; the default font is
    // restored afterwards.
    BasePaint.setFont(20, popupFontSize);
    BasePaint.setColor(color);
    for (int i = 0; i < popupItems[slot].length; i++) {
      // Highlight image 8121 is centred under the item's text only when that item is highlighted
      // with state 2, as set by handlePopupMenu.
      if (popupData[slot][5] == i && popupData[slot][6] == 2) {
        int highlightX = popupItemRects[slot][i][0] + (popupItemRects[slot][i][2] - BaseRes.getResWidth(8121, 0)) / 2;
        BaseRes.drawPng(8121, highlightX, popupItemRects[slot][i][1] + (popupItemRects[slot][i][3] - BaseRes.getResHeight(8121, 0)) / 2, 0);
      }
      BasePaint.drawString(popupItems[slot][i], popupItemRects[slot][i][0], popupItemRects[slot][i][1], 0);
    }
    BasePaint.resetDefaultFont();
  }

  // type 0: sure and return, 1: sure only, 2: cancel only
  public static void showConfirmTip(String text, int type) {
    // Null or empty text opens nothing and leaves the current tip unchanged.
    if (text != null && !text.equals("")) {
      tipShowing = true;
      String[] commands = null;
      short[] images;
      if (type == 2) {
        String cancel = cancelCommand;
        short[] cancelImages = cancelButtonImages;
        CommandTable.addCommand(cancel, 17, cancelImages[0], cancelImages[0]);
        commands = new String[]{cancelCommand};
        images = new short[]{cancelButtonImages[0]};
      } else if (type == 0) {
        commands = new String[]{sureCommand, returnCommand};
        images = new short[]{sureButtonImages[0], returnButtonImages[0]};
      } else if (type == 1) {
        commands = new String[]{sureCommand};
        images = new short[]{sureButtonImages[0]};
      } else {
        // Any other type opens a tip with no buttons.
        images = null;
      }
      openTip(text, commands, images, 0);
    }
  }

  // Blinking text cursor
  public static String getCursor() {
    long curTime = BaseUtil.getCurTime();
    long elapsed = curTime - cursorBlinkTime;
    // The blink period is 1000 ms: the bar shows for the first 500 ms and a space for the rest.
    // The choice uses the elapsed time measured before the reset, so a frame 1200 ms after the
    // last reset restarts the timer but still returns a space.
    if (elapsed >= 1000L) {
      cursorBlinkTime = curTime;
    }
    if (elapsed <= 500L) {
      return "|";
    }
    return " ";
  }

  public static void drawTip() {
    // The outer frame (style 0) reaches 5 pixels past the tip rectangle on every side.
    drawFrame(0, tipX - 5, tipY - 5, tipW + 10, tipH + 10);
    int cmdHeight;
    if (cmdGroup != null) {
      cmdHeight = cmdAreaHeight;
    } else {
      // Index 40 lies past the 30 title styles, so a tip without buttons reserves 0 pixels here.
      cmdHeight = getTitleHeight(40);
    }
    BasePaint.setColor(8321219);
    // Only mode 0 (plain and confirm tips) gets the inner text panel (style 7), which ends above
    // the button area.
    if (tipMode < 1) {
      drawFrame(7, tipX + 5, tipY + 5, tipW - 10, tipH - 10 - cmdHeight);
    }
    int textWidth = BasePaint.getStringWidth(tipText);
    int boxWidth = tipW;
    layout: {
      // The short path is taken only when the text fits on one line, since measureTextHeight
      // returns exactly one font height for unwrapped text. The line is centred in the space above
      // the buttons, and in modes 1 and 2 it is raised by half of 10 plus one font height to make
      // room for the bar.
      if (textWidth < boxWidth - 20) {
        String text = tipText;
        boxWidth -= 20;
        if (measureTextHeight(text, boxWidth) <= BasePaint.getFontHeight()) {
          int textY = tipY + 5 + (tipH - 10 - cmdHeight - measureTextHeight(tipText, tipW - 40)) / 2;
          int lineY = tipMode >= 1 ? textY + (-10 - BasePaint.getFontHeight()) / 2 : textY;
          String line = tipText;
          BasePaint.drawStringRect(line, tipX + (tipW - BasePaint.getStringWidth(line)) / 2, lineY, tipX + 10, lineY, tipW - 20,
              tipH - 10 - cmdHeight);
          break layout;
        }
      }
      if (AppConfig.getChannelCode() >= 1430000 && tipMode == 0) {
        short[] rect = VerticalScrollCache.getState("INFOPANEL_COMMOM_TIP");
        // The text starts rect[5] pixels above the area's top, and it may use 10 more pixels of
        // width when drawBar reports that no bar was drawn.
        int extraWidth = VerticalScrollCache.drawBar("INFOPANEL_COMMOM_TIP", rect[0] + rect[2], rect[1], rect[3]) ? 0 : 10;
        BasePaint.drawStringRect(tipText, rect[0], rect[1] - rect[5], rect[0], rect[1], rect[2] + extraWidth, rect[3]);
      } else {
        int textHeight = measureTextHeight(tipText, tipW - 10);
        String text = tipText;
        short left = tipX;
        short top = tipY;
        // The text is indented 20 pixels and starts 10 pixels below the tip's top; the returned
        // value is compared below against the bottom of the text area.
        int bottom = BasePaint.drawStringRect(text, left + 20, top + 5 + 5, left + 20, top + 5 + 5, tipW - 10 - 20,
            tipH - 10 - cmdHeight);
        short currentTop = tipY;
        short currentHeight = tipH;
        // Grow the tip upwards when the text does not fit
        if (bottom > currentTop + 5 + 5 + (currentHeight - 10 - cmdHeight)) {
          // tipH grows and tipY moves up by the same amount, so the tip's bottom and its buttons
          // stay in place. The new size stays in the static fields, so later frames draw the
          // taller tip.
          int grow = bottom - (currentTop + 5 + 5 + textHeight) + 8;
          tipH = (short) (currentHeight + grow);
          tipY = (short) (currentTop - grow);
        }
      }
    }
    int mode = tipMode;
    // Mode 1 draws the sliding loading bar, and mode 2 draws the progress bar with the hint
    // ticker, both one font line plus about 15 pixels above the tip's bottom.
    if (mode >= 1) {
      if (mode == 1) {
        drawLoadingBar(tipX + 20, tipY + tipH - 15 - BasePaint.getFontHeight(), tipW - 40);
      } else if (mode == 2) {
        drawProgressBar(tipX + 20, tipY + tipH - 15 - BasePaint.getFontHeight(), tipW - 40, progressPercent, 0);
        drawHintTicker(tipX + 10, tipY + tipH - 17 - BasePaint.getFontHeight(), tipW - 20);
      }
    }
    // The tip's command group is executed last, after every frame and the text; it is null when
    // the tip has no buttons.
    CommandGroupTable.executeGroup(cmdGroup);
  }

  // Places a span of the given size near the anchor point inside the range
  public static int fitPosition(int anchor, int size, int offset, int start, int range) {
    // A span larger than the range is centred on it by moving start back by half the overflow, so
    // size 400 in a range of 320 starts 40 before the range.
    if (size > range) {
      start -= (size - range) / 2;
    } else {
      int extent = offset + size;
      int end = start + range;
      // The preferred place is after the anchor plus offset: anchor 100, offset 10 and size 50 in
      // the range 0 to 320 give 110. At anchor 290 that would end past 320, so the span goes
      // before the anchor at 290 - 60 = 230.
      if (anchor + extent < end) {
        start = anchor + offset;
      } else {
        int before = anchor - extent;
        if (before > start) {
          start = before;
        } else if (anchor <= range / 2 + start) {
          start = end - size;
        }
      }
    }
    return start;
  }

  public static void layoutTip(int x, int y, int width, int height, String[] commands, int timeout, int mode, int reserved) {
    cmdCount = commands == null ? 0 : commands.length;
    // commandName and cmdCount describe the buttons of the tip just laid out; isTipActive and
    // setTipActive test cmdCount.
    commandName = cmdCount > 0 ? commands[0] : null;
    tipX = (short) x;
    tipY = (short) y;
    tipW = (short) width;
    tipH = (short) height;
    tipTimeout = timeout;
    // The timeout is measured from this call.
    tipStartTime = BaseUtil.getCurTime();
    tipMode = mode;
    if (commands != null && commands.length > 0) {
      cmdGroup = "tipCmdlist";
      // The group is always named "tipCmdlist" and is rebuilt for each tip.
      CommandGroupTable.removeGroup("tipCmdlist", false);
      CommandGroupTable.addGroup(cmdGroup);
      int rows = commands.length / 3 + 1;
      int firstRowCount = commands.length % 3;
      // The row count and first-row size follow openTip's rule. Each row reserves the title-17
      // height plus 5, counted up from the tip's bottom, so 3 buttons give 2 rows (the first
      // empty) and an area twice that height.
      int areaHeight = cmdAreaHeight = getTitleHeight(17) * rows + rows * 5;
      int rowY = tipY + tipH - areaHeight + 2;
      int cmdIndex = 0;
      for (int row = 0; row < rows; row++) {
        int count;
        if (row == 0) {
          count = firstRowCount;
        } else {
          count = 3;
        }
        // A single button is centred using its own registered width.
        if (count == 1) {
          int cmdWidth = CommandTable.getFirstValue(commands[cmdIndex]);
          CommandGroupTable.addCommand(cmdGroup, commands[cmdIndex], x + (tipW - cmdWidth) / 2, rowY);
          cmdIndex++;
        } else {
          int totalWidth = 0;
          for (int k = 0; k < count; k++) {
            totalWidth += getTitleWidth(17);
          }
          // Two or three buttons are spread from x + 5 across the tip width; an empty first row
          // divides by -1, not by 0, and places nothing.
          int gap = (width - totalWidth) / (count - 1);
          int offset = 0;
          for (int k = 0; k < count; k++) {
            CommandGroupTable.addCommand(cmdGroup, commands[cmdIndex + k], x + 5 + k * gap + offset, rowY);
            offset += getTitleWidth(0);
          }
          cmdIndex += count;
        }
        // Every row, empty or not, moves down by title style 0's height plus 5.
        rowY += getTitleHeight(0) + 5;
      }
    } else {
      cmdGroup = null;
    }
  }

  public static void resetReturnButton() {
    returnButtonRect = new short[]{-1, -1, -1, -1};
  }

  // Scrolls a random hint from right to left
  public static void drawHintTicker(int x, int y, int width) {
    String prefix = Localizer.getText(1878, "di_UtilAPi_\u9644\u52a02", null);
    int stringWidth = BasePaint.getStringWidth(prefix + hints[hintIndex]);
    // Scrolls 2 pixels at most once per 30 ms, about 67 pixels a second.
    if (BaseUtil.getCurTime() - hintTime >= 30L) {
      hintTime = BaseUtil.getCurTime();
      // Once the prefix and hint have scrolled their whole width away, a new random hint starts
      // from x after a 1500 ms pause, because hintTime is set into the future.
      if ((hintScroll += 2) >= stringWidth) {
        hintScroll = 0;
        hintIndex = (byte) BaseMath.getRandam(hints.length);
        hintTime += 1500L;
      }
    }
    int[] clip = BasePaint.getClip();
    // Drawing is clipped to the ticker's width and one font line plus 4 pixels; the caller's clip
    // is restored afterwards.
    BasePaint.setClip(x, y, width, BasePaint.getFontHeight() + 4);
    BasePaint.setColor(16383799);
    BasePaint.drawString(prefix, x - hintScroll, y, 0);
    BasePaint.setColor(3328089);
    BasePaint.drawString(hints[hintIndex], x - hintScroll + BasePaint.getStringWidth(prefix), y, 0);
    BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
  }

  public static void setTipShowing(boolean showing) {
    tipShowing = showing;
  }

  // Formats seconds as hh:mm:ss
  public static String formatDuration(long seconds) {
    // Negative input shows zeros. 3725 seconds give 01:02:05, and hours are not limited to two
    // digits, so 360000 seconds give 100:00:00.
    if (seconds < 0L) {
      return "00:00:00";
    }
    int hours = (int) (seconds / 3600L);
    int rest = (int) (seconds % 3600L);
    int minutes = rest / 60;
    int secs = rest % 60;
    String hoursText = hours <= 9 ? "0" + hours : "" + hours;
    String minutesText = minutes <= 9 ? "0" + minutes : "" + minutes;
    return hoursText + ":" + minutesText + ":" + (secs <= 9 ? "0" + secs : "" + secs);
  }

  public static void drawUnderline(int x, int y, int width) {
    // A zero-height rectangle one font height below y draws a horizontal line width pixels long.
    BasePaint.drawRect(x, y + BasePaint.getFontHeight(), width, 0);
  }

  public static int findPopup(String name) {
    // A null name and a popup table not yet created both mean not found (-1).
    if (name == null) {
      return -1;
    }
    if (popupNames == null) {
      return -1;
    }
    for (int i = 0; i < popupNames.length; i++) {
      if (popupNames[i] != null && name.equals(popupNames[i])) {
        return i;
      }
    }
    return -1;
  }

  public static void drawLoadingBar(int x, int y, int width) {
    int markerWidth = BaseRes.getResWidth(8127, 0);
    int markerHeight = BaseRes.getResHeight(8127, 0);
    int barX = x + (width - BaseRes.getResWidth(8126, 0)) / 2;
    BaseRes.drawPng(8126, barX, y, 0);
    int barWidth = BaseRes.getResWidth(8126, 0);
    int halfMarker = markerWidth / 2;
    // The marker moves 4 pixels per call and wraps once its centre would come within half a marker
    // of the bar's end. With a 120-pixel bar and a 20-pixel marker, offsets run 4, 8 up to 96, and
    // then 100 wraps to 0.
    if ((loadingOffset += 4) + halfMarker >= barWidth - halfMarker) {
      loadingOffset = 0;
    }
    BaseRes.drawPng(8127, barX + loadingOffset, y - markerHeight / 4 + 6, 0);
  }

  public static int getNumberWidth(int style, int value) {
    // Counts the characters of the decimal text, so a minus sign adds one glyph width: -42 is
    // three glyphs wide.
    return getDigitWidth(style) * ("" + value).length();
  }

  public static int drawDigit(int digit, int style, int x, int y) {
    int digitWidth = getDigitWidth(style);
    // For style 7, glyph 16 maps to frame 10.
    if (style == 7 && digit == 16) {
      digit = 10;
    }
    // An index whose offset would pass the strip's width is replaced by the frame count (strip
    // width over glyph width); otherwise the glyph is cut from x = glyph width times index.
    int frame = digitWidth * digit > BaseRes.getResWidth(numberImages[style], 0) ? BaseRes.getResWidth(numberImages[style], 0) / digitWidth : digit;
    BaseRes.drawPng(numberImages[style], x, y, digitWidth * frame, 0, digitWidth, getDigitHeight(style), 0, false);
    return digitWidth;
  }

  public static void setTipActive(boolean active) {
    tipActive = active;
    // With at most one button, tipShowing follows the active flag; tips with more buttons leave
    // tipShowing as it is.
    if (cmdCount <= 1) {
      tipShowing = active;
    }
  }

  // Height of the wrapped text; "\n" and "<br/>" start new lines
  public static int measureTextHeight(String text, int maxWidth) {
    int length = text.length();
    int height = 0;
    int lineWidth = 0;
    // Wraps one character at a time, starting a new line when the next character would pass
    // maxWidth. Each line break, forced or wrapped, adds one font height plus 2, and the last line
    // adds one font height, so with a 16-pixel font "ab\ncd" that fits gives 18 + 16 = 34.
    for (int i = 0; i < length; i++) {
      int next = i + 1;
      String ch = text.substring(i, next);
      lineBreak: {
        if (!ch.equals("\n")) {
          int tagEnd = i + 4;
          // The five characters of "<br/>" are matched one by one; a match counts as a break, and
          // i jumps to the tag's last character, which the loop's increment then passes.
          if (tagEnd < length && ch.equals("<")) {
            int second = i + 2;
            if (text.substring(next, second).equals("b")) {
              int third = i + 3;
              if (text.substring(second, third).equals("r") && text.substring(third, tagEnd).equals("/")
                  && text.substring(tagEnd, i + 5).equals(">")) {
                height += BasePaint.getFontHeight() + 2;
                i = tagEnd;
                break lineBreak;
              }
            }
          }
          if (BasePaint.getStringWidth(ch) + lineWidth > maxWidth) {
            height += BasePaint.getFontHeight() + 2;
            lineWidth = 0;
          }
          lineWidth += BasePaint.getStringWidth(ch);
          continue;
        }
        height += BasePaint.getFontHeight() + 2;
      }
      // Reached after a newline or "<br/>", so the next line starts empty.
      lineWidth = 0;
    }
    return height + BasePaint.getFontHeight();
  }

  // Returns -1 or -2 for the up and down arrows, otherwise the new scroll offset
  public static int handleScrollBar(int style, int x, int y, int height, int visible, int total, int offset, int lastPointY) {
    // With everything visible the offset is returned unchanged; otherwise it is first clamped so
    // the view does not pass the end.
    if (visible > total) {
      return offset;
    }
    if (offset + visible > total) {
      offset = total - visible;
    }
    short[] images = scrollBarImages[style];
    int result = 0;
    short arrowImage = images[0];
    short thumbImage = images[2];
    int arrowHeight = BaseRes.getResHeight(arrowImage, 0);
    int arrowWidth = BaseRes.getResWidth(arrowImage, 0);
    int trackHeight = height - arrowHeight * 2;
    int thumbHeight = trackHeight * visible / total;
    int thumbWidth = BaseRes.getResWidth(thumbImage, 0);
    // The up arrow is the top square of the arrow image's size and the down arrow the same square
    // at the bottom; input is cleared so one tap gives one step.
    if (isClickedIn(x, y, arrowWidth, arrowHeight)) {
      BaseInput.clearState();
      return -1;
    }
    if (isClickedIn(x, height + y - arrowHeight, arrowWidth, arrowHeight)) {
      BaseInput.clearState();
      return -2;
    }
    // A drag that started in the track moves the offset by the pointer's movement, scaled from
    // track pixels to content units: a 200-pixel track with total 1000 turns 10 pixels of movement
    // into 50. lastPointY must be the pointer y from the previous call.
    if (isTouchStartIn(x + (arrowWidth - thumbWidth) / 2, y + arrowHeight, arrowWidth, trackHeight)
        && BaseInput.isPointAction(8, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
      offset += (BaseInput.getPointY() - lastPointY) * total / trackHeight;
    }
    // Negative results become 0, and results past the end become total - visible.
    if (offset >= 0) {
      result = offset;
    }
    return result + visible > total ? total - visible : result;
  }

  public static int[] drawOutlinedStrRect(String text, int x, int y, int lineX, int lineY, int width, int height, int color, int outlineColor) {
    // The outline is four copies shifted one pixel left, right, up and down in outlineColor. The
    // final draw in color returns drawStrRect's position array, which drawStringGroups uses to
    // continue.
    BasePaint.setColor(outlineColor);
    BasePaint.drawStringRect(text, x - 1, y, lineX - 1, lineY, width, height);
    BasePaint.drawStringRect(text, x + 1, y, lineX + 1, lineY, width, height);
    BasePaint.drawStringRect(text, x, y - 1, lineX, lineY - 1, width, height);
    BasePaint.drawStringRect(text, x, y + 1, lineX, lineY + 1, width, height);
    BasePaint.setColor(color);
    return BasePaint.drawStrRect(text, x, y, lineX, lineY, width, height, 2);
  }

  public static void drawScrollBar(int style, int x, int y, int height, int visible, int total, int offset) {
    short[] images = scrollBarImages[style];
    short upImage = images[0];
    short downImage = images[1];
    short thumbTopImage = images[2];
    short thumbMiddleImage = images[3];
    short thumbBottomImage = images[4];
    int arrowHeight = BaseRes.getResHeight(upImage, 0);
    int arrowWidth = BaseRes.getResWidth(upImage, 0);
    BaseRes.drawPng(upImage, x, y, 0);
    BaseRes.drawPng(downImage, x, y + height - arrowHeight, 0);
    // The arrows are drawn even when the thumb is not, which happens when everything fits or total
    // is not positive; that check also avoids dividing by zero below.
    if (visible > total) {
      return;
    }
    int clampedOffset = offset + visible > total ? total - visible : offset;
    if (total <= 0) {
      return;
    }
    int arrowsHeight = arrowHeight * 2;
    int trackHeight = height - arrowsHeight;
    int thumbHeight = visible * trackHeight / total;
    int shift;
    // Keep the thumb at least 12 pixels tall
    if (thumbHeight <= 12) {
      // The extra height is taken from above, so the thumb still reaches the track's end at the
      // last offset. With a 200-pixel track, visible 10 and total 1000, the thumb would be 2
      // pixels; it grows to 12 with shift 10, and at offset 990 it spans 188 to 200.
      shift = 12 - thumbHeight;
      thumbHeight = 12;
    } else {
      shift = 0;
    }
    // When the arrows leave less room than the thumb, the thumb is cut back to the whole track.
    if (arrowsHeight + thumbHeight > height) {
      thumbHeight = trackHeight;
    }
    if (thumbHeight < 0) {
      thumbHeight = 0;
    }
    int thumbWidth = BaseRes.getResWidth(thumbTopImage, 0);
    int thumbEndHeight = BaseRes.getResHeight(thumbTopImage, 0);
    int thumbMiddleHeight = BaseRes.getResHeight(thumbMiddleImage, 0);
    int[] clip = BasePaint.getClip();
    int thumbX = x + (arrowWidth - thumbWidth) / 2;
    int thumbY = y + (arrowHeight + trackHeight * clampedOffset / total - shift);
    int trackTop = y + arrowHeight;
    // At small offsets the shift would push the thumb over the up arrow, so it is held at the
    // track's top.
    if (thumbY < trackTop) {
      thumbY = trackTop;
    }
    // The clip confines both end caps and the tiled middle to the thumb; one extra middle tile
    // covers the remainder and is cut by the clip. The caller's clip is restored at the end.
    BasePaint.setClip(thumbX, thumbY, arrowWidth, thumbHeight);
    BaseRes.drawPng(thumbTopImage, thumbX, thumbY, 0);
    BaseRes.drawPng(thumbBottomImage, thumbX, thumbY + thumbHeight - thumbEndHeight, 0);
    int middleHeight = thumbHeight - thumbEndHeight * 2;
    if (middleHeight > 0) {
      int tiles = middleHeight / thumbMiddleHeight + 1;
      int middleY = thumbY + thumbEndHeight;
      BasePaint.setClip(thumbX, middleY, arrowWidth, middleHeight);
      for (int i = 0; i < tiles; i++) {
        BaseRes.drawPng(thumbMiddleImage, thumbX, i * thumbMiddleHeight + middleY, 0);
      }
    }
    BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
  }

  public static void clipIntersect(int clipX, int clipY, int clipW, int clipH, int x, int y, int width, int height) {
    // The left and top edges take the larger of the two rectangles' values, and the width and
    // height are cut at the clip's right and bottom edges, measured from x and y.
    int left = BaseMath.max(clipX, x);
    int top = BaseMath.max(clipY, y);
    int clipRight = clipX + clipW;
    int clipBottom = clipY + clipH;
    BasePaint.setClip(left, top, x + width > clipRight ? clipRight - x : width, y + height > clipBottom ? clipBottom - y : height);
  }

  public static int drawColorText(String text, int x, int y, int maxWidth, int lineSpacing, boolean draw) {
    // Color -1 makes drawRichText set no colour and skip the coloured-span pass, so markup is
    // removed and all text uses the current paint colour.
    return drawRichText(text, x, y, maxWidth, lineSpacing, -1, draw);
  }

  public static String getPopupGroupName(String name) {
    return name + "_POP_MENU_COMMAND_LIST";
  }

  public static int getFrameBorderHeight(int style) {
    // Style 1 has 12-pixel borders, and every other style, including those past 7, has 7.
    int[] sizes = {7, 12, 7, 7, 7, 7, 7, 7};
    return style < 8 ? sizes[style] : 7;
  }

  // Formats a time as year-month-day hh:mm:ss
  public static String formatDateTime(long time) {
    // Year, month and day are joined without padding, while hour, minute and second are padded to
    // two digits, so 7, 5 and 30 give 07:05:30.
    String year = BaseUtil.getField(time, 1) + "-";
    String month = year + BaseUtil.getField(time, 2) + "-";
    String day = month + BaseUtil.getField(time, 5) + " ";
    int hour = BaseUtil.getField(time, 11);
    String withHour;
    if (hour < 10) {
      withHour = day + "0" + hour + ":";
    } else {
      withHour = day + hour + ":";
    }
    int minute = BaseUtil.getField(time, 12);
    String withMinute;
    if (minute < 10) {
      withMinute = withHour + "0" + minute + ":";
    } else {
      withMinute = withHour + minute + ":";
    }
    int second = BaseUtil.getField(time, 13);
    return second < 10 ? withMinute + "0" + second : withMinute + second;
  }

  public static int drawPaddedString(String text, int minLength, int x, int y, boolean draw) {
    int length = text.length();
    // minLength -1 means no padding, and "7" with minLength 3 becomes "007". The width is returned
    // whether or not the text is drawn, so passing false only measures it.
    int padding = (minLength == -1 ? length : minLength) - length;
    while (padding > 0) {
      padding--;
      text = "0" + text;
    }
    if (draw) {
      BasePaint.drawString(text, x, y, 0);
    }
    return BasePaint.getStringWidth(text);
  }

  public static int drawNumber(int style, int value, int minDigits, int x, int y, boolean draw) {
    // The sign is dropped; the digits are drawn as glyphs and padded with zeros on the left.
    String digits = "" + BaseMath.abs(value);
    int length = digits.length();
    if (minDigits == -1) {
      minDigits = length;
    }
    int digitWidth = getDigitWidth(style);
    int padding = minDigits - length;
    while (padding > 0) {
      padding--;
      if (draw) {
        drawDigit(0, style, x, y);
      }
      x += digitWidth;
    }
    for (int i = 0; i < length; i++) {
      // Each character is turned into its digit by BaseUtil.intValue.
      int digit = BaseUtil.intValue(digits.substring(i, i + 1));
      if (draw) {
        drawDigit(digit, style, x, y);
      }
      x += digitWidth;
    }
    // Returns minDigits glyph widths: 42 with minDigits 4 and 10-pixel glyphs draws 0, 0, 4, 2 and
    // returns 40. With -1, the digit count sets the width.
    return minDigits * digitWidth;
  }

  public static short getResOrDefault(int resId, int kind) {
    // A missing resource falls back to image 2126 for kind 0 and to 2127 for every other kind.
    if (BaseRes.isResExist(resId)) {
      return (short) resId;
    }
    if (kind == 0) {
      return 2126;
    }
    return 2127;
  }

  public static void drawOutlinedString(String text, int x, int y, int color, int outlineColor, int anchor) {
    BasePaint.setColor(outlineColor);
    BasePaint.drawString(text, x - 1, y, anchor);
    BasePaint.drawString(text, x + 1, y, anchor);
    BasePaint.drawString(text, x, y - 1, anchor);
    BasePaint.drawString(text, x, y + 1, anchor);
    BasePaint.setColor(color);
    BasePaint.drawString(text, x, y, anchor);
  }

  public static int drawOutlinedStringRect(String text, int x, int y, int lineX, int lineY, int width, int height, int color, int outlineColor) {
    BasePaint.setColor(outlineColor);
    BasePaint.drawStringRect(text, x - 1, y, lineX - 1, lineY, width, height);
    BasePaint.drawStringRect(text, x + 1, y, lineX + 1, lineY, width, height);
    BasePaint.drawStringRect(text, x, y - 1, lineX, lineY - 1, width, height);
    // The returned value comes from the last outline pass (one pixel lower), not from the final
    // draw in color.
    int bottom = BasePaint.drawStringRect(text, x, y + 1, lineX, lineY + 1, width, height);
    BasePaint.setColor(color);
    BasePaint.drawStringRect(text, x, y, lineX, lineY, width, height);
    return bottom;
  }

  // Draws the texts one after another, each continuing where the previous ended
  public static void drawStringGroups(String[] texts, int[] colors, int[] fontSizes, boolean[] outlined, int x, int y, int lineX, int lineY, int width, int height) {
    if (texts != null) {
      int[] pos = {x, y};
      for (int i = 0; i < texts.length; i++) {
        // Per-text fonts, colours and outline flags apply only when their array has at least as
        // many entries as there are texts; otherwise the current font or colour carries over.
        if (fontSizes != null && texts.length <= fontSizes.length) {
          BasePaint.setFont(-1, fontSizes[i]);
        }
        if (colors != null && texts.length <= colors.length) {
          BasePaint.setColor(colors[i]);
        }
        // Outlined texts use colors[i] for both the fill and the outline.
        if (outlined != null && texts.length <= outlined.length && outlined[i] && colors != null && texts.length <= colors.length) {
          // Each text after the first starts at the position the previous draw returned, moved up
          // one font height.
          pos = drawOutlinedStrRect(texts[i], pos[0], pos[1] - (i == 0 ? 0 : BasePaint.getFontHeight()), lineX, lineY, width, height, colors[i],
              colors[i]);
        } else {
          pos = BasePaint.drawStrRect(texts[i], pos[0], pos[1] - (i == 0 ? 0 : BasePaint.getFontHeight()), lineX,
              lineY, width, height, 2);
        }
        // On platform form 3 the position is pushed 5 pixels further down after each text.
        if (BaseExt.getCurPatForm() == 3) {
          pos[1] += 5;
        }
        // The font is reset after every text, so each font size applies only to its own text.
        BasePaint.resetDefaultFont();
      }
    }
  }

  // Sets the clip to the intersection with the given clip; false if they do not overlap
  public static boolean clipTo(int x, int y, int width, int height, int[] clip) {
    // Returns false and leaves the clip alone when the rectangle lies wholly outside it; touching
    // edges count as overlap. Clip {0, 0, 100, 100} with rectangle (90, 90, 20, 20) gives the clip
    // (90, 90, 10, 10).
    if (x <= clip[0] + clip[2]) {
      int right = width + x;
      if (right >= clip[0] && y <= clip[1] + clip[3]) {
        int bottom = height + y;
        if (bottom >= clip[1]) {
          if (clip[0] > x) {
            x = clip[0];
          }
          if (clip[1] > y) {
            y = clip[1];
          }
          BasePaint.setClip(x, y, (clip[0] + clip[2] < right ? clip[0] + clip[2] : right) - x,
              (clip[1] + clip[3] < bottom ? clip[1] + clip[3] : bottom) - y);
          return true;
        }
      }
    }
    return false;
  }

  // Draws or measures wrapped text supporting "<br/>" and "<color=N:...</color>" markup; returns the height
  public static int drawRichText(String text, int x, int y, int maxWidth, int lineSpacing, int color, boolean draw) {
    // In measure mode the text is laid out from (0, 0), so the return value is its height.
    if (!draw) {
      x = 0;
      y = 0;
    }
    String plain = text;
    // Each "<br/>" becomes a newline first, so the wrapping below sees only "\n".
    for (int index = text.indexOf("<br/>"); index >= 0; index = plain.indexOf("<br/>")) {
      String head = plain.substring(0, index);
      index += 5;
      plain = head + "\n" + plain.substring(index, plain.length());
    }
    int[][] spans = null;
    int spanCount;
    // Colour markup is stripped from the text, and when drawing, each span is recorded as {start,
    // end, colour} in the stripped text, at most 30 of them. "a<color=255:bc</color>d" becomes
    // "abcd" with span {1, 3, 255}.
    if (plain.indexOf("<color=") >= 0) {
      spans = new int[30][];
      int start = plain.indexOf("<color=", 0);
      int colon = plain.indexOf(":", start);
      int end = plain.indexOf("</color>", colon);
      spanCount = 0;
      // The search stops at the first tag that has no colon or closing tag after it, leaving the
      // rest of the text as it is.
      while (start != -1 && colon != -1 && end != -1) {
        String head = plain.substring(0, start);
        String body = plain.substring(colon + 1, end);
        end += 8;
        String tail = plain.substring(end, plain.length());
        if (draw) {
          int spanColor = BaseUtil.intValue(plain.substring(start + 7, colon));
          spans[spanCount] = new int[3];
          spans[spanCount][0] = start;
          spans[spanCount][1] = start + body.length();
          spans[spanCount][2] = spanColor;
          spanCount++;
        }
        plain = head + body + tail;
        // The search resumes after the body just inserted.
        start = plain.indexOf("<color=", head.length() + body.length());
        colon = plain.indexOf(":", start);
        end = plain.indexOf("</color>", colon);
      }
    } else {
      spanCount = 0;
    }
    if (draw && color != -1) {
      BasePaint.setColor(color);
    }
    // Each line moves y down by the font height plus lineSpacing.
    int lineHeight = lineSpacing + BasePaint.getFontHeight();
    int length = plain.length();
    int lineStart = 0;
    int span = 0;
    while (lineStart < length) {
      int lineEnd = plain.indexOf("\n", lineStart);
      // A newline at the line's start is skipped, so consecutive newlines produce no blank line.
      if (lineEnd == lineStart) {
        lineStart++;
        continue;
      }
      if (lineEnd == -1) {
        lineEnd = length;
      }
      // Binary search for the longest part of the line that fits
      int low = lineStart;
      // Finds the largest end index whose prefix fits maxWidth, lowering the upper bound on each
      // miss; afterwards low - 1 is that end.
      while (low <= lineEnd) {
        int mid = low + lineEnd >> 1;
        if (BasePaint.getStringWidth(plain.substring(lineStart, mid)) > maxWidth) {
          lineEnd = mid - 1;
          continue;
        }
        low = mid + 1;
      }
      if (draw) {
        if (color != -1 && span < spanCount) {
          // breakAt is where this line ends. Spans are drawn in their own colours only for the
          // part inside the line, and a span that runs past breakAt stays current for the next
          // line.
          int breakAt = low - 1;
          if (breakAt > spans[span][0]) {
            int drawX;
            if (spans[span][0] > lineStart) {
              String before = plain.substring(lineStart, spans[span][0]);
              BasePaint.drawString(before, x, y, 0);
              drawX = BasePaint.getStringWidth(before) + x;
            } else {
              drawX = x;
            }
            int pos = BaseMath.max(spans[span][0], lineStart);
            int segmentEnd = breakAt;
            for (; span < spanCount && pos < breakAt; pos = segmentEnd) {
              BasePaint.setColor(spans[span][2]);
              segmentEnd = spans[span][1];
              if (segmentEnd > breakAt) {
                segmentEnd = breakAt;
              } else {
                span++;
              }
              if (pos < segmentEnd) {
                String segment = plain.substring(pos, segmentEnd);
                BasePaint.drawString(segment, drawX, y, 0);
                drawX += BasePaint.getStringWidth(segment);
              }
            }
            // The base colour is restored for the rest of the line after the last coloured
            // segment.
            BasePaint.setColor(color);
            if (segmentEnd < breakAt) {
              BasePaint.drawString(plain.substring(segmentEnd, breakAt), drawX, y, 0);
            }
          } else {
            BasePaint.drawString(plain.substring(lineStart, low - 1), x, y, 0);
          }
        } else {
          BasePaint.drawString(plain.substring(lineStart, low - 1), x, y, 0);
        }
      }
      y += lineHeight;
      // The next line starts at the break index itself; when the line ended at a newline, that
      // index is the newline, which the skip above passes over.
      low--;
      lineStart = low;
    }
    // One lineSpacing is taken off the end, so three lines of a 16-pixel font with spacing 4
    // measure 3 * 20 - 4 = 56, and empty text measures -lineSpacing.
    return y - lineSpacing;
  }

  public static int openPopupMenu(String name, int style, int x, int y, int spacing, String[] items) {
    return openPopupMenuIn(name, style, x, y, spacing, items, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
  }

  // Returns 2 if already open, the group error code, 1 if no slot is free, otherwise the slot
  public static int openPopupMenuIn(String name, int style, int x, int y, int spacing, String[] items, int areaX, int areaY, int areaW, int areaH) {
    // An open menu with the same name is left as it is and 2 is returned.
    if (findPopup(name) >= 0) {
      return 2;
    }
    String group = getPopupGroupName(name);
    // A non-zero result from addGroup is passed straight back as the error code.
    int created = CommandGroupTable.addGroup(group);
    if (created != 0) {
      return created;
    }
    int slot = findFreePopupSlot();
    if (slot == -1) {
      return 1;
    }
    popupNames[slot] = name;
    popupItems[slot] = items;
    // Item rectangles are {text x, y, text width, font height}.
    popupItemRects[slot] = new int[items.length][];
    for (int i = 0; i < items.length; i++) {
      popupItemRects[slot][i] = new int[4];
    }
    // Text is measured in the popup font, whose size is refreshed from DialogUi here and reused by
    // drawPopupMenu.
    BasePaint.setFont(20, popupFontSize = DialogUi.fontSize);
    // Height starts with one spacing and adds each item's height plus spacing, so there is spacing
    // above, between and below the items.
    int contentHeight = spacing;
    int maxWidth = 0;
    for (int i = 0; i < items.length; i++) {
      popupItemRects[slot][i][2] = BasePaint.getStringWidth(items[i]);
      popupItemRects[slot][i][3] = BasePaint.getFontHeight();
      contentHeight += popupItemRects[slot][i][3] + spacing;
      if (maxWidth < popupItemRects[slot][i][2]) {
        maxWidth = popupItemRects[slot][i][2];
      }
    }
    BasePaint.resetDefaultFont();
    int highlightWidth = BaseRes.getResWidth(8121, 0);
    // The menu is at least as wide as the highlight image.
    if (maxWidth < highlightWidth) {
      maxWidth = highlightWidth;
    }
    // The inner height is at least 618/1000 of the highlight width, so a 100-pixel highlight gives
    // at least 61 pixels.
    int minHeight = highlightWidth * 618 / 1000;
    int innerHeight = contentHeight < minHeight ? minHeight : contentHeight;
    int borderW = getFrameBorderWidth(style);
    int borderH = getFrameBorderHeight(style);
    int menuWidth = borderW * 2 + maxWidth;
    int menuHeight = innerHeight + borderH * 2;
    // The menu is placed near (x, y) inside the given area by fitPosition's rules, with zero
    // offset.
    int[] pos = fitRect(x, y, menuWidth, menuHeight, areaX, areaY, areaW, areaH, 0, 0);
    int menuX = pos[0];
    int menuY = pos[1];
    int[][] data = popupData;
    data[slot] = new int[7];
    data[slot][0] = menuX;
    data[slot][1] = menuY;
    data[slot][2] = menuWidth;
    data[slot][3] = menuHeight;
    data[slot][4] = style;
    data[slot][5] = -1;
    data[slot][6] = 0;
    int itemX = menuX + borderW;
    int itemY = menuY + borderH + spacing;
    for (int i = 0; i < items.length; i++) {
      // Each item gets a command named group + slot + index, so slot 0 item 2 ends in "02"; it is
      // sized to the widest item and the font height, and the text is centred within that width.
      String command = group + slot + i;
      CommandTable.addCommandValues(command, maxWidth, popupItemRects[slot][i][3]);
      CommandGroupTable.addCommand(group, command, itemX, itemY);
      popupItemRects[slot][i][0] = (maxWidth - popupItemRects[slot][i][2]) / 2 + itemX;
      popupItemRects[slot][i][1] = itemY;
      itemY += popupItemRects[slot][i][3] + spacing;
    }
    return slot;
  }

  public static void closePopupMenu(String name) {
    int slot = findPopup(name);
    if (slot == -1) {
      return;
    }
    // Clears all four slot entries so findFreePopupSlot can reuse the slot, then removes the
    // menu's command group.
    popupNames[slot] = null;
    popupData[slot] = null;
    popupItems[slot] = null;
    popupItemRects[slot] = null;
    CommandGroupTable.removeGroup(getPopupGroupName(name), true);
  }

  public static void drawTextBox(String text, int style, int x, int y, int boxWidth, int maxHeight, int areaX, int areaY, int areaW, int areaH, int lineSpacing,
      int color) {
    drawTextBoxAt(text, style, x, y, boxWidth, maxHeight, 0, 0, areaX, areaY, areaW, areaH, lineSpacing, color);
  }

  public static void drawTextBoxAt(String text, int style, int x, int y, int boxWidth, int maxHeight, int offsetX, int offsetY, int areaX, int areaY, int areaW,
      int areaH, int lineSpacing, int color) {
    int borderW = getFrameBorderWidth(style);
    int borderH = getFrameBorderWidth(style);
    // The area is shrunk by the frame border so that the box and its frame stay inside it.
    int innerX = areaX + borderW;
    int innerY = areaY + borderH;
    int doubleBorderW = borderW * 2;
    int innerW = areaW - doubleBorderW;
    int doubleBorderH = borderH * 2;
    int innerH = areaH - doubleBorderH;
    if (text != null && innerW > 0 && innerH > 0) {
      BasePaint.setFont(0, DialogUi.fontSize);
      // The width of Localizer text 1589 is the step for widening the box and the unit of its
      // minimum width.
      int charWidth = BasePaint.getStringWidth(Localizer.getText(1589, "di_\u56fd", null));
      int textWidth = BasePaint.getStringWidth(text);
      if (boxWidth == -1) {
        // With boxWidth -1 the width defaults to half the inner area, kept between two steps and
        // the text's one-line width. Inner width 320 and 200-pixel text give 160, while 100-pixel
        // text gives 100.
        boxWidth = clamp(innerW / 2, charWidth * 2, textWidth);
      }
      if (boxWidth > innerW) {
        boxWidth = innerW;
      }
      // The height limit is the smaller of maxHeight and the inner area's height.
      int limitHeight = maxHeight > innerH ? innerH : maxHeight;
      int textHeight = drawRichText(text, 0, 0, boxWidth, lineSpacing, color, false);
      if (textHeight >= limitHeight) {
        // At a width of 3000000 the text breaks only at newlines, so this is the height of the
        // fewest possible lines.
        int singleLineHeight = drawRichText(text, 0, 0, 3000000, lineSpacing, color, false);
        if (textWidth < boxWidth) {
          boxWidth = textWidth + charWidth;
        }
        // Widen the box until the text fits
        while (textHeight > innerH || textHeight > innerH * boxWidth / innerW) {
          int widerWidth = boxWidth + charWidth;
          textHeight = drawRichText(text, 0, 0, widerWidth, lineSpacing, color, false);
          // The loop stops when the text reaches its fewest lines or the next step would reach the
          // inner width, and that last step is not kept.
          if (textHeight <= singleLineHeight || widerWidth >= innerW) {
            break;
          }
          boxWidth = widerWidth;
        }
        int narrowWidth = boxWidth * 6 / 10;
      }
      int finalHeight = drawRichText(text, 0, 0, boxWidth, lineSpacing, color, false);
      // fitRect places the box inside the inner area near (x, y), shifted by offsetX and offsetY,
      // and the frame is drawn one border outside it.
      int[] pos = fitRect(x, y, boxWidth, finalHeight, innerX, innerY, innerW, innerH, offsetX, offsetY);
      drawFrame(style, pos[0] - borderW, pos[1] - borderH, boxWidth + doubleBorderW, finalHeight + doubleBorderH);
      // The text is drawn with the same width and spacing it was measured with, so the frame and
      // the text agree.
      drawRichText(text, pos[0], pos[1], boxWidth, lineSpacing, color, true);
      BasePaint.resetDefaultFont();
    }
  }

  public static int[] fitRect(int x, int y, int width, int height, int areaX, int areaY, int areaW, int areaH, int offsetX, int offsetY) {
    // Runs fitPosition once per axis and returns {x, y}.
    return new int[]{fitPosition(x, width, offsetX, areaX, areaW), fitPosition(y, height, offsetY, areaY, areaH)};
  }

  public static int getFrameBorderWidth(int style) {
    int[] sizes = {7, 12, 7, 7, 7, 7, 7, 7};
    return style < 8 ? sizes[style] : 7;
  }

  // Draws input text with a blinking cursor, scrolled to keep its end visible
  public static void drawInputText(String text, int x, int y, int width, int color, boolean showCursor) {
    // A space is appended when the cursor is hidden.
    String shown = text + (showCursor ? getCursor() : " ");
    // While the blinking cursor is in its space phase, the width of "|" is counted instead of the
    // space's, so scrolled text does not shift as the cursor blinks.
    int cursorPad = showCursor && !shown.endsWith("|") ? BasePaint.getStringWidth("|") - BasePaint.getStringWidth(" ") : 0;
    int totalWidth = BasePaint.getStringWidth(shown) + cursorPad;
    BasePaint.setColor(color);
    if (totalWidth < width) {
      BasePaint.drawString(shown, x, y, 0);
    } else {
      int[] clip = BasePaint.getClip();
      BasePaint.setClip(x, y, width, BasePaint.getFontHeight());
      // Text too wide for the field is shifted left by the overflow and clipped, so its end and
      // the cursor stay visible: 150 pixels in a 100-pixel field start 50 pixels left of x.
      BasePaint.drawString(shown, x - (totalWidth - width), y, 0);
      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
  }

  public static String getDisplayText(String text, int width) {
    return text;
  }

  public static void setOption(boolean enabled) {}

  public static int clamp(int value, int min, int max) {
    // min is tested first, so when min exceeds max, any value below min returns min.
    if (value < min) {
      return min;
    }
    if (value > max) {
      return max;
    }
    return value;
  }

  // ************************ names the list, scroll and command tables call ************************

  /** Images of the scroll bar styles: {up arrow, down arrow, thumb top, thumb middle, thumb bottom}. */
  public static final short[][] arrowRes = scrollBarImages;

  /** Where the current or last touch began ({@link #updateTouchPos()} reads it from BaseInput first). */
  public static int getPressX() {
    // Each press and release getter refreshes the cached touch fields from BaseInput before
    // reading them.
    updateTouchPos();
    return touchStartX;
  }

  public static int getPressY() {
    updateTouchPos();
    return touchStartY;
  }

  /** Where the last touch ended; -1 while none has ended. */
  public static int getReleaseX() {
    updateTouchPos();
    return touchEndX;
  }

  public static int getReleaseY() {
    updateTouchPos();
    return touchEndY;
  }

  /** A touch began inside (x, y, width, height) (see isTouchStartIn). */
  public static boolean isSlotHit(int x, int y, int width, int height) {
    updateTouchPos();
    return isTouchStartIn(x, y, width, height);
  }

  /** A tap began inside (x, y, width, height) and ended in or near it (see isClickedIn). */
  public static boolean isReleasedIn(int x, int y, int width, int height) {
    updateTouchPos();
    return isClickedIn(x, y, width, height);
  }

  /** As handleScrollBar: -1 / -2 for the up / down arrow, else the new scroll offset. */
  public static int computeScrollOffset(int style, int x, int y, int height, int visible, int total, int offset, int lastPointY) {
    return handleScrollBar(style, x, y, height, visible, total, offset, lastPointY);
  }

  /** As drawScrollBar: the bar of style at (x, y), height high, for visible of total at offset. */
  public static void drawNineSlice(int style, int x, int y, int height, int visible, int total, int offset) {
    drawScrollBar(style, x, y, height, visible, total, offset);
  }

  /** As drawFrame: the framed panel of style at (x, y, width, height). */
  public static void drawSlotPanel(int style, int x, int y, int width, int height) {
    drawFrame(style, x, y, width, height);
  }

  /** As drawTitleWithIcon: the frame image of style at (x, y) with icon centred on it; returns its height. */
  public static int drawFramedIcon(int style, int x, int y, int icon, int state) {
    return drawTitleWithIcon(style, x, y, icon, state);
  }

  /**
   * Width and height of the frame image of style; styles past the title images are the dialog's
   * element styles (TipDialog.getItemWidth / getItemHeight).
   */
  /** Width of frame style (a title image, else a tip item); 0 for a command with no frame (-1). */
  public static int getFrameWidth(int style) {
    return style < 0 ? 0 : style < titleImageCount ? getTitleWidth(style) : TipDialog.getItemWidth(style);
  }

  public static int getFrameHeight(int style) {
    return style < 0 ? 0 : style < titleImageCount ? getTitleHeight(style) : TipDialog.getItemHeight(style);
  }

  /** Starts the short wait after a click on name (see markClick / checkClick). */
  public static void startWait(String name) {
    markClick(name);
  }

  /** As checkClick(name): 0 none pending, 1 waiting, 2 once it has settled, 3 another name's. */
  public static int checkWait(String name) {
    return checkClick(name);
  }

  /** As clearClick(). */
  public static void clearWait() {
    clearClick();
  }

  // ************************ names the screens call ************************

  /** Images of the digit styles (see drawDigit). */
  public static final short[] glyphRes = numberImages;
  /** Command name of the first button of the open tip (set by layoutTip), null without buttons. */
  public static String commandName;
  /** Size of the tip's icon frame, kept by the screens that lay it out (getFrameWidth / getFrameHeight(2)). */
  public static int tipIconWidth, tipIconHeight;
  /** Draw mode the screens set before drawing rich text (0 normal). */
  public static int drawMode;
  /** Locked: the tip is kept while a guide step runs. */
  public static boolean tipLocked;

  /** Same as handlePopupMenu(name): the item chosen, -1 while open, -2 to close it. */
  public static int activateSlot(String name) {
    return handlePopupMenu(name);
  }

  /** Same as closePopupMenu(name). */
  public static void dismissTip(String name) {
    closePopupMenu(name);
  }

  /** Same as drawPopupMenu(name, color). */
  public static void drawPopMenu(String name, int color) {
    drawPopupMenu(name, color);
  }

  /** Number of buttons of the open tip. */
  public static int getItemCount() {
    return getCmdCount();
  }

  /** Bounds {x, y, w, h} of button index of the open tip (getCommandRect). */
  public static short[] buildSlotRect(int index) {
    return getCommandRect(index);
  }

  /** Same as handleReturnButton: 0 when the return / close button was used. */
  public static int checkClose() {
    return handleReturnButton();
  }

  /** Same as handleReturnButton. */
  public static int handleReturn() {
    return handleReturnButton();
  }

  /** Same as handleReturnButton. */
  public static int state() {
    return handleReturnButton();
  }

  /** Same as resetTouch. */
  public static void clearTouch() {
    resetTouch();
  }

  /** Same as resetTouch. */
  public static void resetPointer() {
    resetTouch();
  }

  /** Same as resetReturnButton. */
  public static void resetButtonRect() {
    resetReturnButton();
  }

  /** Same as getCursor: the blinking text cursor. */
  public static String cursorText() {
    return getCursor();
  }

  /** Same as getCursor. */
  public static String getBlinkCursor() {
    return getCursor();
  }

  /** Same as drawTip. */
  public static void draw() {
    drawTip();
  }

  /** Same as drawTip. */
  public static void drawPanel() {
    drawTip();
  }

  /** Same as drawFrame(style, x, y, width, height). */
  public static void drawBox(int style, int x, int y, int width, int height) {
    drawFrame(style, x, y, width, height);
  }

  /** Same as drawTextBox (12 arguments). */
  public static void drawBox(String text, int style, int x, int y, int boxWidth, int maxHeight, int areaX, int areaY, int areaW, int areaH,
      int lineSpacing, int color) {
    drawTextBox(text, style, x, y, boxWidth, maxHeight, areaX, areaY, areaW, areaH, lineSpacing, color);
  }

  /** Same as drawTextBox (12 arguments): the bubble over (x, y). */
  public static void drawBubbleTop(String text, int style, int x, int y, int boxWidth, int maxHeight, int areaX, int areaY, int areaW,
      int areaH, int lineSpacing, int color) {
    drawTextBox(text, style, x, y, boxWidth, maxHeight, areaX, areaY, areaW, areaH, lineSpacing, color);
  }

  /** Same as drawTextBoxAt (14 arguments). */
  public static void drawTooltip(String text, int style, int x, int y, int boxWidth, int maxHeight, int offsetX, int offsetY, int areaX,
      int areaY, int areaW, int areaH, int lineSpacing, int color) {
    drawTextBoxAt(text, style, x, y, boxWidth, maxHeight, offsetX, offsetY, areaX, areaY, areaW, areaH, lineSpacing, color);
  }

  /** Same as drawBannerWithIcon(style, x, y, width, icon). */
  public static int drawCenteredIcon(int style, int x, int y, int width, int icon) {
    return drawBannerWithIcon(style, x, y, width, icon);
  }

  /** Same as drawInputText: text clipped to width, with the blinking cursor when selected. */
  public static void drawClippedText(String text, int x, int y, int width, int color, boolean selected) {
    drawInputText(text, x, y, width, color, selected);
  }

  /** Same as drawDigit(glyph, style, x, y). */
  public static int drawGlyphString(int glyph, int style, int x, int y) {
    return drawDigit(glyph, style, x, y);
  }

  /** Same as drawDigit(glyph, style, x, y). */
  public static int drawSymbol(int glyph, int style, int x, int y) {
    return drawDigit(glyph, style, x, y);
  }

  /** Same as drawMainFrame(x, y, width, height, icon): the framed panel titled by icon. */
  public static void drawPanel(int x, int y, int width, int height, int icon) {
    drawMainFrame(x, y, width, height, icon);
  }

  /** Same as drawMainFrame. */
  public static void drawTitleBar(int x, int y, int width, int height, int icon) {
    drawMainFrame(x, y, width, height, icon);
  }

  /** Same as drawMainFrame. */
  public static void drawTitlePanel(int x, int y, int width, int height, int icon) {
    drawMainFrame(x, y, width, height, icon);
  }

  /** Same as drawMainFrame. */
  public static void drawPanelByState(int x, int y, int width, int height, int icon) {
    drawMainFrame(x, y, width, height, icon);
  }

  /** Same as drawOutlinedString(text, x, y, color, outlineColor, anchor). */
  public static void drawStrokedText(String text, int x, int y, int color, int outlineColor, int anchor) {
    drawOutlinedString(text, x, y, color, outlineColor, anchor);
  }

  /** Same as drawRichText(text, x, y, maxWidth, lineSpacing, color, draw): the height of the wrapped text. */
  public static int drawWrapped(String text, int x, int y, int maxWidth, int lineSpacing, int color, boolean draw) {
    return drawRichText(text, x, y, maxWidth, lineSpacing, color, draw);
  }

  /** Same as drawColorText(text, x, y, maxWidth, lineSpacing, draw). */
  public static int measureTextWidth(String text, int x, int y, int maxWidth, int lineSpacing, boolean draw) {
    return drawColorText(text, x, y, maxWidth, lineSpacing, draw);
  }

  /** Same as measureTextHeight(text, maxWidth). */
  public static int measureWrappedText(String text, int maxWidth) {
    return measureTextHeight(text, maxWidth);
  }

  /** text wrapped in the colour markup drawRichText reads: "<color=N:text</color>". */
  public static String markColoredText(String text, int color) {
    return "<color=" + color + ":" + text + "</color>";
  }

  /** Size of the tip's buttons (title image 17 and others): same as getTitleWidth / getTitleHeight. */
  public static int getButtonWidth(int style) {
    return getTitleWidth(style);
  }

  public static int getButtonHeight(int style) {
    return getTitleHeight(style);
  }

  public static int measureButtonWidth(int style) {
    return getTitleWidth(style);
  }

  public static int measureButtonHeight(int style) {
    return getTitleHeight(style);
  }

  /** Same as getDigitWidth / getDigitHeight. */
  public static int getGlyphWidth(int style) {
    return getDigitWidth(style);
  }

  public static int getGlyphHeight(int style) {
    return getDigitHeight(style);
  }

  /** Height of the top banner of style (getBannerCachedHeight). */
  public static int getIconHeight(int style) {
    return getBannerCachedHeight(style);
  }

  /** Same as getResOrDefault(resId, kind). */
  public static short getIconOrFallback(int resId, int kind) {
    return getResOrDefault(resId, kind);
  }

  /** The open tip's text (getTipText). */
  public static String getMessage() {
    return getTipText();
  }

  /** A tip is drawn (isTipShowing). */
  public static boolean hasNotice() {
    return isTipShowing();
  }

  /** Same as isTipActive / setTipActive / setTipShowing. */
  public static boolean isActive() {
    return isTipActive();
  }

  public static void setActive(boolean active) {
    setTipActive(active);
  }

  public static void setTipEnabled(boolean enabled) {
    setTipActive(enabled);
  }

  public static void setShowing(boolean showing) {
    setTipShowing(showing);
  }

  /** Same as isClickedIn (after reading the touch positions). */
  public static boolean isClicked(int x, int y, int width, int height) {
    updateTouchPos();
    return isClickedIn(x, y, width, height);
  }

  /** Same as isMouseIn. */
  public static boolean isHovered(int x, int y, int width, int height) {
    return isMouseIn(x, y, width, height);
  }

  /** Same as isMouseIn. */
  public static boolean isPointInside(int x, int y, int width, int height) {
    return isMouseIn(x, y, width, height);
  }

  /** Same as isMouseIn. */
  public static boolean isPointerIn(int x, int y, int width, int height) {
    return isMouseIn(x, y, width, height);
  }

  /** Same as isPointPressedIn (after reading the touch positions). */
  public static boolean isPressed(int x, int y, int width, int height) {
    updateTouchPos();
    return isPointPressedIn(x, y, width, height);
  }

  /** Same as isPressed. */
  public static boolean isPressedIn(int x, int y, int width, int height) {
    return isPressed(x, y, width, height);
  }

  /** Same as handleTipInput: the command chosen, 0 when dismissed, -1 while open. */
  public static int pollResult() {
    return handleTipInput();
  }

  /** Same as handleTipInput. */
  public static int pollCommand() {
    return handleTipInput();
  }

  /** Closes the tip and forgets the hints and the touch positions. */
  public static void reset() {
    // setTipActive(false) also clears tipShowing when the tip has at most one button, and
    // resetHints picks a new random hint with a fresh 1500 ms pause.
    setTipShowing(false);
    setTipActive(false);
    resetHints();
    resetTouch();
  }

  /** The draw mode for the rich text that follows (drawMode). */
  public static void setDrawMode(int mode) {
    drawMode = mode;
  }

  /** Keeps (true) the tip while a guide step runs (tipLocked). */
  public static void setLocked(boolean locked) {
    tipLocked = locked;
  }

  /** Shows text as a tip (showTip); color is the colour markup drawRichText reads. */
  public static void showColoredText(String text, int color) {
    showTip(markColoredText(text, color));
  }

  /** Same as showConfirmTip(text, type). */
  public static void showConfirm(String text, int type) {
    showConfirmTip(text, type);
  }

  /** Same as showConfirmTip(text, type). */
  public static void showTipOfType(String text, int type) {
    showConfirmTip(text, type);
  }

  /** A tip with one sure button (showConfirmTip(text, 1)). */
  public static void showMessage(String text) {
    showConfirmTip(text, 1);
  }

  /** Same as showConfirmTip(text, type). */
  public static void showMessage(String text, int type) {
    showConfirmTip(text, type);
  }
}
