/*
 * Runs the menu screen as a small state machine over shared static fields. tick draws whatever the
 * current state shows, and updateFrame handles input for that state; updateFrame returns 0 when
 * the whole screen should close and -1 otherwise. Menu items come from loadItems as parallel
 * arrays that indexOf and childrenOf scan. The second menu lists the children of selectedId (held
 * in currentIds), and an illustration page shows one item's text in a scroll view. loadItems must
 * run before any menu looks up items, and openMainMenu must build the "maimenu" group before tick
 * or updateFrame use it.
 */
package app.ui;

import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class MenuController {
   public static final int FONT_HEIGHT = BasePaint.getFontHeight();
   /**
    * Screen state: 0 main menu, 2 second menu, 3 illustration, 4 treaty page, 5 version message;
    * tick and updateFrame act on no other value.
    */
   public static byte state;
   /**
    * Chooses the second menu's panel: 0 takes a panel id from menuIds, 1 takes the panel file
    * named by the selected item's itemNames entry.
    */
   public static int mode;
   public static short selectedId;
   public static short[] currentIds;
   /**
    * Second-menu input target: 0 means the scroll list rows, 1 means the "secondmenu" command
    * group (its return command).
    */
   public static short focus;
   /**
    * Set by updateSecondMenu when the confirmed row has exactly one child; it then tests that
    * child's type rather than the row's own type.
    */
   public static boolean singleChild;
   /**
    * 1 gives input to the "illu" commands and 0 gives it to the text scroll view; showIllustration
    * starts it at 1, and key 1 switches it to 0.
    */
   public static byte illuStep;
   public static short pageKey;
   /**
    * Parallel arrays: index i in every item array describes the same record, and itemParents[i]
    * holds the id of that record's parent.
    */
   public static short[] itemIds;
   public static byte[] itemTypes;
   public static short[] itemParents;
   public static String[] itemNames;
   public static short[] itemExtraA;
   public static short[] itemExtraB;
   public static final int screenWidth = BaseUtil.getScreenW();

   static {
      BaseUtil.getScreenH();
   }

   /**
    * Indexed by selectedId - 1, so the ids 1..4 in modeIds pick entries 0..3; for example,
    * selectedId 3 selects the third entry.
    */
   public static short[] menuIds = new short[]{10508, 10509, 10510, 10512};
   /**
    * Pages built by loadText, handed to the treaty page when main-menu entry 5 is chosen.
    */
   public static String[] textLines = null;
   public static final int[] modeIds = new int[]{1, 2, 3, 4};

   /**
    * Called by updateFrame when the main menu finishes, so the scroll lists, menu groups and
    * commands are all cleared before the screen closes.
    */
   public static void releaseResources() {
      ScrollList.clearAll();
      MenuBuffer.clear();
      CommandBuffer.clear();
   }

   /**
    * The tip is drawn again after the state's own content so it sits on top; in state 5 it can be
    * drawn twice in one frame.
    */
   public static void tick() {
      if (state == 0) {
         showMainMenu();
      } else if (state == 2) {
         drawSecondMenu();
      } else if (state == 3) {
         drawIllu();
      } else if (state == 4) {
         LoginScreen.drawTreatyPage((short)10511);
      } else if (state == 5) {
         TipDialog.drawTip();
      }

      if (TipDialog.isTipVisible()) {
         TipDialog.drawTip();
      }
   }

   /**
    * Replaces the "illu" scroll entry and command group each time, so reopening the page starts
    * fresh. The text area is inset 5 px from the dialog's left and top, is 30 px narrower to leave
    * room for a bar, and is 10 px shorter; with dialogRect x=20, width=200, y=40, height=300 it
    * becomes {25, 45, 170, 290}.
    */
   public static void showIllustration(short key) {
      pageKey = key;
      int index = indexOf(key);
      short panelWidth = DialogUi.dialogRect[2];
      short panelHeight = DialogUi.dialogRect[5];
      TipDialog.splitMessage(itemNames[index]);
      VerticalScrollCache.removeEntry("illu");
      short[] area = new short[]{(short)(DialogUi.dialogRect[0] + 5), (short)(DialogUi.dialogRect[4] + 5), (short)(DialogUi.dialogRect[2] - 30), (short)(DialogUi.dialogRect[5] - 10)};
      // Content height is the wrapped text height plus one font line, so the last line can scroll
      // fully into view.
      int textHeight = TipDialog.measureWrappedHeight(itemNames[index], area[2]) + FONT_HEIGHT;
      VerticalScrollCache.addEntry("illu", area);
      VerticalScrollCache.setRange("illu", area[2], textHeight);
      MenuBuffer.removeMenu("illu", true);
      // The return command is positioned only when addGroup returns 0; it is right-aligned, so its
      // x is the dialog's right edge minus the command width.
      if (MenuBuffer.addGroup("illu") == 0) {
         CommandBuffer.add("illureturn", 40, 2547, 2547, "", TipDialog.getItemWidth(40));
         MenuBuffer.addPositionedItem("illu", "illureturn", DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
      }

      illuStep = 1;
   }

   /**
    * Draws the panel, then an inset framed box 5 px inside the dialog rect, then the "maimenu"
    * commands with both drawMenu flags set.
    */
   public static void showMainMenu() {
      DialogUi.drawDialogPanel((short)10542);
      TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, (int)DialogUi.dialogRect[2] - 10, (int)DialogUi.dialogRect[5] - 10);
      MenuBuffer.drawMenu("maimenu", true, true);
   }

   /**
    * The row layout depends on openSecondMenu having registered one 30 px entry per currentIds
    * element, so rows and currentIds share indices.
    */
   public static void drawSecondMenu() {
      BaseMath.isContains(selectedId, modeIds);
      // In mode 0, selectedId must lie in 1..4 for menuIds[selectedId - 1] to be in range.
      if (mode == 0) {
         short panelId = menuIds[selectedId - 1];
         DialogUi.drawDialogPanel(panelId);
      } else if (mode == 1) {
         String panelFile = itemNames[indexOf(selectedId)];
         DialogUi.drawDialogPanelFile(panelFile);
      }

      MenuBuffer.drawMenu("secondmenu", focus == 1, true);
      // bounds holds x, y, width and height in 0..3, the scroll offset in 4, and the total content
      // height in 5.
      short[] bounds = ScrollList.getItemBounds("secondmenu");
      short x = bounds[0];
      short y = bounds[1];
      short width = bounds[2];
      short height = bounds[3];
      if (ScrollList.getItemCount("secondmenu") <= 0) {
         TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, (int)DialogUi.dialogRect[2] - 10, (int)DialogUi.dialogRect[5] - 10);
         TipDialog.drawShadowText(Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null), x + 5, y + 10, 8321219, 0, 0);
      } else {
         // rows get the scroll bar's width when no bar is drawn
         int rowWidth = width + (ScrollList.drawScrollBar("secondmenu", x + width, y, height) ? 0 : 20);
         // Each row's slot is the content height divided evenly, less 3 px of spacing; five 30 px
         // entries give 150 / 5 - 3 = 27.
         int rowHeight = bounds[5] / ScrollList.getItemCount("secondmenu") - 3;
         short scrollOffset = bounds[4];
         // The previous clip is saved so the rows can be clipped to the list area and the caller's
         // clip restored afterward.
         int[] clip = BasePaint.getClip();
         BasePaint.setClip(x, y, rowWidth, height);

         for(int row = 0; row < ScrollList.getItemCount("secondmenu"); ++row) {
            int offset = ScrollList.getItemOffset("secondmenu", row);
            // A row is drawn only if some part of it, after the scroll offset, falls between the
            // list top and its height; rows scrolled fully above or below are skipped.
            if (offset + rowHeight - scrollOffset > 0 && offset - scrollOffset <= height) {
               boolean highlighted = ScrollList.getSelected("secondmenu") == row && focus == 0;
               int rowY = y + offset;
               TipDialog.drawFramedBox(5, x, rowY - scrollOffset, rowWidth, rowHeight);
               int itemIndex = indexOf(currentIds[row]);
               // Text is vertically centred in the 30 px entry size, not in rowHeight; with a 16
               // px font the offset is (30 - 16) / 2 = 7.
               TipDialog.drawClippedText(itemNames[itemIndex], x + 5, y - scrollOffset + offset + (30 - FONT_HEIGHT) / 2, rowWidth - 10, 8321219);
               if (highlighted) {
                  // The highlight frame extends 3 px beyond the row on every side, giving width +
                  // 6 and height + 6.
                  rowY += -3;
                  TipDialog.drawFramedBox(3, x - 3, rowY - scrollOffset, rowWidth + 6, rowHeight + 6);
               }
            }
         }

         BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

   }

   /**
    * Builds the command group before switching state, so the first tick in state 0 finds "maimenu"
    * already present.
    */
   public static void openMainMenu() {
      drawMainMenu();
      state = 0;
      DialogUi.onLayout(1714690, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
      DialogUi.setMenuVisible(true);
   }

   public static void drawMainMenu() {
      // The main menu uses four stacked commands and three bottom commands; updateMainMenu treats
      // the selections 0..6 in the same order as keys.
      int dialogWidth = TipDialog.dialogWidth;
      int dialogHeight = TipDialog.dialogHeight;
      int itemHeight = TipDialog.getItemHeight(22);
      // Splits the leftover panel height into five equal gaps around four stacked items; a height
      // of 300 and an item height of 40 give (300 - 160) / 5 = 28.
      int gap = (DialogUi.dialogRect[5] - itemHeight * 4) / 5;
      int itemWidth = TipDialog.getItemWidth(22);
      String[] keys = new String[]{"maimenu_kaituo", "maimenu_qianjun", "maimenu_qingchou", "mainmenu_growUpGudie", "maimenu_kefu", "maimenu_wenti", "maimenu_return"};
      MenuBuffer.removeMenu("maimenu", true);
      CommandBuffer.add(keys[0], 22, 3262, 3262, "\u5f00\u62d3\u7586\u571f \u8e0f\u4e0a\u5e1d\u738b\u5f81\u7a0b", itemWidth);
      CommandBuffer.add(keys[1], 22, 3266, 3266, "\u5343\u519b\u4e07\u9a6c \u5f81\u4f10\u56db\u65b9\u8bf8\u4faf", itemWidth);
      CommandBuffer.add(keys[2], 22, 3267, 3267, "\u60c5\u4ec7\u4e49\u6068 \u7ed3\u8bc6\u5929\u4e0b\u82f1\u96c4", itemWidth);
      CommandBuffer.add(keys[3], 22, 3795, 3795, "\u6210\u957f\u6307\u5f15", itemWidth);
      CommandBuffer.add(keys[4], 41, 3264, 3264, "\u8054\u7cfb\u5ba2\u670d", TipDialog.getItemWidth(41));
      CommandBuffer.add(keys[5], 41, 3249, 3249, "\u5e38\u89c1\u95ee\u9898", TipDialog.getItemWidth(41));
      CommandBuffer.add(keys[6], 40, 2547, 2547, "\u8fd4\u56de", TipDialog.getItemWidth(40));
      if (MenuBuffer.addGroup("maimenu") == 0) {
         // Stacked items are centred on the screen width, not the dialog; with the example gap of
         // 28 and item height of 40, tops fall at y+28, y+96, y+164 and y+232.
         int left = (screenWidth - itemWidth) / 2;
         int top = DialogUi.dialogRect[4] + gap;
         MenuBuffer.addPositionedItem("maimenu", keys[0], left, top);
         MenuBuffer.addPositionedItem("maimenu", keys[1], left, top + gap + itemHeight);
         int step = gap + itemHeight;
         MenuBuffer.addPositionedItem("maimenu", keys[2], left, step * 2 + top);
         MenuBuffer.addPositionedItem("maimenu", keys[3], left, top + step * 3);
         // The bottom row sits on DialogUi.buttonY: left-aligned, centred in the dialog, and
         // right-aligned.
         MenuBuffer.addPositionedItem("maimenu", keys[4], DialogUi.dialogRect[0], DialogUi.buttonY);
         MenuBuffer.addPositionedItem("maimenu", keys[5], DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - TipDialog.getItemWidth(41)) / 2, DialogUi.buttonY);
         MenuBuffer.addPositionedItem("maimenu", keys[6], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
      }

   }

   /**
    * Rebuilds the return command and the scroll list from currentIds; a null currentIds leaves the
    * list empty, which drawSecondMenu shows as the empty-list message.
    */
   public static void openSecondMenu() {
      String[] keys = new String[]{"secondmenu_return"};
      short panelWidth = DialogUi.dialogRect[2];
      short panelHeight = DialogUi.dialogRect[5];
      MenuBuffer.removeMenu("secondmenu", true);
      CommandBuffer.add(keys[0], 40, 2547, 2547, "", TipDialog.getItemWidth(40));
      if (MenuBuffer.addGroup("secondmenu") == 0) {
         MenuBuffer.addPositionedItem("secondmenu", keys[0], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
      }

      ScrollList.removeList("secondmenu");
      short[] area = new short[]{(short)(DialogUi.dialogRect[0] + 5), (short)(DialogUi.dialogRect[4] + 5), (short)(DialogUi.dialogRect[2] - 30), (short)(DialogUi.dialogRect[5] - 10)};
      // One 30 px entry per id is what the row height and text centring in drawSecondMenu assume.
      if (ScrollList.addList("secondmenu", area) == 0 && currentIds != null) {
         for(int row = 0; row < currentIds.length; ++row) {
            ScrollList.appendItemSize("secondmenu", 30);
         }
      }

      // Every rebuild puts input back on the list rows.
      focus = 0;
   }

   public static void checkVersion() {
      int retryCount = AppConfig.getRetryCount();
      int channelCode = AppConfig.getChannelCode();
      // The update offer (two commands) appears only when getRetryCount exceeds getChannelCode;
      // otherwise a plain tip with the current version is shown.
      if (retryCount > channelCode) {
         String[] commands = new String[]{"update", TipDialog.returnLabel};
         short[] icons = new short[]{3295, 2547};
         String[] labels = new String[]{"\u7248\u672c\u66f4\u65b0", "\u8fd4\u56de"};
         String message = Localizer.getText(1515, "re_\u63d0\u793a\u66f4\u6700\u65b0\u7248", new String[][]{{"\u5f53\u524d\u7248\u672c", AppConfig.getClientType()}, {"\u6700\u65b0\u7248\u672c", "" + AppConfig.getRetryCount()}});
         TipDialog.showList(message, commands, icons, labels, 0);
      } else {
         String message = Localizer.getText(2046, "re_\u63d0\u793a\u5f53\u524d\u7248\u672c\u4e0d\u66f4\u65b0", new String[][]{{"\u5f53\u524d\u7248\u672c", AppConfig.getClientType()}});
         TipDialog.showTip(message, 1);
      }

      // State 5 makes updateFrame read the chosen command once the tip is no longer visible.
      state = 5;
   }

   public static int updateFrame() {
      // A visible tip takes all input: any non-negative action hides it, and no state handling
      // runs that frame.
      if (TipDialog.isTipVisible()) {
         int action = TipDialog.pollAction();
         if (action >= 0) {
            TipDialog.setVisible(false);
         }
      } else if (state == 0) {
         int result = updateMainMenu();
         if (result == 0) {
            releaseResources();
            return 0;
         }
      } else if (state == 2) {
         // A 0 from a sub-screen returns to the main menu, and drawMainMenu rebuilds its commands
         // because the group is recreated.
         int result = updateSecondMenu();
         if (result == 0) {
            state = 0;
            drawMainMenu();
         }
      } else if (state == 3) {
         int result = updateIllu();
         if (result == 0) {
            state = 2;
         }
      } else if (state == 4) {
         int result = LoginScreen.updateTreatyPage();
         if (result == 0) {
            state = 0;
            drawMainMenu();
         }
      } else if (state == 5) {
         // Reached only when the tip is not visible, since this chain is an else-if after the tip
         // check; each of the three recognised labels closes the screen.
         String label = TipDialog.getCmdLabel(TipDialog.pollAction());
         if (label.equals("update")) {
            LoginScreen.openUpdateUrl();
            return 0;
         }

         if (label.equals(TipDialog.emptyLabel)) {
            return 0;
         }

         if (label.equals(TipDialog.returnLabel)) {
            return 0;
         }
      }

      return -1;
   }

   /**
    * Returns 0 to go back to the second menu (updateFrame sets state 2) and -1 to stay on this
    * page.
    */
   public static int updateIllu() {
      if (DialogUi.checkNewsReturn() == 0) {
         return 0;
      } else {
         // The scroll view gets mode 3 while the text has input (illuStep 0) and 2 otherwise.
         int scrollResult = VerticalScrollCache.handleInput("illu", illuStep == 0 ? 3 : 2);
         // Input moves back to the commands when the scroll view reports 2, or when index 3 of its
         // state reaches index 7 (the same indices drawIllu reads as area height and content
         // height).
         if (scrollResult == 2 || VerticalScrollCache.getState("illu")[3] >= VerticalScrollCache.getState("illu")[7]) {
            illuStep = 1;
            if (scrollResult == 2) {
               BaseInput.clearState();
            }
         }

         if (BaseInput.isSingleKeyPressed(1) && illuStep == 1) {
            illuStep = 0;
            BaseInput.clearState();
         }

         // Key 262144 selects the last command slot, here the return command, so the following
         // runMenu acts on it.
         if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            MenuBuffer.setSelected("illu", MenuBuffer.getNextSlot("illu") - 1);
            BaseInput.clearState();
         }

         // runMenu gets mode 3 while commands have input and 2 otherwise; a result ending in "2"
         // means a command was confirmed.
         String menuResult = MenuBuffer.runMenu("illu", illuStep != 1 ? 2 : 3);
         if (menuResult.endsWith("2")) {
            return 0;
         } else {
            return -1;
         }
      }
   }

   public static int updateMainMenu() {
      if (DialogUi.checkNewsReturn() == 0) {
         return 0;
      } else {
         if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.markPress();
            // getNextSlot - 1 is the last command added, the return entry, so key 262144 jumps
            // straight to it.
            MenuBuffer.setSelected("maimenu", MenuBuffer.getNextSlot("maimenu") - 1);
            BaseInput.clearState();
         }

         String menuResult = MenuBuffer.runMenu("maimenu", 3);
         if (menuResult.endsWith("2")) {
            byte selected = MenuBuffer.getSelected("maimenu");
            // Entries 0..3 open the second menu in mode 0 on modeIds[selected], which the ids 1..4
            // make a valid menuIds index.
            if (selected >= 0 && selected <= 3) {
               setMode(0);
               selectItem((short)modeIds[selected]);
               state = 2;
               openSecondMenu();
            } else if (selected == 4) {
               GameFlow.setCurrentScene(24);
               DialogPanel.resetState();
               DialogPanel.selectTab(5);
            } else if (selected == 5) {
               LoginScreen.initTreatyPage(textLines);
               state = 4;
            } else if (selected == 6) {
               // The group is removed before returning 0; updateFrame then also calls
               // releaseResources.
               MenuBuffer.removeMenu("maimenu", true);
               return 0;
            }
         }

         return -1;
      }
   }

   public static int updateSecondMenu() {
      if (DialogUi.checkNewsReturn() == 0) {
         return 0;
      }

      // Input runs only while TipDialog.update returns 0; a result of 2 acts as a confirmation
      // below.
      int dialogResult = TipDialog.update();
      boolean confirmed;
      if (dialogResult == 0) {
         // Key 1 on the first command moves input back to the list.
         if (focus == 1 && MenuBuffer.getSelected("secondmenu") == 0 && BaseInput.isSingleKeyPressed(1)) {
            focus = 0;
            BaseInput.clearState();
         }

         if (BaseInput.isSingleKeyPressed(262144)) {
            focus = 1;
            TipDialog.markPress();
            BaseInput.clearState();
            return -1;
         }

         String menuResult = MenuBuffer.runMenu("secondmenu", focus == 1 ? 3 : 2);
         if (menuResult.endsWith("2")) {
            BaseInput.clearState();
            confirmed = true;
         } else {
            // A runMenu result ending in "1" gives the commands input and ends the frame early.
            if (menuResult.endsWith("1")) {
               focus = 1;
               return -1;
            }

            confirmed = false;
         }

         // An empty list cannot hold input, so focus moves to the commands.
         if (ScrollList.getItemCount("secondmenu") <= 0 && focus == 0) {
            focus = 1;
         } else {
            // processInput results used here: the item count means the user moved past the last
            // row (input goes to the commands), -100 or below returns input to the list, and 10000
            // or above confirms the current row.
            int listResult = ScrollList.processInput("secondmenu", focus == 0 ? 3 : 2);
            if (listResult == ScrollList.getItemCount("secondmenu") && focus == 0) {
               focus = 1;
               BaseInput.clearState();
            } else if (listResult <= -100) {
               focus = 0;
            } else if (listResult >= 10000) {
               focus = 0;
               confirmed = true;
            }
         }
      } else {
         confirmed = false;
      }

      if (dialogResult == 2 || confirmed) {
         if (focus == 0) {
            int selected = ScrollList.getSelected("secondmenu");
            int index = indexOf(currentIds[selected]);
            if (childrenOf(currentIds[selected]).length == 1) {
               singleChild = true;
            } else {
               singleChild = false;
            }

            // The row opens as an illustration when its only child has type 100, or, with other
            // child counts, when the row itself has type 3; otherwise the row is opened as a
            // submenu in mode 1.
            if (singleChild ? itemTypes[indexOf(childrenOf(currentIds[selected])[0])] == 100 : itemTypes[index] == 3) {
               short[] children = childrenOf(currentIds[selected]);
               if (children != null && children.length > 0) {
                  showIllustration(children[0]);
                  state = 3;
               }
            } else {
               setMode(1);
               selectItem(currentIds[selected]);
            }
         } else if (focus == 1) {
            // Confirming the return command moves up one level; an unknown selectedId or an item
            // of type 1 ends the second menu instead.
            int index = indexOf(selectedId);
            if (index == -1 || itemTypes[index] == 1) {
               return 0;
            }

            // The parent is shown in mode 0 when BaseMath.isContains reports it among modeIds (a
            // non-negative result), and in mode 1 otherwise.
            setMode(BaseMath.isContains(itemParents[index], modeIds) >= 0 ? 0 : 1);
            selectItem(itemParents[index]);
         }
      }

      return -1;
   }

   public static void setMode(int newMode) {
      mode = newMode;
   }

   /**
    * Whichever branch runs, currentIds becomes the child array, then openSecondMenu rebuilds the
    * list so its rows match the new ids.
    */
   public static void selectItem(short id) {
      short[] children = childrenOf(id);
      if (children != null && children.length > 0) {
         currentIds = children;
      } else if (children.length == 0) {
         currentIds = children;
      }

      selectedId = id;
      openSecondMenu();
   }

   /**
    * Linear scan that returns the first matching index, or -1 when the id is absent or no items
    * are loaded.
    */
   public static int indexOf(short id) {
      int found = -1;
      if (itemIds != null) {
         for(int index = 0; index < itemIds.length; ++index) {
            if (itemIds[index] == id) {
               found = index;
               break;
            }
         }
      }

      return found;
   }

   /**
    * Reads a short record count, then, per record, the id, type byte, parent id, UTF name and two
    * more shorts, in that order; it replaces every item array.
    */
   public static void loadItems(String path) {
      short count = BaseIO.readShort(path);
      itemIds = new short[count];
      itemTypes = new byte[count];
      itemParents = new short[count];
      itemNames = new String[count];
      itemExtraA = new short[count];
      itemExtraB = new short[count];

      for(int index = 0; index < count; ++index) {
         itemIds[index] = BaseIO.readShort(path);
         itemTypes[index] = BaseIO.readByte(path);
         itemParents[index] = BaseIO.readShort(path);
         itemNames[index] = BaseIO.readUTF(path);
         itemExtraA[index] = BaseIO.readShort(path);
         itemExtraB[index] = BaseIO.readShort(path);
      }

   }

   /**
    * Two passes: the first counts matches so the array is sized exactly, and the second fills ids
    * in load order. The result is null when no items are loaded and an empty array when nothing
    * has this parent.
    */
   public static short[] childrenOf(short parentId) {
      short[] children = null;
      if (itemIds != null) {
         int count = 0;

         for(int index = 0; index < itemIds.length; ++index) {
            if (itemParents[index] == parentId) {
               ++count;
            }
         }

         children = new short[count];
         int filled = 0;
         if (count > 0) {
            for(int index = 0; index < itemIds.length; ++index) {
               if (itemParents[index] == parentId) {
                  children[filled] = itemIds[index];
                  ++filled;
               }
            }
         }
      }

      return children;
   }

   // Groups the text's lines into pages of 20 lines each.
   public static void loadText(String path) {
      byte[] data = BaseIO.dis2ByteArray(path);
      String content = BaseUtil.toString(data);
      String[] lines = ExtAPI.split(content, "\n");
      int pageCount;
      // Input with zero or one line gives no pages at all.
      if (lines == null || lines.length <= 1) {
         pageCount = 0;
      } else {
         // Rounds up: 45 lines give 45 / 20 = 2 full pages plus 1 for the remainder, so 3 pages.
         pageCount = lines.length / 20 + (lines.length % 20 == 0 ? 0 : 1);
      }

      textLines = new String[pageCount];

      for(int page = 0; page < pageCount; ++page) {
         int linesOnPage;
         // Only the last page can be short; with 45 lines it gets 45 % 20 = 5 lines.
         if (page == pageCount - 1 && lines.length % 20 != 0) {
            linesOnPage = lines.length % 20;
         } else {
            linesOnPage = 20;
         }

         for(int line = 0; line < linesOnPage; ++line) {
            if (line == 0) {
               // Each line gets back the newline that split removed, and the first line starts the
               // page's string so the rest can be appended to it.
               textLines[page] = lines[page * 20 + line] + "\n";
            } else {
               String[] pages = textLines;
               pages[page] = pages[page] + lines[page * 20 + line] + "\n";
            }
         }
      }

   }

   public static void drawIllu() {
      // The panel file comes from the name of the displayed item's parent, that is, the row the
      // user confirmed in the second menu.
      short parentId = itemParents[indexOf(pageKey)];
      String panelFile = itemNames[indexOf(parentId)];
      DialogUi.drawDialogPanelFile(panelFile);
      MenuBuffer.drawMenu("illu", illuStep == 1, false);
      // Indices 0..3 of the scroll state are the area's x, y, width and height, and index 5 is the
      // scroll offset.
      short[] area = VerticalScrollCache.getState("illu");
      short x = area[0];
      short y = area[1];
      short width = area[2];
      short height = area[3];
      short scrollOffset = area[5];
      TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, (int)DialogUi.dialogRect[2] - 10, (int)DialogUi.dialogRect[5] - 10);
      // The bar is drawn just right of the text area; if no bar is drawn, the text gets its 20 px.
      int textWidth = width + (VerticalScrollCache.drawBar("illu", x + width, y + 5, height - 10) ? 0 : 20);
      int textHeight = TipDialog.drawParsedText(area[0] + 25, area[1] + 5 - scrollOffset, area[0] + 5, area[1] + 5, textWidth - 10, area[3] - 10);
      // The scroll range is refreshed whenever the drawn text height differs from the stored
      // content height, adding one font line as showIllustration does.
      if (textHeight != VerticalScrollCache.getState("illu")[7]) {
         VerticalScrollCache.setRange("illu", area[2], textHeight + BasePaint.getFontHeight());
      }
   }
}
