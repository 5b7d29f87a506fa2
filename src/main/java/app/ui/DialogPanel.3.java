package app.ui;

import app.data.Localizer;
import app.engine.canvas.ListManager;
import app.net.PacketBuffer;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;

public class DialogPanel {
    public static short[] menuBtnRectA;
    public static byte battleIndex;
    public static int noticeIndex;
    public static boolean dirty;
    public static short[][][] attrRows;
    public static int selectedIndex2;
    public static int groupIndex;
    public static int stateF0;
    public static int initFlag;
    public static long[] mailIds;
    public static String[] titles;
    public static short[] enemyRect;
    public static byte battleMenuIndex;
    public static String[] attachments;
    public static byte listTabIndex;
    public static byte battleState;
    public static short bottomMargin;
    public static short[][] enemyCoordsAll;
    public static String[] faqTitles;
    public static String[][] faqDetails;
    public static int chooseIndex;
    public static int detailIndex;
    public static String battleTitle;
    public static byte subState;
    public static byte[] rawBytes;
    public static byte[] extraBytes;
    public static boolean extraFlag;
    public static short[] buttonRect;
    public static int stateMask;
    public static short[] nameRect;
    public static short[] listRect2;
    public static short[] backRect;
    public static int cursorIndex;
    public static short[] layoutRects;
    public static short[] bottomBounds;
    public static String[][] attrNames;
    public static final int rowHeight2;
    public static int viewHeight;
    public static int battleIndex2;
    public static final short[][] slotRects;

    public static void saveEnemyGenes() {
        ScrollList.removeList("battleEneGene");
        // 保存敌方队列
        short[] geneenemyEngrave = new short[4];
        geneenemyEngrave[0] = enemyRect[0];

        geneenemyEngrave[1] = enemyRect[1];
        geneenemyEngrave[2] = enemyRect[2];
        geneenemyEngrave[3] = (short) battleIndex2;
        int form = ScrollList.addList("battleEneGene", geneenemyEngrave);
        if (form == 0) {
            if (getCheckPending()) {
                if (DialogPanel.attachments != null) {
                    for (int j = 0; j < DialogPanel.attachments.length; j++) {
                        ScrollList.appendItemSize("battleEneGene", 60);
                    }
                }
            } else {
                if (attrNames != null && attrNames[groupIndex] != null) {
                    for (int j = 0; j < attrNames[groupIndex].length; j++) {
                        ScrollList.appendItemSize("battleEneGene", 60);
                    }
                }
            }
        }
    }

    public static int handleInput() {
        int temp = cursorIndex;

        if (BaseInput.isPointerAction(1, layoutRects[0], layoutRects[1],
                layoutRects[2], layoutRects[3])) {
            cursorIndex = 0;
            TipDialog.beginPress(layoutRects[0], layoutRects[1], layoutRects[2], layoutRects[3]);
        } else if (BaseInput.isPointerAction(1, bottomBounds[0],
                bottomBounds[1], bottomBounds[2], bottomBounds[3])) {
            cursorIndex = 1;
            TipDialog.beginPress(bottomBounds[0], bottomBounds[1], bottomBounds[2], bottomBounds[3]);
        }

        if (BaseInput.isSingleKeyPressed(8)) {
            if (cursorIndex == 0) {
                cursorIndex = 1;
            }
        } else if (BaseInput.isSingleKeyPressed(4)) {
            if (cursorIndex == 0) {
                TagPanels.selectItem("menu", 3);
                BaseInput.clearState();
                return 1;
            } else {
                cursorIndex = cursorIndex - 1;
            }
        }
        if (BaseInput.isSingleKeyPressed(1)) {
            battleIndex = 0;
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(2)) {
            battleIndex = 1;
            BaseInput.clearState();
            return -1;
        } else if (BaseInput.isSingleKeyPressed(65536)) {
            handleMenuInput();
        }
        if ((temp != cursorIndex) && (cursorIndex != -1)) {
            switch (cursorIndex) {
            case 0:
                resetState2();
                break;
            case 1:
                requestData();
                break;
            }
        } else {
            switch (cursorIndex) {
            case 0:
                handleBattleState();
                break;
            case 1:
                handleRecordMenu();
                break;
            }
        }

        if (stateF0 == 1) {
            stateF0 = 2;
            battleIndex = 0;
            listTabIndex = 1;
            resetState3();
        }
        if (stateF0 == 2) {
            if (faqTitles != null) {
                stateF0 = 0;
                String tressure = Localizer.getText(3056, "", null);
                for (int i = 0; i < faqTitles.length; i++) {
                    if (faqTitles[i].equals(tressure)) {
                        chooseIndex = i + 1;
                        break;
                    }
                }
                if (chooseIndex > 0) {
                    String[] ci = faqDetails[chooseIndex - 1];
                    for (int i = 0; i < ci.length; i++) {
                        if (ci[i].equals(tressure)) {
                            detailIndex = i + 1;
                            battleTitle = ci[i];
                            break;
                        }
                    }
                }
            }
        }
        if (initFlag == 1) {
            initFlag = 2;
            battleIndex = 0;
            listTabIndex = 1;
            resetState3();
        }
        if (initFlag == 2) {
            if (faqTitles != null) {
                initFlag = 0;
                String tressure = Localizer.getText(3057, "", null);
                for (int i = 0; i < faqTitles.length; i++) {
                    if (faqTitles[i].equals(tressure)) {
                        chooseIndex = i + 1;
                        break;
                    }
                }
                if (chooseIndex > 0) {
                    String[] ci = faqDetails[chooseIndex - 1];
                    for (int i = 0; i < ci.length; i++) {
                        if (ci[i].equals(tressure)) {
                            detailIndex = i + 1;
                            battleTitle = ci[i];
                            return -1;
                        }
                    }
                }
            }
        }
        return -1;
    }

    public static void loadCsList() {
        BaseIO.openDos("CSLIST");
        byte[] theBody = BaseIO.dos2DataArray("CSLIST");
        BaseIO.closeDos("CSLIST");
        PacketBuffer.add((short) 25136, theBody);
    }

    public static void saveBattle() {
        VerticalScrollCache.clear("battle");

        short[] battleEngrave = new short[4];
        battleEngrave[0] = enemyRect[0];
        battleEngrave[1] = (short) (enemyRect[1] + 5);
        battleEngrave[2] = enemyRect[2];
        battleEngrave[3] = (short) (battleIndex2 - 10);

        VerticalScrollCache.addEntry("battle", battleEngrave);

        int enemysum = 0;
        if (getCheckPending()) {
            if (enemyCoordsAll != null) {
                enemysum = enemyCoordsAll.length * rowHeight2;
            }
        } else {
            if (attrRows != null && attrRows[groupIndex] != null) {
                enemysum = attrRows[groupIndex].length * rowHeight2;
            }
        }
        VerticalScrollCache.setRange("battle", viewHeight - 10, enemysum);
    }

    public static int handleRecordMenu() {
        int itemHeight = TipDialog.getItemHeight(12);
        int itemHight2 = BasePaint.getFontHeight();
        int pictureWidth = BaseRes.getResWidth(10106, 0);
        int pictureHeight = BaseRes.getResHeight(10106, 0);
        int pictureWidth2 = BaseRes.getResWidth(10123, 0);
        int pictureHeiht2 = BaseRes.getResHeight(10123, 0);
        int marginX = (listRect2[2] + 10 - 5 * pictureWidth) / 6;

        if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2],
                backRect[3])) {
            selectedIndex = 0;
            TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + marginX
                        + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 1;
            TipDialog.beginPress(listRect2[0] + marginX + (pictureWidth - pictureWidth2) / 2,
                    listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight
                            - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + 2
                        * marginX + pictureWidth + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 2;
            TipDialog.beginPress(listRect2[0] + 2 * marginX + pictureWidth + (pictureWidth
                    - pictureWidth2) / 2, listRect2[1] + itemHeight + 5 + itemHight2 + (
                    pictureHeight - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + 3
                        * marginX + 2 * pictureWidth + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 3;
            TipDialog.beginPress(listRect2[0] + 3 * marginX + 2 * pictureWidth + (pictureWidth
                    - pictureWidth2) / 2, listRect2[1] + itemHeight + 5 + itemHight2 + (
                    pictureHeight - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + 4
                        * marginX + 3 * pictureWidth + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 4;
            TipDialog.beginPress(listRect2[0] + 4 * marginX + 3 * pictureWidth + (pictureWidth
                    - pictureWidth2) / 2, listRect2[1] + itemHeight + 5 + itemHight2 + (
                    pictureHeight - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + 5
                        * marginX + 4 * pictureWidth + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 5;
            TipDialog.beginPress(listRect2[0] + 5 * marginX + 4 * pictureWidth + (pictureWidth
                    - pictureWidth2) / 2, listRect2[1] + itemHeight + 5 + itemHight2 + (
                    pictureHeight - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        }

        // a picked notice is reported as 10000 plus its index
        int itemCount = ListManager.handleList("Game_annoice");
        if (itemCount >= 10000) {
            selectedIndex = 6;
            noticeIndex = itemCount - 10000;
            BaseInput.clearState();
            TipDialog.markPress();
        }

        return -1;
    }

    public static void startVoice() {
        dirty = true;
        DialogUi.showIlluDialog(LoginScreen2.notices[noticeIndex], ((short) 8289), null, 0);
    }

    public static void initBattle() {
        final String illuBattleLog = "";
        final String illuAchievement = "";
        final String illuVoice = "";
        final String illuExit = "";

        int rightWidth = TipDialog.getItemWidth(40);
        int leftWidth = TipDialog.getItemWidth(41);

        enemyRect = new short[]{(short) (DialogUi.dialogRect[0] + 5),
                (short) (DialogUi.dialogRect[4] + 5 + DialogUi.rowHeight),
                (short) (DialogUi.dialogRect[2] - 10),
                (short) (DialogUi.dialogRect[5] - 10 - DialogUi.rowHeight)};
        bottomMargin = (short) (DialogUi.dialogRect[5] - 10 - DialogUi.rowHeight);

        String[] localButtonNames = new String[]{illuBattleLog, illuAchievement, illuVoice,
                illuExit};

        TagPanels.removeTag("battle");
        short[] tagRect = new short[]{DialogUi.dialogRect[0], DialogUi.dialogRect[4],
                DialogUi.dialogRect[2], DialogUi.dialogRect[5]};
        TagPanels.addTag("battle", tagRect);
        TagPanels.placeholder();

        for (int i = 0; i < 3; ++i) {
            TagPanels.addStyledItem("battle", slotRects[i], null, false, (byte) 44);
        }

        battleMenuIndex = -1;

        MenuBuffer.removeMenu("battle", true);

        CommandBuffer.add(localButtonNames[0], 41, 10524, 10524, null, leftWidth);
        CommandBuffer.add(localButtonNames[1], 41, 10525, 10525, null, leftWidth);
        CommandBuffer.add(localButtonNames[2], 40, 2643, 2643, "", rightWidth);
        CommandBuffer.add(localButtonNames[3], 40, 2547, 2547, "", rightWidth);

        if (MenuBuffer.addGroup("battle") == 0) {
            int remain = DialogUi.dialogRect[2] - (leftWidth * 2 + rightWidth * 2);
            int step = remain / 3;
            MenuBuffer.addPositionedItem("battle", localButtonNames[0],
                    DialogUi.dialogRect[0], DialogUi.buttonY);

            MenuBuffer.addPositionedItem("battle", localButtonNames[1],
                    DialogUi.dialogRect[0] + step + leftWidth, DialogUi.buttonY);

            if (getCheckPending()) {
                MenuBuffer.addPositionedItem("battle", localButtonNames[2],
                        -100, -100);
            } else {
                MenuBuffer.addPositionedItem("battle", localButtonNames[2],
                        DialogUi.dialogRect[0] + 2 * step + 2 * leftWidth, DialogUi.buttonY);
            }

            MenuBuffer.addPositionedItem("battle", localButtonNames[3],
                    DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - rightWidth, DialogUi.buttonY);
        }
        MenuBuffer.setSelected("battle", 1);

        battleState = 1;
    }

    public static int handleBattleState() {
        switch (listTabIndex) {
        case 0:
            if (BaseInput.isPointerAction(1, menuBtnRectA[0],
                    menuBtnRectA[1], menuBtnRectA[2], menuBtnRectA[3])) {
                selectedIndex = 1;
                battleIndex = 0;
                TipDialog.beginPress(menuBtnRectA[0], menuBtnRectA[1], menuBtnRectA[2], menuBtnRectA[3]);
            } else if (BaseInput.isPointerAction(1, backRect[0], backRect[1],
                    backRect[2], backRect[3])) {
                selectedIndex = 0;
                TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
            } else if (BaseInput.isPointerAction(1, bottomBounds[4],
                    bottomBounds[5], bottomBounds[6], bottomBounds[7])) {
                selectedIndex = 3;
                TipDialog.beginPress(bottomBounds[4], bottomBounds[5], bottomBounds[6], bottomBounds[7]);
            } else {
                selectedIndex = 2;
            }
            if (mailIds != null && mailIds.length > 0) {
                int itemHeight2 = BasePaint.getFontHeight();
                int itemHeight = TipDialog.getItemHeight(12);
                for (int i = 0; i < mailIds.length; i++) {
                    if (BaseInput.isPointerAction(1, listRect2[0] + 5,
                            listRect2[1] + itemHeight + itemHeight2 + 25
                                    + i * (itemHeight2 + 10) + i * 5,
                            listRect2[2], itemHeight + 5)) {
                        selectedIndex = 2;
                        battleIndex = 0;
                        selectedIndex2 = i;
                        TipDialog.beginPress(listRect2[0] + 5,
                                listRect2[1] + itemHeight + itemHeight2 + 20,
                                listRect2[2], titles.length * (itemHeight2 + 10) + i * 5);
                        break;
                    }
                }
            }
            break;
        case 1:
            handleFaqInput();
            break;
        case 2:
            handleFaqTouch();
            break;
        }

        return -1;
    }

}
