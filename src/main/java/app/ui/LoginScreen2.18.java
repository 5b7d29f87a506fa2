package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class LoginScreen2 {
    public static int panelHeight = 240;
    public static long elapsedTime;
    public static int btnGroupWidth;
    public static short[] cellBounds;
    public static int btnHeight;
    public static int pendingResult;
    public static short[] hitRectA;
    public static short[] hitRectB;
    public static byte stage;
    public static int fieldHeight;
    public static int tabIndex2;
    public static int itemsPerPage;
    public static int totalPages;
    public static String[][] serverNames;
    public static short[] cellSizes;
    public static int[] backRect;
    public static boolean enabled;
    public static int tabMode;
    public static int listIndex;
    public static short[] listRect;
    public static int[] choiceCodes;
    public static short[] frameRect;
    public static short[] bounds;
    public static short[] buttonPosB;
    public static short[] itemLevels2;
    public static int selectedIndex2;
    public static short[] buttonRect;
    public static int rowCount;
    public static String[] itemNames2;
    public static int cursorIndex;
    public static byte[] itemTypes3;
    public static int[][] indexMap;
    public static int posX;
    public static int scrollOffset2;
    public static int panelWidth = 360;
    /**
     * The panel is centred once, using the screen size at the time the class is initialised.
     */
    public static int panelX = (BaseUtil.getScreenW() - panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - panelHeight) / 2;
    public static String password = "";
    public static String commonListName = "commonlistFCMMain";
    public static boolean[] choiceFlags = new boolean[]{true, false};
    public static boolean agreed = false;
    public static String roleListName = "comlistcreaterole";
    public static String roleName = "";
    public static short[] roleIconIds = new short[]{128, 129, 130, 131, 132, 717, 718, 719};
    public static short[] buttonIdsC = new short[]{7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
    public static String chinaCountryName = Localizer.getText(1958, "di_\u56fd\u6c49", null);
    public static String createRoleListKey = "createrolelist";
    public static int selectedSlot = -1;
    public static String roleListName2 = "comlistchooseRole";
    public static int columnsPerPage = 3;
    public static int gridCols = 2;
    public static int currentPage = 1;
    public static String challengeListKey = "challengeitemlist";
    public static String footerText;

    public static void drawCreateRoleScreen() {
        int resWidth = BaseRes.getResWidth(10500, 0);
        int resHeight = BaseRes.getResHeight(10500, 0);
        String[] strArr = new String[]{"RoleNameInput", "ramonRoleName", "changeServiceCreate", "ChangeCountry", "EneterGame", "createReturn"};
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(10497, choiceCodes[0], choiceCodes[1], 0);
        BaseRes.drawPng(10500, MenuBuffer.getItemX(roleListName, strArr[0]) + 5, MenuBuffer.getItemY(roleListName, strArr[0]), 0);
        Localizer.getText(1604, "di_\u541b\u4e3b\u540d", null);
        String text2 = Localizer.getText(1589, "di_\u56fd", null) + ":";
        String text = Localizer.getText(1590, "di_\u5bb6", null) + ":";
        String text3 = Localizer.getText(1587, "di_\u533a", null) + ":";
        String text4 = Localizer.getText(1588, "di_\u670d", null) + ":";
        String text5 = Localizer.getText(2138, "di_\u60a8\u597d", null);
        MenuBuffer.drawMenu(roleListName, true, false);
        BaseRes.getResHeight(roleIconIds[0], 0);
        BaseRes.getResWidth(roleIconIds[0], 0);
        short roleIcon = roleIconIds[cursorIndex];
        int resHeight3 = BaseRes.getResHeight(buttonIdsC[0], 0);
        BaseRes.getResWidth(buttonIdsC[0], 0);
        short s = buttonIdsC[cursorIndex];
        // The selected portrait frame and its button graphic both sit just to the right of the
        // 4468 border. cursorIndex must be a valid index into roleIconIds and buttonIdsC, which
        // each have 8 entries.
        int frameX = bounds[0] + BaseRes.getResWidth(4468, 0) - 10 + 10;
        BaseRes.drawPng(8228, frameX, choiceCodes[1] + (choiceCodes[3] - resHeight3 - DialogUi.fontHeight) / 2, 0);
        int buttonX = bounds[0] + BaseRes.getResWidth(4468, 0) - 3 + 10;
        BaseRes.drawPng(s, buttonX, choiceCodes[1] + (choiceCodes[3] - resHeight3 - 44) / 2 + 8, 0);
        BaseRes.drawPng(4468, bounds[0], bounds[1], 0);
        BaseRes.drawPng(4468, buttonPosB[0], buttonPosB[1], 2);
        int genderWidth = BaseRes.getResWidth(8551, 0);
        BaseRes.getResHeight(8551, 0);
        short boundsX = bounds[0];
        short buttonPosX = buttonPosB[0];
        short buttonPosW = buttonPosB[2];
        short boundsX2 = bounds[0];
        BaseRes.getResWidth(8533, 0);
        int i4 = bounds[0] + bounds[2] - 8;
        int i5 = choiceCodes[1] + (choiceCodes[3] - resHeight3 - DialogUi.fontHeight) / 2 + resHeight3 + 5;
        int markY = i5 + 2;
        BaseRes.drawPng(8534, i4, markY, 0);
        BaseRes.drawPng(8551, BaseRes.getResWidth(8533, 0) + i4 + 2, i5, 0);
        int secondX = i4 + genderWidth;
        BaseRes.drawPng(8533, BaseRes.getResWidth(8533, 0) + secondX + 5, markY, 0);
        BaseRes.drawPng(8551, secondX + BaseRes.getResWidth(8533, 0) * 2 + 5, i5, 0);
        String[] strArr2 = new String[]{"", roleName, chinaCountryName, footerText};
        // On platform 3 a blinking cursor is added to the typed role name.
        if (BaseExt.getCurPatForm() == 3) {
            strArr2[1] = roleName + TipPanel.getBlinkCursor();
        }
        int valueX = buttonPosB[0] + buttonPosB[2] + selectedIndex2 + BaseRes.getResWidth(8531, 0);
        // A check mark is drawn beside whichever gender option is set, with female checked first.
        if (choiceFlags[0]) {
            BaseRes.drawPng(8552, MenuBuffer.getItemX(roleListName, "choosewoman") - 8, MenuBuffer.getItemY(roleListName, "choosewoman") + 2, 0);
        } else if (choiceFlags[1]) {
            BaseRes.drawPng(8552, MenuBuffer.getItemX(roleListName, "chooseman") - 8, MenuBuffer.getItemY(roleListName, "chooseman") + 2, 0);
        }
        // Rows 1 to 3 show the role name, the country and the footer text. Row 3 is offset by an
        // even share of the free field height plus tabIndex2, and takes its label key from
        // strArr[i6 - 1].
        for (int i6 = 1; i6 < 4; i6++) {
            if (i6 == 3) {
                int i7 = (choiceCodes[3] - fieldHeight * 3) / 4 + tabIndex2;
                int iconX = buttonPosB[0] + buttonPosB[2] + selectedIndex2 + BaseRes.getResWidth(8531, 0) + 5;
                int keyIndex = i6 - 1;
                TipDialog.drawIconItem(33, iconX, MenuBuffer.getItemY(roleListName, strArr[keyIndex]) + i7 + 5, resWidth, -1);
                BaseRes.drawPng(8535, buttonPosB[0] + buttonPosB[2] + selectedIndex2,
                        MenuBuffer.getItemY(roleListName, strArr[keyIndex]) + (resHeight - DialogUi.fontHeight) / 2 + i7, 0);
                String value = strArr2[i6];
                int textY = MenuBuffer.getItemY(roleListName, strArr[keyIndex]) + (resHeight - DialogUi.fontHeight) / 2 + i7;
                int textWidth = resWidth - 20;
                ScrollText.draw("sevicename", value, valueX + 15, textY, textWidth, BasePaint.getStringWidth(strArr2[i6]) > textWidth, 16753920);
            } else {
                if (i6 == 2) {
                    BaseRes.drawPng(8529, buttonPosB[0] + buttonPosB[2] + selectedIndex2, MenuBuffer.getItemY(roleListName, strArr[i6]) + (resHeight - DialogUi.fontHeight) / 2, 0);
                    TipDialog.drawIconItem(33, valueX + 5, MenuBuffer.getItemY(roleListName, strArr[i6]) + 5, resWidth, -1);
                } else if (i6 == 1) {
                    BaseRes.drawPng(8531, buttonPosB[0] + buttonPosB[2] + selectedIndex2, MenuBuffer.getItemY(roleListName, strArr[i6]) + (resHeight - DialogUi.fontHeight) / 2, 0);
                }
                if (i6 == 1) {
                    int stringWidth = BasePaint.getStringWidth(strArr2[i6]);
                    int maxWidth = resWidth - 20;
                    // long role names scroll instead of being drawn in place
                    if (stringWidth > maxWidth || strArr2[i6].length() > 7) {
                        ScrollText.draw("ROLENAMESHOW", strArr2[i6], valueX + 15,
                                MenuBuffer.getItemY(roleListName, strArr[i6]) + (resHeight - DialogUi.fontHeight) / 2, maxWidth, true, 16753920);
                        continue;
                    }
                }
                TipDialog.drawColoredString(strArr2[i6], valueX + 15, MenuBuffer.getItemY(roleListName, strArr[i6]) + (resHeight - DialogUi.fontHeight) / 2, 0, 16753920);
            }
        }
        // When the scroll timer reports 3, the next scroll start is pushed 5000 ms into the
        // future, which pauses the text before it scrolls again.
        if (ScrollList.updateScrollTimer(createRoleListKey, 50L, elapsedTime) == 3) {
            elapsedTime = GameFlow.currentTimeMs() + 5000L;
        }
        if (ScrollList.getItemCount(createRoleListKey) <= 0) {
            TipDialog.drawColoredString("", cellBounds[0] + 5, cellBounds[1] + 10, 0, DialogUi.paletteColors[0]);
        } else {
            // The current clip is saved here and restored after the loop, so the scroll text
            // cannot draw outside cellBounds. The 3 pixels cut from the height keep the last line
            // off the bottom border.
            int[] cliprect = BasePaint.getClip();
            BasePaint.setClip(cellBounds[0], cellBounds[1], cellBounds[2], cellBounds[3] - 3);
            short scrollTop = ScrollList.getItemBounds(createRoleListKey)[4];
            // Each scroll row is the list's total height split evenly across its items, minus 3;
            // for example, a height of 90 over 3 items gives 27. With zero items this would divide
            // by zero, which is why it sits only in the branch where the item count is above 0.
            int lineHeight = ScrollList.getItemBounds(createRoleListKey)[5] / ScrollList.getItemCount(createRoleListKey) - 3;
            int textX = cellBounds[0] + 5;
            short textTop = cellBounds[1];
            for (int i5b = 0; i5b < ScrollList.getItemCount(createRoleListKey); i5b++) {
                // The item's offset minus the list's scroll position gives its y relative to the
                // top of the cell area.
                int i2 = ScrollList.getItemOffset(createRoleListKey, i5b) - scrollTop;
                // Row 2 uses pendingResult as its height instead of the computed lineHeight. A row
                // is drawn only if its bottom edge is below the clip top and its top offset is not
                // past the bottom of the cell area.
                if ((i5b == 2 ? pendingResult : lineHeight) + i2 > 0) {
                    if (i2 <= cellBounds[1] + cellBounds[3]) {
                        // When agreed is set, the list shows three rows: greeting, account details
                        // and the role prompt. Otherwise it shows only the greeting and the
                        // prompt.
                        if (agreed) {
                            if (i5b == 0) {
                                int lineY = i2 + textTop;
                                TipDialog.drawColoredString(text5, textX, lineY, 0, 1502486);
                                TipDialog.drawColoredString("", BasePaint.getStringWidth(text5) + textX, lineY, 0, 16737095);
                            } else if (i5b == 1) {
                                BasePaint.setColor(15591958);
                                String stringBuffer = Localizer.getText(1579, "re_\u5bc6\u4fdd\u8d44\u6599",
                                        new String[][]{new String[]{"\u541b\u4e3b\u540d", ""}, new String[]{"\u5bc6\u7801", password}});
                                BasePaint.drawStrRect(stringBuffer, textX, textTop + i2, textX, textTop + 2, cellBounds[2], cellBounds[3] - 6, 0);
                            } else {
                                BasePaint.setColor(15591958);
                                String stringBuffer = Localizer.getText(1581, "di_\u8bf7\u8bbe\u89d2\u8272", null);
                                // The prompt moves down by three font heights on whitelisted
                                // channels and by two otherwise, so it sits below the account text
                                // drawn in row 1.
                                if (isChannelWhitelisted()) {
                                    int lineY = i2 + textTop + DialogUi.fontHeight * 3;
                                    BasePaint.drawStrRect(stringBuffer, textX, lineY, textX, textTop + 2, cellBounds[2], cellBounds[3] + 6, 0);
                                } else {
                                    int lineY = i2 + textTop + DialogUi.fontHeight * 2;
                                    BasePaint.drawStrRect(stringBuffer, textX, lineY, textX, textTop + 2, cellBounds[2], cellBounds[3] + 6, 0);
                                }
                            }
                        } else if (i5b == 0) {
                            int lineY = i2 + textTop;
                            TipDialog.drawColoredString(text5, textX, lineY, 0, 1502486);
                            TipDialog.drawColoredString("", BasePaint.getStringWidth(text5) + textX, lineY, 0, 16737095);
                        } else if (i5b == 1) {
                            BasePaint.setColor(15591958);
                            String stringBuffer = Localizer.getText(1581, "di_\u8bf7\u8bbe\u89d2\u8272", null);
                            BasePaint.drawStrRect(stringBuffer, textX, textTop + i2, textX, textTop + 6, cellBounds[2], cellBounds[3] + 6, 0);
                        }
                    }
                }
            }
            BasePaint.setClip(cliprect[0], cliprect[1], cliprect[2], cliprect[3]);
        }
    }

    public static void onPagerClick(int tappedButton) {
        if (tappedButton == 0) {
            // Going back does nothing on page 1 or when there is only one page. Both branches of
            // the page check decrement the page and reset itemsPerPage to a full page of
            // columnsPerPage*gridCols.
            if (currentPage != 1 && totalPages != 1) {
                int mode = tabMode;
                if (mode != 0 && mode == 1) {
                    int length = serverNames[0].length;
                }
                if (currentPage == 2) {
                    currentPage--;
                    itemsPerPage = columnsPerPage * gridCols;
                } else {
                    currentPage--;
                    itemsPerPage = columnsPerPage * gridCols;
                }
                // The grid is laid out again so the challenge list reflects the new page.
                layoutGrid(challengeListKey, indexMap[0].length, cellSizes);
            }
        } else if (tappedButton == 1) {
            if (totalPages > 1) {
                // When there is more than one page, the middle button opens a text prompt keyed
                // "rolepage" for entering a page number.
                BaseInput.showText("rolepage", Localizer.getText(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", null), "", 0, 1, 3, 1, false);
            }
        } else if (tappedButton == 2 && currentPage != totalPages && totalPages != 1) {
            currentPage++;
            layoutGrid(challengeListKey, indexMap[0].length, cellSizes);
        }
    }

    public static void drawRoleList() {
        BaseRes.drawPng(10406, panelX, panelY, 0);
        BaseRes.drawPng(10468, (BaseUtil.getScreenW() - BaseRes.getResWidth(10468, 0)) / 2, (BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2, 0);
        BaseRes.drawPng(10471, (BaseUtil.getScreenW() - BaseRes.getResWidth(10471, 0)) / 2, panelY + (((((BaseUtil.getScreenH() - BaseRes.getResHeight(10468, 0)) / 2) - panelY) - BaseRes.getResHeight(10471, 0)) / 2), 0);
        MenuBuffer.drawMenu(roleListName2, scrollOffset2 == 1, false);
        int i = 10251;
        int resHeight = BaseRes.getResHeight(10251, 0);
        int resWidth = BaseRes.getResWidth(10251, 0);
        int buttonY = (panelY + panelHeight) - resHeight - 10;
        // The left button is placed so that its right edge meets the start of the centred page
        // bar, which is btnGroupWidth wide.
        int screenW = ((BaseUtil.getScreenW() - btnGroupWidth) / 2) - resWidth;
        int leftId;
        // The pressed sprite 10251 is used only while a pointer is down and released inside the
        // button's hit rectangle. Otherwise the normal sprite 10250 is shown.
        if (BaseInput.getPointX() != -1 && TipPanel.isReleasedIn(hitRectA[0], hitRectA[1], hitRectA[2], hitRectA[3])) {
            leftId = 10251;
        } else {
            leftId = 10250;
        }
        BaseRes.drawPng(leftId, screenW, buttonY, 2);
        // i starts as the pressed id, 10251, and falls back to 10250 under the same rule as the
        // left button.
        if (BaseInput.getPointX() == -1 || !TipPanel.isReleasedIn(hitRectB[0], hitRectB[1], hitRectB[2], hitRectB[3])) {
            i = 10250;
        }
        BaseRes.drawPng(i, btnGroupWidth + screenW + resWidth, buttonY, 0);
        int barX = screenW + resWidth;
        BaseRes.drawPng(10288, barX, buttonY, 0);
        // The bar's end cap is drawn at both ends, with the right one drawn using mode 2. Two
        // middle pieces are laid after the left cap.
        BaseRes.drawPng(10288, (barX + btnGroupWidth) - BaseRes.getResWidth(10288, 0), buttonY, 2);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + barX, buttonY, 0);
        BaseRes.drawPng(10289, BaseRes.getResWidth(10288, 0) + barX + BaseRes.getResWidth(10289, 0), buttonY, 0);
        String text = currentPage + "/" + totalPages;
        BasePaint.setFont(-1, DialogUi.smallFontSize);
        // The "current/total" page label is centred horizontally inside the bar and vertically
        // within the button.
        int textX = barX + ((btnGroupWidth - BasePaint.getStringWidth(text)) / 2);
        BasePaint.drawString(text, textX, buttonY + ((resHeight - btnHeight) / 2) + ((btnHeight - DialogUi.fontHeight) / 2), 0);
        BaseRes.drawPng(hitTestIcon() >= 0 ? 10352 : 10266, panelX + panelWidth - BaseRes.getResWidth(10352, 0), panelY, 0);
        CommandGroupTable.executeGroup(roleListName2);
        // The array is sized to hold every slot up to the current page, with 6 slots per page.
        // Only the indices for the current page are filled. For example, page 2 with 4 items gives
        // a length of 10, and indices 6 to 9 are filled.
        String[] strArr = new String[itemsPerPage + (currentPage - 1) * 6];
        for (int potionCount = 0; potionCount < itemsPerPage; potionCount++) {
            // The command key is built by concatenating strings, so potionCount and the page base
            // are joined as text, not added. For example, slot 1 on page 2 gives "...role16".
            strArr[((currentPage - 1) * 6) + potionCount] = roleListName2 + "role" + potionCount + (currentPage - 1) * 6;
            int commandFirst = CommandGroupTable.getCommandFirst(roleListName2, strArr[((currentPage - 1) * 6) + potionCount]);
            int commandSecond = CommandGroupTable.getCommandSecond(roleListName2, strArr[((currentPage - 1) * 6) + potionCount]);
            int firstValue = CommandTable.getFirstValue(strArr[((currentPage - 1) * 6) + potionCount]);
            int secondValue = CommandTable.getSecondValue(strArr[((currentPage - 1) * 6) + potionCount]);
            // The selection frame is drawn only while scrollOffset2 is 0, which is the same state
            // in which drawMenu gets its flag set to false.
            if (ScrollList.getSelected(roleListName2) == potionCount && scrollOffset2 == 0) {
                TipDialog.drawFramedBox(16, commandFirst, commandSecond, firstValue, secondValue);
            }
            TipPanel.drawSlotPanel(6, commandFirst, commandSecond, firstValue, secondValue);
            BasePaint.setColor(14403488);
            // itemLevels2, itemNames2 and itemTypes3 must have at least currentPage*6 entries'
            // worth of the slots being drawn. If they are shorter, an
            // ArrayIndexOutOfBoundsException is thrown.
            BaseRes.drawPng(itemLevels2[(currentPage - 1) * 6 + potionCount], BaseRes.getResWidth(itemLevels2[(currentPage - 1) * 6 + potionCount], 0) / 2 + commandFirst, (secondValue - BaseRes.getResWidth(itemLevels2[(currentPage - 1) * 6 + potionCount], 0)) / 2 + commandSecond, 0);
            String str = itemNames2[(currentPage - 1) * 6 + potionCount];
            String str2 = itemNames2[(currentPage - 1) * 6 + potionCount];
            int nameX = ((BaseRes.getResWidth(itemLevels2[(currentPage - 1) * 6 + potionCount], 0) * 3) / 2) + commandFirst + 15;
            int midY = commandSecond + secondValue / 2;
            int nameY = midY - BasePaint.getFontHeight();
            int halfWidth = firstValue / 2;
            // Names scroll only when they are wider than half the cell minus 20. The scroll window
            // is half the cell minus 10 wide.
            ScrollText.draw(str, str2, nameX, nameY, halfWidth - 10, BasePaint.getStringWidth(itemNames2[(currentPage - 1) * 6 + potionCount]) > halfWidth - 20, 16753920);
            BasePaint.drawString(((int) itemTypes3[(currentPage - 1) * 6 + potionCount]) + Localizer.getText(1586, "di_\u7ea7", null), commandFirst + ((BaseRes.getResWidth(itemLevels2[(currentPage - 1) * 6 + potionCount], 0) * 3) / 2) + 15, midY, 0);
        }
    }

}
