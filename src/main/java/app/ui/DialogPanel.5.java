package app.ui;

import app.data.Localizer;
import app.data.ObjectTable;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.extAPI.ExtAPI;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import app.store.VerticalScrollCache;

public class DialogPanel {
    public static byte cardVisibleCount;
    public static byte dialogMode;
    public static short[][][] battleStats;
    public static boolean messageNotice;
    public static byte dialogType;
    public static short rowHeight;
    public static int selectedIndex2;
    public static byte cardRowIndex;
    public static long mailId;
    public static short[] gridBounds;
    public static int initFlag;
    public static short[] attackButtonRect;
    public static short[] detailRect;
    public static short[] battleRect;
    public static byte docSelection;
    public static byte battleChoice;
    public static long[] chatMessageIds;
    public static long[] chatMessageTimes;
    public static short[] enemyRect;
    public static byte battleIndex;
    public static String[] attachments;
    public static byte battleMode;
    public static short[][] enemyCoordsAll;
    public static String[] tabLabels;
    public static int battleFlag;
    public static int enemyPending;
    public static byte chooseStep;
    public static String[][] ownerNames;
    public static short[] buttonRect2;
    public static long[][] itemIds;
    public static short[] buttonRect22;
    public static short[] buttonRect3;
    public static long[][] ids;
    public static byte baseLevel;
    public static long[] mailTimes;
    public static long[][] enemyValues;
    public static String[][] enemyStrings;
    public static String[][] mailBodies;
    public static String[][] contents;
    public static short[] listRect;
    public static short[] listRect3;
    public static String bodyText;
    public static short[] listRect2;
    public static short[] baseRect;
    public static short[] baseRect3;
    public static short[] sysRect;
    public static short[] sysListRect;
    public static short[] battleBtnRect;
    public static int scrollOffset;
    public static short[] recipientRect;
    public static short[] centerBounds;
    public static int cursorIndex;
    public static String[][] attrNames;
    public static int rowHeight2;
    public static int bgColor;
    public static int battleIndex2;
    public static int messageIndex;
    public static long enemyTime;
    public static long draftTime;
    public static String draftText;

    public static void drawEnemyPanel() {
        int x;
        int y;
        int w;
        int h;
        x = DialogUi.dialogRect[0] - 20;
        y = DialogUi.dialogRect[1] + DialogUi.dialogPadding - 5;
        w = DialogUi.dialogRect[2] + 40;
        h = DialogUi.dialogRect[3] - DialogUi.dialogPadding + 5;
        TipDialog.drawFramedBox(24, x, y, w, h);
        TipDialog.drawSelectableItem(DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1], DialogUi.dialogRadius, DialogUi.dialogRect[2] + 40, 238, false);
        DialogUi.drawNewsIcon();
        TagPanels.drawTag("enemyEnelose");
        MenuBuffer.drawMenu("enemyEnelose", battleFlag == 1, true);

        switch (enemyPending) {
            case 0:
                drawEnemyList();
                break;
            case 1:
                drawEnemyBattle();
                break;
        }
    }


    public static void layoutBattle() {
        int length;
        int attackWidth;
        int btnH;
        int row2X;
        int row2Y;

        length = TipDialog.getItemWidth(40);
        String[] key = {"", "", "", "", ""};
        attackWidth = TipDialog.getItemWidth(8);
        TipDialog.getItemHeight(8);
        row2X = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - attackWidth - 10;
        row2Y = DialogUi.dialogRect[1] + 88;
        MenuBuffer.removeMenu("mesDetail", true);
        CommandBuffer.add(key[0], 40, 3256, 3256, "", length);
        CommandBuffer.add(key[1], 40, 2643, 2643, "", length);
        CommandBuffer.add(key[2], 40, 3260, 3260, "", length);
        CommandBuffer.add(key[3], 40, 2547, 2547, "", length);
        CommandBuffer.add(key[4], 8, 12548, 12548, "", length);
        btnH = DialogUi.buttonY;
        if (MenuBuffer.addGroup("mesDetail") == 0) {
            if (dialogType == 32) {
                int gap = (DialogUi.dialogRect[2] - length * 4) / 3;
                MenuBuffer.addPositionedItem("mesDetail", key[0], DialogUi.dialogRect[0], btnH);
                MenuBuffer.addPositionedItem("mesDetail", key[1], DialogUi.dialogRect[0] + gap + length, btnH);
                MenuBuffer.addPositionedItem("mesDetail", key[2], DialogUi.dialogRect[0] + (gap + length) * 2, btnH);
                MenuBuffer.addPositionedItem("mesDetail", key[4], row2X, row2Y);
            } else {
                MenuBuffer.addPositionedItem("mesDetail", key[1], DialogUi.dialogRect[0], btnH);
            }
            MenuBuffer.addPositionedItem("mesDetail", key[3], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - length, btnH);
        }
        bgColor = DialogUi.dialogRect[2] - 10;
        battleIndex2 = DialogUi.dialogRect[5] - 20 - ((rowHeight2 + 6) * 2 + rowHeight2);
        VerticalScrollCache.removeEntry("battle");
        VerticalScrollCache.addEntry("battle", new short[]{
            (short) (DialogUi.dialogRect[0] + 5), (short) (DialogUi.dialogRect[4] + 15 + ((rowHeight2 + 6) * 2 + rowHeight2)), (short) (DialogUi.dialogRect[2] - 10), (short) battleIndex2
        });
        int messageId = dialogType == 32 ? 0 : 1;
        if (contents[messageId][selectedIndex2] != null) {
            int lineH = TipDialog.measureWrappedHeight(contents[messageId][selectedIndex2], DialogUi.dialogRect[2] - 30);
            VerticalScrollCache.setRange("battle", DialogUi.dialogRect[2] - 10, lineH);
        }
        battleChoice = 1;
        enemyTime = ids[messageId][selectedIndex2];
        draftTime = enemyValues[messageId][selectedIndex2];
        draftText = enemyStrings[messageId][selectedIndex2];
    }


    public static int updateMenu() {
        byte prevLevel2;
        int i;
        prevLevel2 = baseLevel;
        if (BaseInput.isPointerAction(1, battleBtnRect[0], battleBtnRect[1], battleBtnRect[2], battleBtnRect[3])) {
            cardRowIndex = 1;
            cardVisibleCount = 0;
            TipDialog.beginPress(battleBtnRect[0], battleBtnRect[1], battleBtnRect[2], battleBtnRect[3]);

        } else if (BaseInput.isPointerAction(1, centerBounds[0], centerBounds[1], centerBounds[2], centerBounds[3])) {
            cardRowIndex = 2;
            cardVisibleCount = 0;
            TipDialog.beginPress(centerBounds[0], centerBounds[1], centerBounds[2], centerBounds[3]);

        } else if (BaseInput.isPointerAction(1, buttonRect2[0], buttonRect2[1], buttonRect2[2], buttonRect2[3])) {
            baseLevel = 0;
            BaseInput.clearState();

        } else if (BaseInput.isPointerAction(1, buttonRect22[0], buttonRect22[1], buttonRect22[2], buttonRect22[3])) {
            baseLevel = 1;
            BaseInput.clearState();

        } else if (BaseInput.isPointerAction(1, buttonRect3[0], buttonRect3[1], buttonRect3[2], buttonRect3[3])) {
            baseLevel = 2;
            BaseInput.clearState();


        }

        if (BaseInput.isSingleKeyPressed(8)) {
            if (baseLevel == 3) {
                TagPanels.selectItem("menu", 4);
                BaseInput.clearState();
                return 1;

            }
            baseLevel = (byte) (baseLevel + 1);

        } else if (BaseInput.isSingleKeyPressed(4)) {
            if (baseLevel == 0) {
                TagPanels.selectItem("menu", 2);
                BaseInput.clearState();
                return 1;

            }
            baseLevel = (byte) (baseLevel - 1);

        }

        // the tab changed (or none is chosen): load the chosen tab
        if (prevLevel2 != baseLevel || baseLevel == -1) {
            switch (baseLevel) {
                case 1:
                    loadSysList();
                    break;
                case 2:
                    drawSysList();
                    break;
                case 0:
                case -1:
                    baseLevel = 0;
                    loadDocList();
                    break;

            }
            ScrollText.clear();
            cardRowIndex = 0;
            cardVisibleCount = 0;

        } else {
            if (cardRowIndex != 0) {
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (cardRowIndex >= 3) {
                        return 1;

                    }
                    cardRowIndex = (byte) (cardRowIndex + 1);

                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    handleMenu();

                } else if (BaseInput.isSingleKeyPressed(1)) {
                    cardRowIndex = (byte) (cardRowIndex - 1);

                }
                BaseInput.clearKeyEvent();

            }
            i = ScrollList.processInput("", (cardVisibleCount == 0 && cardRowIndex == 0) ? 3 : 2);
            if (i >= 10000) {
                handleMenu();

            } else if (i <= -100) {
                cardVisibleCount = 0;
                cardRowIndex = 0;

            } else if (i == ScrollList.getItemCount("") && cardRowIndex == 0) {
                cardRowIndex = 1;

            } else {
                return -1;

            }

        }
        return -1;
    }


    public static void drawEnemyList() {
        int x2;
        int y2;
        int j;
        int itemw;
        int itemh;
        int g23;
        boolean flag;
        String[] txts;
        int m;
        int sline;
        int itemY;
        int textY;
        x2 = ScrollList.getItemBounds("battleEneGene")[0];
        y2 = ScrollList.getItemBounds("battleEneGene")[1];
        itemw = ScrollList.getItemBounds("battleEneGene")[2];
        itemh = ScrollList.getItemBounds("battleEneGene")[3];
        if (ScrollList.getItemCount("battleEneGene") <= 0) {
            TipDialog.drawFramedBox(5, enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
            TipDialog.drawTextColored(Localizer.getText(1667, "", null), enemyRect[0] + 5, enemyRect[1] + 5, 8321219, 0, 0);
        } else {
            ScrollList.drawScrollBar("battleEneGene", x2 + itemw, y2, itemh);
            g23 = ScrollList.getItemBounds("battleEneGene")[5] / ScrollList.getItemCount("battleEneGene") - 3;
            sline = ScrollList.getItemBounds("battleEneGene")[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x2, y2, itemw, itemh);
            for (j = 0; j < ScrollList.getItemCount("battleEneGene"); ++j) {
                int ly = ScrollList.getItemOffset("battleEneGene", j);
                if (ly + g23 - sline > 0 && ly - sline <= itemh) {
                    flag = ScrollList.getSelected("battleEneGene") == j && battleFlag == 0;
                    itemY = y2 + ly;
                    TipDialog.drawFramedBox(5, x2, itemY - sline, itemw, g23);
                    textY = y2 - sline + ly;
                    txts = ExtAPI.split(getCheckPending() ? attachments[j] : attrNames[selectedIndex2][j], "\n");
                    m = txts.length;
                    if (m > 3) {
                        m = 3;
                    }
                    TipDialog.drawText(txts[0], x2 + 5, textY, 0, 13421772);
                    for (int i = 1; i < m; i++) {
                        TipDialog.drawText(txts[i], x2 + 5, textY + i * 20, 0, 3328089);
                    }
                    if (flag) {
                        itemY -= 3;
                        TipDialog.drawFramedBox(3, x2 - 2, itemY - sline, itemw + 4, g23 + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void layoutSystemDetail() {
        int length = TipDialog.getItemWidth(40);
        String[] key = {"", ""};
        MenuBuffer.removeMenu("sysDetail", true);
        CommandBuffer.add(key[0], 40, 2643, 2643, "", length);
        CommandBuffer.add(key[1], 40, 2547, 2547, "", length);
        if (MenuBuffer.addGroup("sysDetail") == 0) {
            MenuBuffer.addPositionedItem("sysDetail", key[0], DialogUi.dialogRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem("sysDetail", key[1], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - length, DialogUi.buttonY);
        }
        MenuBuffer.setSelected("sysDetail", 1);
        bgColor = DialogUi.dialogRect[2] - 10;
        battleIndex2 = DialogUi.dialogRect[5] - 20 - (rowHeight2 + 6) * 2;
        VerticalScrollCache.removeEntry("battle");
        VerticalScrollCache.addEntry(
            "battle",
            new short[]{
                (short) (DialogUi.dialogRect[0] + 5),
                (short) (DialogUi.dialogRect[4] + 10 + rowHeight2 + 6),
                (short) (DialogUi.dialogRect[2] - 10),
                (short) (battleIndex2 - 10),
            }
        );
        if (contents[0][selectedIndex2] != null) {
            int lineH = TipDialog.measureWrappedHeight(contents[0][selectedIndex2], DialogUi.dialogRect[2] - 10);
            VerticalScrollCache.setRange("battle", DialogUi.dialogRect[2] - 10, lineH);
        }
        if (mailBodies[0][selectedIndex2] != null) {
            if (mailBodies[0][selectedIndex2].equals("参与建国成功")) {
                Messages.ShareDialog.setShareTarget(Messages.ShareDialog.shareSubject);
            } else if (mailBodies[0][selectedIndex2].equals("")) {
                Messages.ShareDialog.setShareTarget(Messages.ShareDialog.shareBody);
            } else {
                Messages.ShareDialog.setShareTarget("");
            }
        }
        battleChoice = 1;
    }


    public static int updateMailerChoice() {
        int out;
        int check;
        check = DialogUi.checkNewsReturn();
        if (check == 0) {
            return 0;
        }
        out = TipDialog.update();
        if (out == 0) {
            if (chooseStep == 1) {
                byte f = MenuBuffer.getSelected("choosemailer");
                if ((BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && f == 0) {
                    chooseStep = 0;
                    BaseInput.clearState();
                }
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                chooseStep = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("choosemailer", MenuBuffer.getNextSlot("choosemailer") - 1);
            }
            // a command ending in "2" confirms, one ending in "1" keeps the focus on the buttons
            String command = MenuBuffer.runMenu("choosemailer", chooseStep == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                out = 2;
            } else if (command.endsWith("1")) {
                chooseStep = 1;
            }
            int i = ScrollList.processInput("choosemailer", chooseStep != 0 ? 2 : 3);
            if (ScrollList.getItemCount("choosemailer") <= 0 && chooseStep == 0) {
                chooseStep = 1;
            } else if (i == ScrollList.getItemCount("choosemailer") && chooseStep == 0) {
                chooseStep = 1;
                BaseInput.clearState();
            } else if (i <= -100) {
                chooseStep = 0;
            } else if (i >= 10000) {
                chooseStep = 0;
                out = 2;
            }

        }

        if (out == 2) {
            if (chooseStep == 0) {
                return 1;
            }
            if (chooseStep == 1) {
                return 0;
            }
        }
        return -1;
    }


    public static void drawEnemyBattle() {
        int sx;
        int sy;
        int sw;
        int smsg;
        short[][] co = null;
        int kinth = 0;
        sx = enemyRect[0];
        sy = enemyRect[1];
        sw = enemyRect[2];
        smsg = enemyRect[3];
        TipDialog.drawFramedBox(5, sx, sy, sw, smsg);
        sx = sx + 5;
        sy = sy + 5;
        sw = sw / 3;
        if (getCheckPending()) {
            co = enemyCoordsAll;
        } else {
            co = battleStats != null ? battleStats[selectedIndex2] : null;
        }
        if (co != null) {
            VerticalScrollCache.drawBar("battle", enemyRect[0] + enemyRect[2] - 5, enemyRect[1] + 5, enemyRect[3] - 10);
            kinth = sy - VerticalScrollCache.getState("battle")[5];
            sw = sw + sx;
            int[] bclip = BasePaint.getClip();
            BasePaint.setClip(enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
            for (int i = 0; i < co.length; i++) {
                if (rowHeight2 + kinth > sy && kinth < sy + battleIndex2) {
                    TipDialog.drawText((i + 1) + "." + ObjectTable.getName(co[i][0]), sx, kinth + rowHeight2 * i, 0, 8321219);
                    TipDialog.drawText(co[i][1] <= 32000 && co[i][1] >= 0 ? co[i][1] + "" : ">30000", sw, kinth + rowHeight2 * i, 0, 8321219);
                }
            }
            BasePaint.setClip(bclip[0], bclip[1], bclip[2], bclip[3]);
        } else {
            TipDialog.drawTextColored(Localizer.getText(1668, "", null), sx, sy, 8321219, 0, 0);
        }
    }

    public static void initBattleLayout() {
        rowHeight = (short) ((rowHeight2 + 2) * 2);
        if (rowHeight < 50) {
            rowHeight = (short) 50;
        }
        ScrollList.clearAll();
        mailTimes = getIdList(0);
        short[] listBounds = new short[]{listRect2[0], listRect2[1], (short) (listRect2[2] - 20), listRect2[3]};
        if (ScrollList.addList("all", listBounds) == 0) {
            for (int i = 0; i < mailTimes.length; ++i) {
                ScrollList.appendItemSize("all", rowHeight);
            }
        }
        cardRowIndex = 0;
        cardVisibleCount = 0;
        ScrollText.clear();
    }

    public static int updateBattleChoice() {
        boolean enter;
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int r = TipDialog.update();
        enter = false;
        if (r == 0) {
            if (BaseInput.isPointerAction(1, attackButtonRect[0], attackButtonRect[1], attackButtonRect[2], attackButtonRect[3])) {
                battleChoice = 1;
                TipDialog.beginPress(attackButtonRect[0], attackButtonRect[1], attackButtonRect[2], attackButtonRect[3]);

            } else if (BaseInput.isPointerAction(1, battleRect[0], battleRect[1], battleRect[2], battleRect[3])) {
                battleChoice = 2;
                TipDialog.beginPress(battleRect[0], battleRect[1], battleRect[2], battleRect[3]);

            } else if (BaseInput.isSingleKeyPressed(131072)) {
                battleChoice = 1;
                TipDialog.markPress();
                BaseInput.clearState();

            } else if (BaseInput.isSingleKeyPressed(262144)) {
                battleChoice = 2;
                TipDialog.markPress();
                BaseInput.clearState();

            } else {
                if (VerticalScrollCache.handleInput("battle", battleChoice == 0 ? 3 : 2) == 2 ||
                    (VerticalScrollCache.getState("battle")[3] > VerticalScrollCache.getState("battle")[7] && battleChoice == 0)) {
                    battleChoice = 1;

                }

                if (battleChoice != 0) {
                    if (BaseInput.isSingleKeyPressed(2)) {
                        if (battleChoice < 2) {
                            battleChoice = (byte) (battleChoice + 1);
                        }
                        BaseInput.clearState();

                    } else if (BaseInput.isSingleKeyPressed(1)) {
                        if (battleChoice > 0) {
                            battleChoice = (byte) (battleChoice - 1);
                        }
                        BaseInput.clearState();

                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        enter = true;
                        BaseInput.clearState();

                    }
                }
            }
        }
        if (r == 2 || enter) {
            if (battleChoice == 1) {
                sendDelMsg(0, -1, mailId);
                TipDialog.showNotice(Localizer.getText(1685, "", null));
            }
            return 0;
        }

        return -1;
    }

    public static void drawDocPanel() {
        TipDialog.drawFramedBox(24, DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1] + DialogUi.dialogPadding - 5, DialogUi.dialogRect[2] + 40, DialogUi.dialogRect[3] - DialogUi.dialogPadding + 5);
        TipDialog.drawSelectableItem(DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1], DialogUi.dialogRadius, DialogUi.dialogRect[2] + 40, 309, false);
        DialogUi.drawNewsIcon();
        TagPanels.drawTag("battle");
        MenuBuffer.drawMenu("battle", battleMode == 1, true);
        if (battleIndex == 0) {
            drawBattleDetail();
        } else if (battleIndex == 1) {
            drawBattleItems();
        } else if (battleIndex == 2) {
            drawBattleGeneList();
        }
    }

    public static void initDocLayout() {
        rowHeight = (short) ((rowHeight2 + 2) * 2);
        if (rowHeight < 50) {
            rowHeight = (short) 50;
        }
        ScrollList.clearAll();
        short[] docListRect = new short[]{listRect2[0], (short) (listRect2[1] + TipDialog.getItemHeight(12) + 10), (short) (listRect2[2] - 20),
            (short) (listRect2[3] - TipDialog.getItemHeight(12) - 10), };
        ScrollList.addList("doc", docListRect);
        int wudwid = TipDialog.getItemWidth(6);
        int gr10w = TipDialog.getItemWidth(5);
        int gr10ht = TipDialog.getItemHeight(5);
        int number = 0;
        if (wudwid * 4 + 15 > listRect2[2]) {
            number = 0;
        } else {
            number = 5;
        }
        TipDialog.getItemHeight(12);
        gridBounds = new short[]{(short) (listRect2[0] + 5), listRect2[1], (short) gr10w, (short) gr10ht};
        detailRect = new short[]{(short) (listRect2[0] + 5 + gr10w + number + 5), listRect2[1], (short) gr10w, (short) gr10ht, };
        cardRowIndex = 0;
        docSelection = -1;
    }

    public static void setInitFlag() {
        initFlag = 1;
    }
}
