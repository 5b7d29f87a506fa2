/*
 * Shows a centred notice dialog with a title, a scrollable message and a close button. showNotice
 * computes every rectangle and registers the scroll area in VerticalScrollCache, so it must run
 * before updateNotice or drawNotice. updateNotice turns a press and release on the close button
 * into a 0 result. drawNotice draws the message at the current scroll offset and shrinks the
 * scroll range to the height actually drawn.
 */
package app.ui;

import app.data.Localizer;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/** 适龄提示对话框：显示可滚动的提示文本，并处理关闭按钮的点击。 */
public class ImportantNotice {
  public static String title;
  public static String message;
  public static int[] panelRect;
  public static int[] textRect;
  public static int[] closeRect;
  /**
   * 0 while the close button is pressed, -1 otherwise; it also picks which button image is drawn.
   */
  public static int closeButtonState = -1;

  public static void showNotice(String text) {
    title = Localizer.getText(3080, "di_适龄提示", null);
    message = text;
    int width = BaseRes.getResWidth(10406, 0);
    int height = BaseRes.getResHeight(10406, 0);
    int x = (BaseUtil.getScreenW() - width) / 2;
    int y = (BaseUtil.getScreenH() - height) / 2;
    panelRect = new int[]{x, y, width, height};
    int closeWidth = BaseRes.getResWidth(10266, 0);
    int closeHeight = BaseRes.getResHeight(10266, 0);
    // The close button sits 1 pixel inside the panel's top-right corner.
    closeRect = new int[]{x + width - closeWidth - 1, y + 1, closeWidth, closeHeight};
    int textX = x + 30;
    int textY = y + 20;
    int textWidth = width - 60;
    int textHeight = 30;
    textRect = new int[]{textX, textY, textWidth, textHeight};
    VerticalScrollCache.removeEntry("importantNotice_infoPanel");
    // The scroll area starts 20 pixels below the title row and ends 35 above the panel bottom; a
    // 300-high panel at y 100 gives a top of 170 and a height of 195.
    int scrollY = textY + textHeight + 20;
    VerticalScrollCache.addEntry("importantNotice", new short[]{(short)textX, (short)scrollY, (short)textWidth, (short)(y + height - 35 - scrollY)});
    // The range starts from an estimated wrapped height plus 10 and is corrected after the first
    // draw.
    int contentHeight = TipDialog.measureWrappedHeight(text, textWidth) + 10;
    VerticalScrollCache.setRange("importantNotice", textWidth, contentHeight);
    closeButtonState = -1;
  }

  public static int updateNotice() {
    int stateValue = -1;
    int actionId = TipDialog.update();
    // Action 0 is a press and 2 a release. The dialog closes only when a release follows a press
    // that landed on the close button.
    if (actionId == 0) {
      int closeX = closeRect[0];
      int closeY = closeRect[1];
      int closeWidth = closeRect[2];
      int closeHeight = closeRect[3];
      if (BaseInput.isPointerAction(1, closeX, closeY, closeWidth, closeHeight)) {
        closeButtonState = 0;
        TipDialog.beginPress(closeX, closeY, closeWidth, closeHeight);
      } else {
        closeButtonState = -1;
      }

      // Scroll input is handled only on press actions.
      VerticalScrollCache.handleInput("importantNotice", 3);
    } else if (actionId == 2 && closeButtonState == 0) {
      stateValue = 0;
    }

    return stateValue;
  }

  public static void drawNotice() {
    BaseRes.drawPng(10406, panelRect[0], panelRect[1], 0);
    int buttonImageId = closeButtonState == 0 ? 10352 : 10266;
    BaseRes.drawPng(buttonImageId, closeRect[0] - 2, closeRect[1] + 2, 0);
    BasePaint.setColor(13434624);
    int titleX = textRect[0] + (textRect[2] - BasePaint.getStringWidth(title)) / 2;
    int titleY = textRect[1] + (textRect[3] - BasePaint.getFontHeight()) / 2;
    BasePaint.drawString(title, titleX, titleY, 0);
    short[] scrollState = VerticalScrollCache.getState("importantNotice");
    short scrollX = scrollState[0];
    short scrollY = scrollState[1];
    short scrollWidth = scrollState[2];
    short scrollHeight = scrollState[3];
    short scrollOffset = scrollState[5];
    // The frame reaches 10 pixels beyond the scroll area on every side.
    TipDialog.drawFramedBox(5, scrollX - 10, scrollY - 10, scrollWidth + 20, scrollHeight + 20);
    BasePaint.setColor(13421772);
    int drawY = scrollY - scrollOffset;
    int bottomY = BasePaint.drawStringRect(message, scrollX, drawY, scrollX, scrollY, scrollWidth, scrollHeight);
    int contentHeight = bottomY - drawY;
    // The range can only shrink here: if the drawn text is shorter than the state value at index
    // 7, the smaller height replaces it.
    if (contentHeight < scrollState[7]) {
      VerticalScrollCache.setRange("importantNotice", scrollWidth, contentHeight);
    }

  }
}
