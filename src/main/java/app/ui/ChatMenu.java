/*
 * Builds and runs a centered menu of chat channel names. open() fills channelTitles with localized
 * labels, registers one menu and one command per title in MenuBuffer, and resets the highlight to
 * the first entry. draw() then paints an optional title bar, the frame, each entry and a highlight
 * at selectedIndex. handleInput() runs the menu each frame and returns 0 to close, a 1-based entry
 * number for a choice, or -1 while nothing happened. open() must run first, because draw and
 * handleInput both read channelTitles and the menu rectangle stored under menuId.
 */
package app.ui;

import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class ChatMenu {

    public static String[] channelTitles;
    public static String selectedTitle;
    public static int selectedIndex;
    /**
     * Screen size minus 10 with an offset of 5 leaves a 5 pixel margin on every side for centering
     * the menu.
     */
    public static int maxWidth = BaseUtil.getScreenW() - 10;
    public static int maxHeight = BaseUtil.getScreenH() - 10;

    public static int offsetX = 5;
    public static int offsetY = 5;

    public static String menuId = "chatMenu";

    public static void draw() {
        short[] rect = MenuBuffer.getRects(menuId);
        if (selectedTitle != null) {
            int labelBarHeight = TipDialog.getItemHeight(9);
            TipDialog.drawLabeledItem(rect[0] - 2, rect[1] - labelBarHeight + 5, 9, rect[2] + 4, null, false);
            int tagHeight = BaseRes.getResHeight(306, 0);
            // Centers the tag image across the menu width using the gap between the width in
            // rect[2] and the image width.
            int tagX = rect[0] + (rect[2] - BaseRes.getResWidth(306, 0)) / 2;
            // The title bar starts labelBarHeight above the menu top, shifted 5 down, and the tag
            // is centered vertically inside that bar.
            int tagY = rect[1] + 5 - labelBarHeight + (labelBarHeight - tagHeight) / 2;
            BaseRes.drawPng(306, tagX, tagY, 0);
        }
        TipDialog.drawFramedBox(4, rect[0], rect[1], rect[2], rect[3]);
        int y = rect[1] + 4;
        int itemH = TipDialog.getItemHeight(5) + 8;
        for (int i = 0; i < channelTitles.length; ++i) {
            String txt = channelTitles[i];
            // Titles longer than four characters are cut to three plus "..."; a five-character
            // title becomes three characters and the dots, while a four-character one is drawn
            // whole.
            if (txt.length() > 4) txt = txt.substring(0, 3) + "...";
            int w = BasePaint.getStringWidth(txt);
            TipDialog.drawFramedBox(5, rect[0] + 3, y, rect[2] - 6,itemH);
            TipDialog.drawShadowText(txt, rect[0] + (rect[2] - w) / 2, y + (itemH - BasePaint.getFontHeight()) / 2, 15785089, 3348224, 0);
            y += itemH;
        }

        // The highlight shares the entry pitch, so selectedIndex 2 with itemH 30 starts 60 pixels
        // below the menu top.
        TipDialog.drawFramedBox(3, rect[0] - 1, rect[1] + selectedIndex * itemH, rect[2] + 2, itemH + 6);
    }

    public static void open() {
        selectedTitle = null;
        selectedTitle = Localizer.getText(161, "di_标题选择频道", null);
        channelTitles = new String[]{
                Localizer.getText(145, "di_世界", null),
                Localizer.getText(2093, "di_国家", null),
                Localizer.getText(146, "di_军团", null),
                Localizer.getText(1994, "di_标题师徒", null),
                Localizer.getText(149, "di_结拜", null),
                Localizer.getText(147, "di_私聊", null),
        };
        // This seven-entry list replaces the previous assignment; its length sets both the menu
        // height and the number of commands added below.
        channelTitles = new String[]{
                Localizer.getText(145, "di_世界", null),
                Localizer.getText(2093, "di_国家", null),
                Localizer.getText(146, "di_军团", null),
                Localizer.getText(147, "di_私聊", null),
                Localizer.getText(148, "di_城池", null),
                Localizer.getText(1994, "di_标题师徒", null),
                Localizer.getText(149, "di_结拜", null),
        };
        int itemH = TipDialog.getItemHeight(5) + 8;
        int count = channelTitles.length;
        // Adds 8 for the frame; with itemH 30 and seven entries the menu is 30 * 7 + 8 = 218 high.
        int totalH = itemH * count + 8;
        String menuId = ChatMenu.menuId;
        // Clears any menu already stored under this id before it is added again with the new size.
        MenuBuffer.removeMenu(menuId, true);
        int menuWidth = 140;
        // With maxWidth 230 the menu starts at 5 + (230 - 140) / 2 = 50, centered inside the
        // margin.
        int menuX = offsetX + (maxWidth - menuWidth) / 2;
        int menuY = offsetY + (maxHeight - totalH) / 2;
        MenuBuffer.addMenu(menuId, menuX, menuY, 140, totalH);
        for (int i = 0; i < count; i++) {
            // Creates commands chatCmd0 through chatCmd6, one per title, in display order.
            CommandBuffer.add("chatCmd" + i, 0, -1, -1, "chatCmd", 140);
            MenuBuffer.addItem(menuId, "chatCmd" + i);
        }
        selectedIndex = 0;
    }

    public static int handleInput() {
        String id = ChatMenu.menuId;
        String selected = MenuBuffer.runMenu(id, 3);
        // Read after runMenu so the index reflects any movement handled this frame.
        selectedIndex = MenuBuffer.getSelected(id);
        // a tap outside the menu or the back key closes it
        if (!BaseInput.isPointerAction(1, MenuBuffer.getRects(id)[0], MenuBuffer.getRects(id)[1], MenuBuffer.getRects(id)[2], MenuBuffer.getRects(id)[3])
            && BaseInput.isPointerAction(1, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)
            || BaseInput.isSingleKeyPressed(262144)) {
            BaseInput.clearState();
            return 0;
        }
        // Only a result ending in "2" counts as a choice; the return is selectedIndex + 1 so 0
        // stays reserved for closing, e.g. the third entry returns 3.
        if (selected.endsWith("2")) {
            BaseInput.clearState();
            return selectedIndex + 1;
        }

        return -1;
    }
}
