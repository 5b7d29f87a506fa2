package app.ui2;

import app.GameFlow;
import app.data.Localizer;
import app.ui.BuildPanel2;
import app.ui.DialogUi;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

/**
 * Role achievement panel display.
 */
public class RolePanel {
   public static int colIndex;
   public static int selectedIndex;
   public static byte[] flagBytes;
   public static String[] achieveNames;
   public static String[] descriptions;
   public static String[] descriptions2;
   public static long[] achieveValues;
   public static boolean[] familyFlags;
   public static int index;
   public static byte ROLE_STAGE;
   public static byte target;
   public static String[][] extraTexts;
   public static String roleAchieveCommand = "roleachievecommand";
   public static int bottomGap;
   public static long[][] currentCounts;
   public static long[][] maxCounts;
   public static String[][] descTable;
   public static String[][] conditionTable;
   public static int currentTabPage;
   public static String[][] labelTable;
   public static String[][] itemDescs;
   public static boolean loaded;
   public static int colCount;
   public static byte colorIndex = 4;
   public static String comListPopMenu = "comlistpopmenu";
   public static int rowCount;
   public static int scrollOffset;
   public static String[][] commandTexts;
   public static int displayMode;
   public static int paddingY;
   /**
    * Entries are picked by index or by flag byte minus one, so there are exactly five usable
    * colours.
    */
   public static int[] colorTable = new int[]{28864, 45136, 16760832, 10486015, 14408667};
   public static String achieveReceiveReturnKey = "achirecivereturn";
   public static String achieveReceiveComKey = "AchireceiveCom";
   public static int lineGap = DialogUi.bannerX;

   /**
    * Targets 1 and 2 both draw the panel, and target 2 adds the popup menu over it. A visible tip
    * or popup is then drawn last, after the switch, so it sits above whatever the target drew. Any
    * target not listed draws only these overlays.
    */
   public static void drawMenuLayer() {
      switch (RolePanel.target) {
         case 1:
            RolePanel.drawPanel();
            break;
         case 2:
            RolePanel.drawPanel();
            AllyService.drawPopupMenu(RolePanel.comListPopMenu, 16777215);
            break;
         case 3:
            BuildPanel2.dispatchMenu();
            break;
         case 4:
            AllyService.drawPopup();
            break;
         case 5:
            DialogUi.drawCurrent();
            break;
         case 7:
            RolePanel.updateSubTab();
            break;
      }

      if (TipDialog.isTipVisible()) {
         TipDialog.drawTip();
      }

      if (AllyService.isPopupShown()) {
         AllyService.drawPopup();
      }

   }

   public static void drawAchieveDetail() {
      DialogUi.drawDialogPanel((short)237);
      short[] rect = DialogUi.dialogRect;
      int left = rect[0] + 5;
      // The text area starts below the dialog's title band: 10 pixels for the header line,
      // paddingY, then 10 more, so with paddingY 0 it begins 20 pixels under rect[4].
      int top = rect[4] + 10 + RolePanel.paddingY + 10;
      int width = rect[2] - 10;
      // The height runs from top to the bottom edge of the rectangle (rect[4] + rect[5]) minus a
      // 5-pixel margin.
      int height = rect[4] + rect[5] - top - 5;
      TipDialog.drawLabeledItem(left, top - 10, 10, width, "", false);

      // header line: achievement name (modes 0 and 1) or title name (mode 2)
      int headerMode = RolePanel.displayMode;
      // Modes 0 and 1 share a header taken from extraTexts at [index][colIndex] and coloured by
      // index, while mode 2 uses the per-entry arrays at selectedIndex.
      if (headerMode != 1 && headerMode != 0) {
         if (headerMode == 2) {
            // Mode 2 colours the header by the selected entry's flag byte, so flag values 1 to 5
            // map onto colorTable indices 0 to 4, and a flag of 0 would index -1 and throw.
            BasePaint.setColor(RolePanel.colorTable[RolePanel.flagBytes[RolePanel.selectedIndex] - 1]);
            String[] names = RolePanel.achieveNames;
            int selected = RolePanel.selectedIndex;
            BasePaint.drawString(names[selected], (width - BasePaint.getStringWidth(names[selected])) / 2 + left, DialogUi.dialogRect[4] + 10, 0);
         }
      } else {
         BasePaint.setColor(RolePanel.colorTable[RolePanel.index]);
         String header = RolePanel.extraTexts[RolePanel.index][RolePanel.colIndex];
         BasePaint.drawString(header, (width - BasePaint.getStringWidth(RolePanel.extraTexts[RolePanel.index][RolePanel.colIndex])) / 2 + left, DialogUi.dialogRect[4] + 10, 0);
      }

      int iconHeight = BaseRes.getResHeight(3551, 0);
      int iconWidth = BaseRes.getResWidth(3551, 0);
      int mode = RolePanel.displayMode;
      // Mode 0 shows the description, the condition, a current/max progress count, the reward and
      // icon 3551. Every lookup uses [index][colIndex], so both must be valid for all the tables.
      if (mode == 0) {
         int textWidth = width - 15;
         int titleHeight = TipDialog.measureWrappedHeight(RolePanel.descTable[RolePanel.index][RolePanel.colIndex], textWidth);
         int conditionHeight = TipDialog.measureWrappedHeight("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")", textWidth);
         // A line that fits the width is centred on one line, and a longer one is wrapped from the
         // left margin inside textWidth.
         if (width - BasePaint.getStringWidth(RolePanel.descTable[RolePanel.index][RolePanel.colIndex]) > 0) {
            String title = RolePanel.descTable[RolePanel.index][RolePanel.colIndex];
            TipDialog.drawColoredString(title, left + width / 2 - BasePaint.getStringWidth(RolePanel.descTable[RolePanel.index][RolePanel.colIndex]) / 2, top + 5, 0, DialogUi.paletteColors[0]);
         } else {
            String title = RolePanel.descTable[RolePanel.index][RolePanel.colIndex];
            int x = left + 5;
            int y = top + 5;
            TipDialog.drawOutlinedText(title, x, y, x, y, textWidth, height - 15, DialogUi.paletteColors[0], 0);
         }

         if (width - BasePaint.getStringWidth("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")") > 0) {
            TipDialog.drawColoredString("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")", (width - BasePaint.getStringWidth("\n(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")")) / 2 + left, top + 5 + titleHeight, 0, DialogUi.paletteColors[0]);
         } else {
            String condition = RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex];
            int x = left + 5;
            int y = top + 5 + titleHeight;
            TipDialog.drawOutlinedText(condition, x, y, x, y, textWidth, height - 15, DialogUi.paletteColors[0], 0);
         }

         // The progress is shown as "(current/max)", for example "(3/10)".
         String progress = "(" + RolePanel.currentCounts[RolePanel.index][RolePanel.colIndex] + "/" + RolePanel.maxCounts[RolePanel.index][RolePanel.colIndex] + ")";
         int progressX = (width - BasePaint.getStringWidth("\n(" + RolePanel.currentCounts[RolePanel.index][RolePanel.colIndex] + "/" + RolePanel.maxCounts[RolePanel.index][RolePanel.colIndex] + ")")) / 2 + left;
         int textTop = top + 5;
         TipDialog.drawColoredString(progress, progressX, textTop + DialogUi.fontHeight + conditionHeight + titleHeight, 0, DialogUi.paletteColors[0]);
         String noneText = Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
         Localizer.getText(2032, "di_\u6807\u9898\u83b7\u5f97\u79f0\u53f7", null);
         // An empty label entry is shown as the localized "none" text, so the reward line is never
         // blank.
         String reward = !RolePanel.labelTable[RolePanel.index][RolePanel.colIndex].equals("") ? RolePanel.labelTable[RolePanel.index][RolePanel.colIndex] : noneText;
         String rewardText = Localizer.getText(2035, "di_\u6807\u9898\u5956\u52b1", null) + "\n" + reward;
         int rewardX = left + 5;
         // The reward block starts four font heights below the text top, plus the wrapped title
         // height.
         BasePaint.drawStringRect(rewardText, rewardX, textTop + DialogUi.fontHeight * 4 + titleHeight, rewardX, textTop, width - 10, height - 10);
         BaseRes.drawPng(3551, left + (width - iconWidth) / 2, top + conditionHeight + titleHeight + 5 + (DialogUi.fontHeight - iconHeight) / 2, 0);
      } else if (mode == 1) {
         int textWidth = width - 15;
         int titleHeight = TipDialog.measureWrappedHeight(RolePanel.descTable[RolePanel.index][RolePanel.colIndex], textWidth);
         if (width - BasePaint.getStringWidth(RolePanel.descTable[RolePanel.index][RolePanel.colIndex]) > 0) {
            String title = RolePanel.descTable[RolePanel.index][RolePanel.colIndex];
            TipDialog.drawColoredString(title, left + width / 2 - BasePaint.getStringWidth(RolePanel.descTable[RolePanel.index][RolePanel.colIndex]) / 2, top + 5, 0, DialogUi.paletteColors[0]);
         } else {
            String title = RolePanel.descTable[RolePanel.index][RolePanel.colIndex];
            int x = left + 5;
            int y = top + 5;
            TipDialog.drawOutlinedText(title, x, y, x, y, textWidth, height - 15, DialogUi.paletteColors[0], 0);
         }

         if (width - BasePaint.getStringWidth("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")") > 0) {
            TipDialog.drawColoredString("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")", (width - BasePaint.getStringWidth("\n(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")")) / 2 + left, top + 5 + titleHeight, 0, DialogUi.paletteColors[0]);
         } else {
            String condition = "(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")";
            int x = left + 5;
            int y = top + 5;
            // The first coordinate pair is shifted down by titleHeight while the second pair stays
            // at the top of the text area, matching the unwrapped branch's vertical position for
            // the condition.
            TipDialog.drawOutlinedText(condition, x, y + titleHeight, x, y, textWidth, height - 15, DialogUi.paletteColors[0], 0);
            // a wrapped condition pushes the following lines down
            titleHeight = titleHeight + TipDialog.measureWrappedHeight("(" + RolePanel.conditionTable[RolePanel.index][RolePanel.colIndex] + ")", textWidth) - DialogUi.fontHeight;
         }

         String noneText = Localizer.getText(2043, "di_\u6807\u9898\u65e0", null);
         String obtainedLabel = Localizer.getText(2032, "di_\u6807\u9898\u83b7\u5f97\u79f0\u53f7", null);
         String titleName;
         if (RolePanel.itemDescs[RolePanel.index][RolePanel.colIndex].equals("")) {
            titleName = noneText;
         } else {
            titleName = RolePanel.itemDescs[RolePanel.index][RolePanel.colIndex];
         }

         // The obtained-title line is drawn only when itemDescs has a non-empty entry, since an
         // empty entry was replaced by the localized "none" text above.
         if (!titleName.equals(noneText)) {
            // The label and the bracketed title are centred as one unit, with lineGap subtracted
            // from the free width, and the title is drawn just after the label's own width.
            int labelX = (width - RolePanel.lineGap - BasePaint.getStringWidth(obtainedLabel + RolePanel.itemDescs[RolePanel.index][RolePanel.colIndex])) / 2 + left;
            int textTop = top + 5;
            TipDialog.drawColoredString(obtainedLabel, labelX, DialogUi.fontHeight * 2 + textTop + titleHeight, 0, DialogUi.paletteColors[0]);
            // The colour falls back to colorTable[0] only when the title equals that literal
            // string; otherwise it uses the row index, so index must stay within the five
            // colorTable entries.
            TipDialog.drawColoredString(titleName.equals(noneText) ? titleName : "<" + titleName + ">",
                  (width - RolePanel.lineGap - BasePaint.getStringWidth(obtainedLabel + RolePanel.itemDescs[RolePanel.index][RolePanel.colIndex])) / 2 + left + BasePaint.getStringWidth(obtainedLabel),
                  textTop + DialogUi.fontHeight * 2 + titleHeight, 0, RolePanel.colorTable[titleName.equals("\u65e0") ? 0 : RolePanel.index]);
         }

         String reward = !RolePanel.labelTable[RolePanel.index][RolePanel.colIndex].equals("") ? RolePanel.labelTable[RolePanel.index][RolePanel.colIndex] : noneText;
         BasePaint.setColor(DialogUi.paletteColors[0]);
         String rewardText = Localizer.getText(2035, "di_\u6807\u9898\u5956\u52b1", null) + "\n" + reward;
         int rewardX = left + 5;
         int textTop = top + 5;
         BasePaint.drawStringRect(rewardText, rewardX, textTop + DialogUi.fontHeight * 4 + titleHeight, rewardX, textTop, width - 10, height - 10);
         int iconX = left + (width - iconWidth) / 2;
         int fontHeight = DialogUi.fontHeight;
         BaseRes.drawPng(3552, iconX, top + fontHeight + titleHeight + 5 + (fontHeight - iconHeight) / 2, 0);
      } else if (mode == 2) {
         String name = RolePanel.descriptions2[RolePanel.selectedIndex];
         int textWidth = width - 15;
         int nameHeight = TipDialog.measureWrappedHeight(name, textWidth);
         if (width - BasePaint.getStringWidth(RolePanel.descriptions2[RolePanel.selectedIndex]) > 0) {
            String[] names = RolePanel.descriptions2;
            int selected = RolePanel.selectedIndex;
            TipDialog.drawColoredString(names[selected], width / 2 + left - BasePaint.getStringWidth(names[selected]) / 2, top + 5, 0, DialogUi.paletteColors[0]);
         } else {
            BasePaint.setColor(DialogUi.paletteColors[0]);
            String wrappedName = RolePanel.descriptions2[RolePanel.selectedIndex];
            int x = left + 5;
            int y = top + 5;
            BasePaint.drawStringRect(wrappedName, x, y, x, y, textWidth, height - 15);
         }

         String rewardLabel = Localizer.getText(2027, "di_\u6807\u9898\u79f0\u53f7\u5956\u52b1", null);
         int labelX = (width - BasePaint.getStringWidth(rewardLabel)) / 2 + left;
         int textTop = top + 5;
         TipDialog.drawColoredString(rewardLabel, labelX, textTop + nameHeight + DialogUi.fontHeight, 0, DialogUi.paletteColors[0]);
         if (width - BasePaint.getStringWidth(RolePanel.descriptions[RolePanel.selectedIndex]) > 0) {
            String[] rewards = RolePanel.descriptions;
            int selected = RolePanel.selectedIndex;
            TipDialog.drawColoredString(rewards[selected], (width - BasePaint.getStringWidth(rewards[selected])) / 2 + left, DialogUi.fontHeight * 2 + textTop + nameHeight, 0, DialogUi.paletteColors[0]);
         } else {
            BasePaint.setColor(DialogUi.paletteColors[0]);
            String reward = RolePanel.descriptions[RolePanel.selectedIndex];
            int x = left + 5;
            int fontHeight = DialogUi.fontHeight;
            BasePaint.drawStringRect(reward, x, fontHeight * 2 + textTop + nameHeight, x, fontHeight * 2 + textTop + nameHeight, textWidth, height - 15);
         }

         // remaining duration of a title that expires
         long[] expiries = RolePanel.achieveValues;
         int selected = RolePanel.selectedIndex;
         // Long.MAX_VALUE and non-positive values both mean no expiry to show, and a time already
         // past is skipped too, so the subtraction below is always positive when reached.
         if (expiries[selected] != Long.MAX_VALUE && expiries[selected] > 0L && expiries[selected] > GameFlow.currentTimeMs()) {
            // The millisecond difference is turned into whole seconds before formatting: 90500 ms
            // left becomes 90 seconds.
            String remaining = AllyService.formatDuration((RolePanel.achieveValues[RolePanel.selectedIndex] - GameFlow.currentTimeMs()) / 1000L);
            String durationText = Localizer.getText(12, "di_\u6301\u7eed\u65f6\u95f4", null) + remaining;
            TipDialog.drawColoredString(durationText, (width - BasePaint.getStringWidth(durationText)) / 2 + left, textTop + DialogUi.fontHeight * 4 + nameHeight, 0, DialogUi.paletteColors[0]);
         }

         // A false flag adds a hint line in a fixed colour 20 pixels plus one font height above
         // the bottom of the text area.
         if (!RolePanel.familyFlags[RolePanel.selectedIndex]) {
            String hint = Localizer.getText(3095, "di_\u65e0\u9700\u6fc0\u6d3b\u79f0\u53f7\u63d0\u793a", null);
            BasePaint.setColor(16776960);
            BasePaint.drawString(hint, left + (width - BasePaint.getStringWidth(hint)) / 2, top + height - 20 - DialogUi.fontHeight, 0);
         }
      }

      // Both command groups run after every detail mode has drawn, so their output lies over the
      // panel text.
      CommandGroupTable.shared.executeGroup(RolePanel.achieveReceiveComKey);
      CommandGroupTable.shared.executeGroup(RolePanel.achieveReceiveReturnKey);
   }

   /**
    * Stage 2 clears loaded and draws the list panel beneath the detail dialog, so the detail
    * always appears on top of a freshly drawn list.
    */
   public static void drawStage() {
      if (RolePanel.ROLE_STAGE == 1) {
         RolePanel.drawAchievePanel();
      } else if (RolePanel.ROLE_STAGE == 2) {
         RolePanel.loaded = false;
         RolePanel.drawAchievePanel();
         RolePanel.drawAchieveDetail();
      }

   }
}
