package app.ui;

import app.data.GameSettings;
import app.data.GeneralStore;
import app.data.GeneralTable;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.net.PacketBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

/**
 * Static state and drawing for the city panels: the item list, the info list, the role status list
 * and the dispatch of sub-pages. Every field is shared across calls, so each draw method reads
 * state that the update and layout code left behind.
 */
public class CityPanel {
   public static short[] backBtnRect;
   public static long[] pendingIds;
   public static byte discardSelection;
   public static byte modeFlag;
   public static int[] rectCache;
   public static int contentHeight;
   public static int[] tab1Bounds;
   public static long[] cachedIds;
   public static short[] cachedRects;
   public static String[] markedTexts;
   public static String[] itemNames;
   public static int panelWidth;
   public static short[] cancelRect;
   public static int panelHeight;
   public static short[] confirmRect;
   public static byte fallbackState;
   public static short[] backRect2;
   public static int currentPage;
   public static byte discardFlag;
   public static short[] infoBounds;
   public static int expelIndex;
   public static int subState;
   public static boolean statusPending;
   public static int rowCounter;
   public static int lastIndex;
   public static boolean offline;
   public static int roleCount;
   public static int margin;
   public static int bottomMargin;
   public static int cellWidth;
   public static boolean autoUpdate;
   public static final String[] hintTexts;
   public static String[] buttonLabels2;
   public static int dialogOpen;
   public static int dragStep;
   public static int pendingAction2;
   public static boolean closing;
   public static String selectedKey;
   public static byte flagState;

   public static void drawItemPanel() {
      short y = infoBounds[1];
      short x = infoBounds[0];
      int arrowW = BaseRes.getResWidth((short)2005, 0);
      int iconH = BaseRes.getResHeight((short)2005, 0);
      int lineH = UiHelper.getDigitHeight(5);
      BaseRes.drawPng((short)2479, x, y, 0);
      int y0 = y + cellWidth;
      UiHelper.drawFrame(5, x, y0, panelWidth, panelHeight);
      int gap = (panelHeight - iconH * 2) / 3;
      int row1Y = y0 + gap;
      BaseRes.drawPng((short)2006, x + 5, row1Y, 0);
      int serverTime = (int)GameSettings.getServerTime();
      int infoX = x + 10 + arrowW;
      int y1 = (iconH - lineH) / 2;
      UiHelper.drawNumber(5, serverTime, -1, infoX, row1Y + y1, true);
      int row2Y = row1Y + iconH + gap;
      BaseRes.drawPng((short)2005, x + 5, row2Y, 0);
      int elapsedTime = (int)GameSettings.getElapsedTime();
      UiHelper.drawNumber(6, elapsedTime, -1, infoX, row2Y + y1, true);
      int y2 = y0 + panelHeight;
      int panelY = y2 + y2 + bottomMargin;
      int lw = panelY - iconH;
      panelY = lw / 2;
      BaseRes.drawPng((short)2480, x, panelY, 0);
      short listY = ScrollList.getItemBounds(selectedKey)[1];
      short w0 = ScrollList.getItemBounds(selectedKey)[2];
      short h0 = ScrollList.getItemBounds(selectedKey)[3];
      int fontZoom = UiHelper.getDigitWidth(5);
      int textX = x + 5 + BaseRes.getResWidth((short)2478, 0);
      int panelBottom = panelY + panelY + BaseRes.getResHeight((short)2478, 0);
      int textY = (panelBottom - UiHelper.getDigitHeight(5)) / 2;
      UiHelper.drawSymbol(14, 5, textX, textY);
      // The count is drawn as two single digits between symbols 14 and 15. For example, 37 gives
      // "3" then "7". Only values 0 to 99 fit this layout.
      UiHelper.drawNumber(5, GeneralTable.getCount() / 10, -1, textX + fontZoom, textY, true);
      UiHelper.drawNumber(5, GeneralTable.getCount() % 10, -1, textX + fontZoom * 2, textY, true);
      UiHelper.drawSymbol(15, 5, textX + fontZoom * 3, textY);
      if (ScrollList.getItemCount(selectedKey) <= 0) {
         UiHelper.drawFrame(5, x, listY, infoBounds[2], h0);
         // An empty list shows the request-in-progress text while offline is set, and the
         // empty-list text otherwise.
         String text = offline
            ? Localizer.getText(53, "di_联网数据请求", null)
            : Localizer.getText(5, "di_列表为空", null);
         UiHelper.drawMessage(text, x + 5, listY + 10, 8321219, 0, 0);
      } else {
         ScrollList.drawScrollBar(selectedKey, x + 5 + w0, listY, h0);
         // Row height comes from the list's total height divided by its row count, minus 3 px of
         // spacing. The else branch only runs when the count is above zero, so the division is
         // never by zero here.
         int dh = ScrollList.getItemBounds(selectedKey)[5] / ScrollList.getItemCount(selectedKey) - 3;
         short oy = ScrollList.getItemBounds(selectedKey)[4];
         int[] olc = BasePaint.getClip();
         BasePaint.setClip(x, listY - 3, w0, h0);

         for (int row = 0; row < ScrollList.getItemCount(selectedKey); row++) {
            int ly = ScrollList.getItemOffset(selectedKey, row);
            // Only rows that overlap the visible window are drawn: the row's bottom must be below
            // the top edge and its top must not pass the bottom edge. The clip set above trims
            // partial rows.
            if (ly + dh - oy > 0 && ly - oy <= h0) {
               // The selection frame appears only when focus is on the list (fallbackState 2) and
               // no sub-state is active. The button states 0, 1, 3 and 4 below use the same
               // subState test.
               boolean sel = ScrollList.getSelected(selectedKey) == row && fallbackState == 2 && subState == 0;
               int cy = listY + ly;
               int fly = cy - oy;
               UiHelper.drawFrame(5, x, fly, w0, dh);
               int total = GeneralTable.getBaseIds().length;
               // List rows hold the base ids first and then the active ids. A row at or past the
               // base count indexes the active ids at row minus that count; for example, with 3
               // base ids, row 4 is active entry 1.
               if (row < total) {
                  int iconResId = 2125;
                  // Flag values 0, 1 and 2 pick their own fallback icon, 3 keeps 2125, and any
                  // other value gives 0. This fallback is used only when the limit-based icon
                  // resource does not exist.
                  if (GeneralTable.getFlagValue(GeneralTable.getBaseIds()[row]) == 0) {
                     iconResId = 2122;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getBaseIds()[row]) == 1) {
                     iconResId = 2121;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getBaseIds()[row]) == 2) {
                     iconResId = 2124;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getBaseIds()[row]) != 3) {
                     iconResId = 0;
                  }

                  short iconRes = UiHelper.getIconRes(GeneralTable.getLimit(GeneralTable.getBaseIds()[row]), 0);
                  if (!BaseRes.isResExist(iconRes)) {
                     iconRes = (short)iconResId;
                  }

                  int iconWidth = BaseRes.getResWidth(iconRes, 0);
                  int iconHeight = BaseRes.getResHeight(iconRes, 0);
                  // An icon id of -1 has no measurable size, so a 48x48 box is assumed. That keeps
                  // the text column and vertical centring stable.
                  if (iconRes == -1) {
                     iconWidth = 48;
                     iconHeight = 48;
                  }

                  BaseRes.drawPng(iconRes, x + 5, (dh - iconHeight) / 2 + fly, 0);
                  long tid = GeneralTable.getBaseIds()[row];
                  // The star string always starts with one star and adds one per scale index, so
                  // scale index 2 shows three stars.
                  String stars = "★";

                  for (int s = 0; s < GeneralTable.getScaleIndex(tid); s++) {
                     stars = stars + "★";
                  }

                  String tname = GeneralTable.getDescription(tid);
                  if (GeneralTable.getScale(tid) > 0) {
                     tname = tname + "+" + GeneralTable.getScale(tid);
                  }

                  // The scale index is clamped to the range of qualityNames. Colour is then picked
                  // with modulo 4, so indexes beyond the four colours wrap around instead of
                  // failing.
                  int sl = GeneralTable.getScaleIndex(tid);
                  if (sl < 0) {
                     sl = 0;
                  }

                  if (sl >= GeneralTable.qualityNames.length) {
                     sl = GeneralTable.qualityNames.length - 1;
                  }

                  int[] colors = new int[]{14013395, 2342629, 2420745, 16776960};
                  String name = tname + "(" + GeneralTable.getBaseCost(tid) + Localizer.getText(1586, "di_级", null) + ")";
                  // Base rows show two text lines (name and quality) centred in the row height.
                  // Active rows below show three lines because they add the equipped lord.
                  int ty = (dh - cellWidth * 2) / 2 + fly;
                  int tx = x + 10 + iconWidth;
                  UiHelper.drawString(name, tx, ty, 0, colors[sl % 4]);
                  String qualityStr = Localizer.getText(1813, "di_标题品质", null) + ":" + stars + "(" + GeneralTable.getQualityName(tid) + ")";
                  UiHelper.drawString(qualityStr, x + 10 + iconWidth, fly + cellWidth + (dh - cellWidth * 2) / 2, 0, colors[sl % 4]);
               } else {
                  // The active-row index is offset by the base count. It stays in range only while
                  // the list count equals the base length plus the active length.
                  int activeRow = row - GeneralTable.getBaseIds().length;
                  int iconResId = 2125;
                  if (GeneralTable.getFlagValue(GeneralTable.getActiveIds()[activeRow]) == 0) {
                     iconResId = 2122;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getActiveIds()[activeRow]) == 1) {
                     iconResId = 2121;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getActiveIds()[activeRow]) == 2) {
                     iconResId = 2124;
                  } else if (GeneralTable.getFlagValue(GeneralTable.getActiveIds()[activeRow]) != 3) {
                     iconResId = 0;
                  }

                  short iconRes = UiHelper.getIconRes(GeneralTable.getLimit(GeneralTable.getActiveIds()[activeRow]), 0);
                  if (!BaseRes.isResExist(iconRes)) {
                     iconRes = (short)iconResId;
                  }

                  int iconWidth = BaseRes.getResWidth(iconRes, 0);
                  int iconHeight = BaseRes.getResHeight(iconRes, 0);
                  if (iconRes == -1) {
                     iconWidth = 48;
                     iconHeight = 48;
                  }

                  BaseRes.drawPng(iconRes, x + 5, (dh - iconHeight) / 2 + fly, 0);
                  long tid = GeneralTable.getActiveIds()[activeRow];
                  String stars = "★";

                  for (int s = 0; s < GeneralTable.getScaleIndex(tid); s++) {
                     stars = stars + "★";
                  }

                  String tname = GeneralTable.getDescription(tid);
                  if (GeneralTable.getScale(tid) > 0) {
                     tname = tname + "+" + GeneralTable.getScale(tid);
                  }

                  int sl = GeneralTable.getScaleIndex(tid);
                  // The owner label is found through the group's exp value, and that value is then
                  // passed to getLabel as its key.
                  int ownerExp = GeneralStore.getExp(0, GeneralTable.getGroupId(tid));
                  if (sl < 0) {
                     sl = 0;
                  }

                  if (sl >= GeneralTable.qualityNames.length) {
                     sl = GeneralTable.qualityNames.length - 1;
                  }

                  int[] colors = new int[]{14013395, 2342629, 2420745, 16776960};
                  String name = tname + "(" + GeneralTable.getBaseCost(tid) + Localizer.getText(1586, "di_级", null) + ")";
                  int ty = (dh - cellWidth * 3) / 2 + fly;
                  int tx = x + 10 + iconWidth;
                  UiHelper.drawString(name, tx, ty, 0, colors[sl % 4]);
                  String qualityStr = Localizer.getText(1813, "di_标题品质", null) + ":" + stars + "(" + GeneralTable.getQualityName(tid) + ")";
                  UiHelper.drawString(qualityStr, x + 10 + iconWidth, fly + cellWidth + (dh - cellWidth * 3) / 2, 0, colors[sl % 4]);
                  String lordStr = Localizer.getText(1814, "di_标题装备将领", null) + GeneralStore.getLabel(0, ownerExp);
                  UiHelper.drawString(lordStr, x + 10 + iconWidth, fly + (dh - cellWidth * 3) / 2 + cellWidth * 2, 0, colors[sl % 4]);
               }

               if (sel) {
                  // The selection frame starts 3 px above the row and is 6 px taller, so it
                  // surrounds the row frame on both edges.
                  cy -= 3;
                  UiHelper.drawFrame(3, x - 2, cy - oy, w0 + 4, dh + 6);
               }
            }
         }

         // Restore the clip saved before the loop so later drawing is not trimmed to the list
         // area.
         BasePaint.setClip(olc[0], olc[1], olc[2], olc[3]);
      }

      UiHelper.drawButton(cancelRect[0], cancelRect[1], 8, cancelRect[2], 2557, fallbackState == 0 && subState == 0);
      UiHelper.drawButton(confirmRect[0], confirmRect[1], 8, confirmRect[2], 2648, fallbackState == 1 && subState == 0);
      UiHelper.drawButton(backBtnRect[0], backBtnRect[1], 8, backBtnRect[2], 2887, fallbackState == 3 && subState == 0);
      UiHelper.drawButton(backRect2[0], backRect2[1], 8, backRect2[2], 2655, fallbackState == 4 && subState == 0);
   }

   public static void sendOpenItemPanel() {
      PacketBuffer.add((short)4448, new byte[]{0});
   }

   public static void drawInfoPanel() {
      ScrollList.drawScrollBar("info", infoBounds[0] + infoBounds[2] - 5, infoBounds[1], infoBounds[3]);
      int[] pclip = BasePaint.getClip();
      BasePaint.setClip(infoBounds[0], infoBounds[1] - 3, infoBounds[2], infoBounds[3]);
      short x = infoBounds[0];
      short y = infoBounds[1];
      int w = infoBounds[2] - 10 - (margin * 2 + 40);
      // Row height is the list's total height over its count, minus 3. This assumes the "info"
      // list has at least one row.
      int lh = ScrollList.getItemBounds("info")[5] / ScrollList.getItemCount("info") - 3;
      short oy = ScrollList.getItemBounds("info")[4];
      int idx = ScrollList.getSelected("info");
      // A null achievement or title list shows "0/0" instead of reading the counters.
      String achievementText = AchievementPanel.achievementList == null
         ? "0/0"
         : (int)AchievementPanel.achievedCount + "/" + (int)AchievementPanel.achievementTotal;
      String titleText = AchievementPanel.titleList == null
         ? "0/0"
         : AchievementPanel.ownedTitles.length + "/" + (int)AchievementPanel.titleTotal;
      // Labels are indexed by row, and the switch below pairs each row with its value in the same
      // order. Adding a row means changing both, plus the list's item count, or gar[i] goes out of
      // bounds.
      String[] gar = new String[]{
         Localizer.getText(1920, "di_标题声望", null) + ":",
         Localizer.getText(1779, "di_标题成就", null) + ":",
         Localizer.getText(1780, "di_标题称号", null) + ":",
         Localizer.getText(1919, "di_标题铜钱", null) + ":",
         Localizer.getText(1918, "di_标题粮食", null) + ":",
         Localizer.getText(1781, "di_标题人口", null) + ":",
         Localizer.getText(1782, "di_标题产钱", null) + ":",
         Localizer.getText(1783, "di_标题产粮", null) + ":",
         Localizer.getText(1784, "di_标题资源点", null) + ":",
         Localizer.getText(1984, "di_标题封地", null) + "",
         Localizer.getText(148, "di_城池", null) + ":"
      };
      String maxLV = PlayerData.getLastEventTime() + "";
      String num0 = achievementText;
      String num1 = titleText;
      String num2 = PlayerData.getCurrencyA() + "";
      String num3 = PlayerData.getCurrencyB() + "";
      String num4 = PlayerData.getBonusC() + "/" + PlayerData.getBonusD();
      String num5 = PlayerData.getRateA() + "/" + Localizer.getText(1785, "di_标题时", null);
      String num6 = PlayerData.getRateB() + "/" + Localizer.getText(1785, "di_标题时", null);
      String num7 = PlayerData.getExtraA() + "/" + PlayerData.getExtraB();
      String num8 = StateStore.getIdsWithValue().length + "/" + PlayerData.getTierCode();
      String num9 = RecordStore.getOwnedIds().length + "";

      for (int i = 0; i < ScrollList.getItemCount("info"); i++) {
         int ly = ScrollList.getItemOffset("info", i);
         int fly = ly - oy;
         if (fly <= infoBounds[3] && fly + lh > 0) {
            ly = ly + y - oy;
            UiHelper.drawFrame(5, x, ly, w, lh);
            boolean sel = subState == 0 && idx == i;
            UiHelper.drawString(gar[i], x + 5, (lh - cellWidth) / 2 + ly, 0, sel ? 16383799 : 8321219);
            UiHelper.drawString(switch (i) {
               case 0 -> maxLV;
               case 1 -> num0;
               case 2 -> num1;
               case 3 -> num2;
               case 4 -> num3;
               case 5 -> num4;
               case 6 -> num5;
               case 7 -> num6;
               case 8 -> num7;
               case 9 -> num8;
               case 10 -> num9;
               default -> "";
            }, x + 5 + BasePaint.getStringWidth(gar[i]), ly + (lh - cellWidth) / 2, 0, sel ? 16383799 : 8321219);
         }
      }

      // The menu is drawn active only when the selected row is 0 to 2 or 6 and above, and focus is
      // on the list.
      MenuBuffer.drawMenu("info", ((idx >= 6 || idx <= 2) && subState == 0) ? true : false, false);
      BasePaint.setClip(pclip[0], pclip[1], pclip[2], pclip[3]);
   }

   public static void sendOpenInfoPanel() {
      PacketBuffer.add((short)4416, new byte[]{0});
   }

   public static void drawRoleStatusList() {
      // A null cachedIds means the status data has not arrived yet. In that case an empty list
      // shows the requesting text instead of the empty text.
      if (cachedIds == null) {
         statusPending = true;
      } else {
         statusPending = false;
      }

      short x = ScrollList.getItemBounds("roleStatusList")[0];
      short y = ScrollList.getItemBounds("roleStatusList")[1];
      short w = ScrollList.getItemBounds("roleStatusList")[2];
      short h = ScrollList.getItemBounds("roleStatusList")[3];
      if (ScrollList.getItemCount("roleStatusList") <= 0) {
         UiHelper.drawFrame(5, x, y, w, h);
         String emptyText = statusPending ? Localizer.getText(219, "di_请求中", null) : Localizer.getText(5, "di_列表为空", null);
         UiHelper.drawMessage(emptyText, x + 5, y + 10, 8321219, 0, 0);
      } else {
         ScrollList.drawScrollBar("roleStatusList", x + w + 5, y, h);
         // lastIndex is the base row height (cellWidth + 6). It is reset for every row because
         // timed rows enlarge it while drawing.
         lastIndex = cellWidth + 6;
         short oy = ScrollList.getItemBounds("roleStatusList")[4];
         int[] olc = BasePaint.getClip();
         BasePaint.setClip(x, y - 3, w, h);

         for (int i = 0; i < ScrollList.getItemCount("roleStatusList"); i++) {
            lastIndex = cellWidth + 6;
            int ly = ScrollList.getItemOffset("roleStatusList", i);
            boolean focused = subState == 0 && ScrollList.getSelected("roleStatusList") == i;
            if (ly + lastIndex * 2 - oy <= 0 || ly - oy > h) {
               continue;
            }

            boolean sel = ScrollList.getSelected("roleStatusList") == i && subState == 0;
            int cy = ly + y;
            int fly = cy - oy;
            // rows before this offset are plain entries, the rest are timed statuses
            int offset = roleCount - cachedIds.length;
            if (i < offset) {
               UiHelper.drawFrame(5, x, fly, w, lastIndex + 6);
               UiHelper.drawString(i + 1 + "、" + itemNames[i], x + 5, fly + (lastIndex + 6 - BasePaint.getFontHeight()) / 2, 0, focused ? 8321219 : ColorTheme.paletteColors[2]);
               if (sel) {
                  cy -= 3;
                  UiHelper.drawFrame(3, x - 2, cy - oy, w + 4, lastIndex + 6 + 6);
               }
               continue;
            }

            int j = i - offset;
            short nTime = cachedRects[j];
            // A status with time left gets a taller row with a second line for the remaining time.
            // The stored value is converted by getRemainTime, and its milliseconds are divided by
            // 1000 for formatting.
            if (getRemainTime((long)nTime) > 0L) {
               UiHelper.drawFrame(5, x, fly, w, (lastIndex += cellWidth + 6) + 12);
               String remain = Localizer.getText(1805, "di_标题剩余时间", null) + "：" + UiHelper.formatDuration(getRemainTime((long)cachedRects[j]) / 1000L);
               int textX = x + 5;
               int ty2 = (lastIndex + 12 - BasePaint.getFontHeight() * 2) / 2;
               UiHelper.drawString(remain, textX + BasePaint.getStringWidth(j + "、"), ty2 + fly + BasePaint.getFontHeight(), 0, focused ? ColorTheme.paletteColors[0] : ColorTheme.paletteColors[2]);
               int index = j + offset + 1;
               String label = index + "、" + markedTexts[j];
               if (focused) {
                  int nameW = BasePaint.getStringWidth(label);
                  // A focused label wider than the row minus its padding scrolls through
                  // ScrollText. Otherwise it is drawn clipped to w - 5.
                  if (nameW >= w - 10) {
                     ScrollText.draw(
                        index + "、",
                        label,
                        textX,
                        fly + ty2,
                        w - 10,
                        BasePaint.getStringWidth(label + "(未开启)") > w - 10,
                        focused ? 8321219 : ColorTheme.paletteColors[2]
                     );
                  } else {
                     UiHelper.drawClippedString(label, textX, fly + ty2, w - 5, focused ? 8321219 : ColorTheme.paletteColors[2]);
                  }
               } else {
                  UiHelper.drawClippedString(label, textX, fly + ty2, w - 5, focused ? 8321219 : ColorTheme.paletteColors[2]);
               }
            } else {
               UiHelper.drawFrame(5, x, fly, w, lastIndex + 6);
               int index = offset + j + 1;
               String strText = index + "、" + markedTexts[j] + "(" + Localizer.getText(1924, "di_标题未开启", null) + ")";
               if (focused) {
                  int nameW = BasePaint.getStringWidth(strText);
                  if (nameW >= w - 10) {
                     ScrollText.draw(
                        index + "、",
                        strText,
                        x + 5,
                        fly + (lastIndex + 6 - BasePaint.getFontHeight()) / 2,
                        w - 10,
                        BasePaint.getStringWidth(strText) > w - 10,
                        focused ? 8321219 : ColorTheme.paletteColors[2]
                     );
                  } else {
                     UiHelper.drawClippedString(strText, x + 5, fly + (lastIndex + 6 - BasePaint.getFontHeight()) / 2, w - 5, focused ? 8321219 : ColorTheme.paletteColors[2]);
                  }
               } else {
                  UiHelper.drawClippedString(strText, x + 5, fly + (lastIndex + 6 - BasePaint.getFontHeight()) / 2, w - 5, focused ? 8321219 : ColorTheme.paletteColors[2]);
               }
            }

            if (sel) {
               // The selection frame height follows the same timed or plain split as the row
               // itself, so the frame matches the row drawn above.
               if (getRemainTime((long)cachedRects[j]) > 0L) {
                  cy -= 3;
                  UiHelper.drawFrame(3, x - 2, cy - oy, w + 4, cellWidth * 2 + 18 + 6);
               } else {
                  cy -= 3;
                  UiHelper.drawFrame(3, x - 2, cy - oy, w + 4, lastIndex + 6 + 6);
               }
            }
         }

         BasePaint.setClip(olc[0], olc[1], olc[2], olc[3]);
      }
   }

   /**
    * Dispatches input to the active page. Returns -1 while staying in the panel, or the role tab's
    * or army controller's result on pages 0 and 12.
    */
   public static int updateMenuState() {
      // Pages update only when no dialog is showing, or while discardFlag is 8, which lets that
      // flow run under an open dialog.
      if (!UiHelper.dialogVisible || discardFlag == 8) {
         if (currentPage == 0) {
            return handleRoleTab();
         } else {
            if (currentPage == 2) {
               // Each sub-page handler returns 0 when it finishes, and the panel then returns to
               // page 0.
               if (handleSubmenuState() == 0) {
                  currentPage = 0;
               }
            } else if (currentPage == 4) {
               if (pollSkillState() == 0) {
                  currentPage = 0;
               }
            } else if (currentPage == 6) {
               if (updatePhase() == 0) {
                  currentPage = 0;
               }
            } else if (currentPage == 8) {
               if (updateState2() == 0) {
                  currentPage = 0;
               }
            } else if (currentPage == 10) {
               if (updateState() == 0) {
                  // Leaving page 10 relayouts the garrison before returning to page 0, so the main
                  // page shows current data.
                  layoutGarrison();
                  currentPage = 0;
               }
            } else if (currentPage == 12) {
               return ArmyController.update();
            }

            return -1;
         }
      } else if (UiHelper.pollDialog() >= 0) {
         UiHelper.dialogVisible = false;
         if (currentPage == 8 && discardSelection == 11 && flagState == 0) {
            if (closing) {
               currentPage = 0;
               discardSelection = -1;
            } else {
               discardSelection = 0;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }
}
