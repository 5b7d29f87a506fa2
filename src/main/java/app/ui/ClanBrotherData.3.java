package app.ui;

import app.data.SaveData;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

public class ClanBrotherData {
    public static byte chooseMemberState;
    public static byte chooseMasterState;
    public static byte masterIndex;
    public static long[][] slotIds;
    public static String[][] slotNames;
    public static byte[][] slotBytes;
    public static byte brotherState;
    public static String[][] slotTexts;
    public static int brotherListHeight;
    public static byte viewMode;
    public static byte pendingAction;
    public static String titleText;
    public static byte armyState;
    public static byte armyIndex;
    public static boolean armyFlagged;
    public static byte subMode;
    public static long[] brotherIds;
    public static boolean refreshNeeded;
    public static byte relationState;
    public static byte relationType;
    public static short[] backButtonRect;
    public static short[] okButtonRect;
    public static short[] centerButtonRect;
    public static byte deleteState;
    public static short[] panelRect;
    public static byte[] flags;
    public static short[] groupRect;
    public static short[] listRect;
    public static int lastIndex;
    public static short[] tabBarRect;
    public static byte drawTitleInput;
    public static long[][] brotherValues;
    public static String[][] brotherNames;
    public static byte[][] brotherNubs;
    public static byte[][] brotherSort;
    public static String[][] brotherString;
    public static byte manaState;
    public static byte applyPhase;
    public static long[][] memberIds;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int margin = ClanBrotherData.screenWidth * 5 / 240;
    public static int barBarHeight;
    public static int armyButtonWidth;
    public static int confirmWidth;
    public static final short[][] tvArry;
    public static String hintText;
    public static String tipText;

    public static void applyMana() {
        String btnA = "";
        String btnCancel = "";
        MenuBuffer.removeMenu("applymana", true);
        CommandBuffer.add(btnA, 41, 2893, 2893, "", confirmWidth);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", armyButtonWidth);

        if (MenuBuffer.addGroup("applymana") == 0) {
            MenuBuffer.addButton("applymana", btnA, ClanHall.baseRect[0], ClanHall.btnMoveY);
            MenuBuffer.addButton("applymana", btnCancel, (ClanHall.baseRect[0] + ClanHall.baseRect[2]) - armyButtonWidth, ClanHall.btnMoveY);
        }
        ScrollList.removeList("applymana");
        int listX1 = ClanHall.baseRect[0] + 5;
        int listY1 = ClanHall.baseRect[4] + ClanHall.barBarWidth + 5;
        int listWidth = ClanHall.baseRect[2] - 30;
        int listHeight = ClanHall.baseRect[5] - 10 - ClanHall.barBarWidth;
        if (ScrollList.addList("applymana", new short[]
                {
                        (short) listX1,
                        (short) listY1,
                        (short) listWidth,
                        (short) listHeight
                }) == 0 && brotherValues != null && brotherValues[0] != null) {
            for (int i = 0; i < brotherValues[0].length; i++) {
                ScrollList.appendItemSize("applymana", 30);
            }
        }
        applyPhase = 0;
    }

    public static void applyTudiMana() {
        String btnMan = "";
        MenuBuffer.removeMenu("tudiMa", true);
        CommandBuffer.add(btnMan, 40, 2547, 2547, "", armyButtonWidth);
        if (MenuBuffer.addGroup("tudiMa") == 0) {
            MenuBuffer.addButton("tudiMa", btnMan, ClanHall.baseRect[0] + ClanHall.baseRect[2] - armyButtonWidth, ClanHall.btnMoveY);
        }
        ScrollList.removeList("tudiMa");
        if (ScrollList.addList("tudiMa", new short[]
                {
                        (short) (ClanHall.baseRect[0] + 5),
                        (short) (ClanHall.baseRect[4] + ClanHall.barBarWidth + 5),
                        (short) (ClanHall.baseRect[2] - 30),
                        (short) (ClanHall.baseRect[5] - 10 - ClanHall.barBarWidth)
                }) == 0 && brotherIds != null) {
            for (int i = 0; i < brotherIds.length; i++) {
                ScrollList.appendItemSize("tudiMa", 30);
            }
        }
        applyPhase = 0;
    }

    public static void deleteRelation() {
        String btnCancel = "";
        int cancelWidth = TipDialog.getItemWidth(40);
        MenuBuffer.removeMenu("reldel", true);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", cancelWidth);
        if (MenuBuffer.addGroup("reldel") == 0) {
            MenuBuffer.addButton("reldel", btnCancel, ClanHall.baseRect[0] + ClanHall.baseRect[2] - cancelWidth, ClanHall.btnMoveY);
        }
        // rows of relation type 2 hold two lines of text
        int itemSize = relationType == 2 ? fontHeight * 2 + 6 : 30;
        ScrollList.removeList("reldel");
        if (ScrollList.addList("reldel", new short[]
                {
                        (short) (ClanHall.baseRect[0] + 5),
                        (short) (ClanHall.baseRect[4] + 5),
                        (short) (ClanHall.baseRect[2] - 30),
                        (short) (ClanHall.baseRect[5] - 10)
                }) == 0) {
            for (int i = 0; i < brotherIds.length; i++) {
                ScrollList.appendItemSize("reldel", itemSize);
            }
        }
        deleteState = 0;
    }

    public static void allocateSlotsA() {
        if (slotNames != null) {
            return;
        }
        slotIds = new long[2][];
        slotNames = new String[2][];
        slotBytes = new byte[2][];
        slotTexts = new String[2][];
    }

    public static void allocateSlotsB() {
        int len = 3;
        if (brotherValues != null) {
            return;
        }
        brotherValues = new long[len][];
        brotherNames = new String[len][];
        brotherNubs = new byte[len][];
        brotherSort = new byte[len][];
        brotherString = new String[len][];
    }

    public static void chooseMaster() {
        String btnA = "";
        String btnCancel = "";
        short[][] item1 = {};
        TagPanels.removeTag("chooseMaster");
        TagPanels.addTag("chooseMaster", new short[]
                {
                        ClanHall.baseRect[0],
                        ClanHall.baseRect[4],
                        ClanHall.baseRect[2],
                        ClanHall.baseRect[5]
                });
        for (int i = 0; i < 2; i++) {
            TagPanels.addStyledItem("chooseMaster", item1[i], "", false, (byte) 44);
        }
        int okButtonWidth = TipDialog.getItemWidth(41);
        int cancelButtonWidth = TipDialog.getItemWidth(40);
        MenuBuffer.removeMenu("chooseMaster", true);
        CommandBuffer.add(btnA, 41, 2919, 2919, "", okButtonWidth);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", cancelButtonWidth);
        if (MenuBuffer.addGroup("chooseMaster") == 0) {
            MenuBuffer.addButton("chooseMaster", btnA, ClanHall.baseRect[0], ClanHall.btnMoveY);
            MenuBuffer.addButton("chooseMaster", btnCancel, (ClanHall.baseRect[0] + ClanHall.baseRect[2]) - cancelButtonWidth, ClanHall.btnMoveY);
        }
        ScrollList.removeList("chooseMaster");
        int listX1 = ClanHall.baseRect[0] + 5;
        int listY1 = ClanHall.baseRect[4] + ClanHall.barBarWidth + 5;
        int listWidth = ClanHall.baseRect[2] - 30;
        int listHeight = ClanHall.baseRect[5] - 10 - ClanHall.barBarWidth;
        ScrollList.addList("chooseMaster", new short[]
                {
                        (short) listX1,
                        (short) listY1,
                        (short) listWidth,
                        (short) listHeight
                });
        masterIndex = -1;
        chooseMasterState = 1;
    }

    public static void chooseMember() {
        String btnA = "";
        String btnCancel = "";
        int width41 = TipDialog.getItemWidth(41);
        int width40 = TipDialog.getItemWidth(40);
        MenuBuffer.removeMenu("choseMem", true);
        CommandBuffer.add(btnA, 41, 2919, 2919, "", width41);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", width40);
        if (MenuBuffer.addGroup("choseMem") == 0) {
            MenuBuffer.addButton("choseMem", btnA, ClanHall.baseRect[0], ClanHall.btnMoveY);
            MenuBuffer.addButton("choseMem", btnCancel, (ClanHall.baseRect[0] + ClanHall.baseRect[2]) - width40, ClanHall.btnMoveY);
        }
        ScrollList.removeList("choseMem");
        int listX1 = ClanHall.baseRect[0] + 5;
        int listY1 = ClanHall.baseRect[4] + 5;
        int listWidth = ClanHall.baseRect[2] - 30;
        int listHeight = ClanHall.baseRect[5] - 10;
        if (ScrollList.addList("choseMem", new short[]
                {
                        (short) listX1,
                        (short) listY1,
                        (short) listWidth,
                        (short) listHeight
                }) == 0 && memberIds != null && memberIds[2] != null) {
            for (int i = 0; i < memberIds[2].length; i++) {
                ScrollList.appendItemSize("choseMem", 30);
            }
        }
        chooseMemberState = 0;
    }

    public static void chooseDisciple() {
        String btnA = "";
        String btnCancel = "";
        TagPanels.removeTag("shimenMana");
        TagPanels.addTag("shimenMana", new short[]
                {
                        ClanHall.baseRect[0],
                        ClanHall.baseRect[4],
                        ClanHall.baseRect[2],
                        ClanHall.baseRect[5]
                });
        for (int i = 0; i < 2; i++) {
            TagPanels.addStyledItem("shimenMana", tvArry[i], null, false, (byte) 44);
        }
        int okButtonWidth = TipDialog.getItemWidth(40);
        int cancelButtonWidth = TipDialog.getItemWidth(41);
        MenuBuffer.removeMenu("shimenMana", true);
        CommandBuffer.add(btnA, 41, 2893, 2893, "", cancelButtonWidth);
        CommandBuffer.add(btnCancel, 40, 2547, 2547, "", okButtonWidth);
        if (MenuBuffer.addGroup("shimenMana") == 0) {
            MenuBuffer.addButton("shimenMana", btnA, ClanHall.baseRect[0], ClanHall.btnMoveY);
            MenuBuffer.addButton("shimenMana", btnCancel, (ClanHall.baseRect[0] + ClanHall.baseRect[2]) - okButtonWidth, ClanHall.btnMoveY);
        }
        manaState = -1;
    }

    public static void layoutBrother() {
        String btnTeachA = "";
        String btnTeachB = "";
        String btnRecruitB = "";
        String btnRecruitA = "";
        String btnRelation = "";
        String hintStudent = "";
        String hintTeacher = "";

        int teachWidthA = TipDialog.getItemWidth(22);
        int moveHeight = TipDialog.getItemWidth(48);
        int moveWidth = TipDialog.getItemHeight(48);

        MenuBuffer.removeMenu("brother", true);
        int i = 0;
        CommandBuffer.add(btnTeachA, 48, 3126, 3126, "", moveHeight);
        CommandBuffer.add(btnTeachB, 48, 3115, 3115, "", moveHeight);
        CommandBuffer.add(btnRecruitB, 48, 2881, 2881, "", moveHeight);
        CommandBuffer.add(btnRecruitA, 48, 3108, 3108, "", moveHeight);

        CommandBuffer.add(hintStudent, 22, -1, -1, "", teachWidthA);
        CommandBuffer.add(hintTeacher, 22, 3680, 3680, "", teachWidthA);
        CommandBuffer.add(btnRelation, 41, 3303, 3303, "", TipDialog.getItemWidth(41));

        MenuBuffer.addGroup("brother");
        if (brotherIds != null && brotherIds.length != 0) {
            // list leaves room for a row of buttons below it
            brotherListHeight = listRect[3] - 20 - moveWidth;
            int gap = (listRect[2] - moveHeight * 3) / 4;
            MenuBuffer.addButton("brother", btnTeachA, listRect[0] + gap, groupRect[1] + groupRect[3] - moveWidth - 5);
            MenuBuffer.addButton("brother", btnRecruitB, listRect[0] + gap * 2 + moveHeight, groupRect[1] + groupRect[3] - moveWidth - 5);
            MenuBuffer.addButton("brother", btnRecruitA, listRect[0] + gap * 3 + moveHeight * 2, groupRect[1] + groupRect[3] - moveWidth - 5);
            MenuBuffer.addButton("brother", btnRelation, panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
        } else {
            int gap = ((brotherListHeight = listRect[3]) / 2 - moveWidth * 2) / 3;
            TipDialog.setItemStyle(5);
            MenuBuffer.addButton("brother", hintStudent, (screenWidth - 10 - teachWidthA) / 2, groupRect[1] + gap + TipDialog.getItemHeight(4));
            MenuBuffer.addButton("brother", hintTeacher, (screenWidth - 10 - teachWidthA) / 2, groupRect[1] + gap * 2 + TipDialog.getItemHeight(4) + moveWidth);
            MenuBuffer.addButton("brother", btnRelation, panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
        }
        ScrollList.removeList("brother");
        if (ScrollList.addList("brother", new short[]
                {
                        (short) (listRect[0] + 5),
                        listRect[1],
                        (short) (listRect[2] - 30),
                        (short) brotherListHeight
                }) == 0 && brotherIds != null) {
            for (; i < brotherIds.length; i++) {
                ScrollList.appendItemSize("brother", 30);
            }
        }
        brotherState = 1;
    }

    public static void drawRelation() {
        relationType = (byte) lastIndex;
        int backWidth = TipDialog.getItemWidth(40);
        int okWidth = TipDialog.getItemWidth(41);
        int buttonHeight = TipDialog.getItemHeight(40);
        if (groupRect == null) {
            short[] frame = ClanHall.getPanelRect();
            int titleHeight = DialogUi.titleHeight;
            panelRect = frame;
            groupRect = new short[]{(short) (frame[0] + 25), (short) (frame[1] + titleHeight + 45), (short) (frame[2] - 50),
                    (short) (frame[3] - 45 - titleHeight - (TipDialog.getItemHeight(40) + 25))};
        }
        byte type = relationType;
        if (type == 0) {
            short[] okRect = new short[]{(short) (panelRect[0] + 25), (short) (panelRect[1] + panelRect[3] - 15 - buttonHeight),
                    (short) okWidth, (short) buttonHeight};
            okButtonRect = okRect;
            backButtonRect = new short[]{(short) (okRect[0] + okRect[2] + 10), backButtonRect[1], (short) backWidth, (short) buttonHeight};
        } else {
            backButtonRect = new short[]{(short) (panelRect[0] + 25), (short) (panelRect[1] + panelRect[3] - 15 - buttonHeight),
                    (short) backWidth, (short) buttonHeight};
            if (type == 1 || type == 5) {
                centerButtonRect = new short[]{(short) (groupRect[0] + groupRect[2] / 2 - backWidth / 2),
                        (short) (panelRect[1] + panelRect[3] - buttonHeight - 15), (short) backWidth, (short) buttonHeight};
            }
        }
        int itemSize = 30;
        if (relationType == 2) {
            itemSize = fontHeight * 2 + 6;
        }
        ScrollList.removeList("relation");
        if (ScrollList.addList("relation", new short[]
                {
                        listRect[0],
                        listRect[1],
                        (short) (listRect[2] - 20),
                        listRect[3]
                }) == 0 && brotherIds != null) {
            for (int i = 0; i < brotherIds.length; i++) {
                ScrollList.appendItemSize("relation", itemSize);
            }
        }
        relationState = 0;
    }

    public static void setMode(int leaderType) {
        byte mode = armyIndex = (byte) leaderType;
        armyFlagged = true;
        requestBrotherBattleReportList(mode);
        armyState = 0;
        drawArmyAct();
    }

    public static void layoutTeacherStudent() {
        String[] buttonNames = {"", "", "", "", "",
                "", "", "", "", "", ""};
        String[] buttonLabels = {"", "", "", "", "",
                "", "", "",
                "", "", ""};
        short[] buttonIcons = {};
        int wideWidth = TipDialog.getItemWidth(22);

        MenuBuffer.removeMenu("shitu", true);
        int i = 0;
        for (int j = 0; j < 11; j++) {
            CommandBuffer.remove(buttonNames[j]);
        }

        CommandBuffer.add(buttonNames[0], 22, buttonIcons[0], buttonIcons[0], buttonLabels[0], wideWidth);
        CommandBuffer.add(buttonNames[1], 22, buttonIcons[1], buttonIcons[1], buttonLabels[1], wideWidth);
        CommandBuffer.add(buttonNames[2], 22, buttonIcons[2], buttonIcons[2], buttonLabels[2], wideWidth);

        for (int j = 3; j < 11; j++) {
            if (j >= 5 && j <= 9) {
                if (SaveData.getIndex() == 1 && (j == 5 || j == 6)) {
                    CommandBuffer.add(buttonNames[j], 48, buttonIcons[j], buttonIcons[j], buttonLabels[j], TipDialog.getItemWidth(8));
                } else {
                    CommandBuffer.add(buttonNames[j], 48, buttonIcons[j], buttonIcons[j], buttonLabels[j], TipDialog.getItemWidth(8));
                }
            } else {
                CommandBuffer.add(buttonNames[j], 41, buttonIcons[j], buttonIcons[j], buttonLabels[j], confirmWidth);
            }
        }

        short groupX = groupRect[0];
        short groupY = groupRect[1];
        short groupHeight = groupRect[3];
        int buttonHeight = TipDialog.getItemHeight(40);
        MenuBuffer.addGroup("shitu");
        int listY;
        if (SaveData.getIndex() == 2) {
            int x = (screenWidth - wideWidth - 5) / 2;
            int gap = (listRect[3] / 2 - buttonHeight * 3) / 4;
            MenuBuffer.addButton("shitu", buttonNames[0], x, listRect[1] + gap);
            MenuBuffer.addButton("shitu", buttonNames[1], x, listRect[1] + gap * 2 + buttonHeight);
            MenuBuffer.addButton("shitu", buttonNames[2], x, listRect[1] + gap * 3 + buttonHeight * 2);
            MenuBuffer.addButton("shitu", buttonNames[3], panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
            MenuBuffer.addButton("shitu", buttonNames[4], panelRect[0] + 25 + TipDialog.getItemWidth(41) + 15, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
            listY = 0;
        } else if (SaveData.getIndex() == 1) {
            MenuBuffer.addButton("shitu", buttonNames[6], groupRect[0] + (groupRect[2] - TipDialog.getItemWidth(48)) / 2, groupRect[1] + groupRect[3] - TipDialog.getItemHeight(48) - 5);
            tabBarRect = new short[]{listRect[0], (short) (listRect[1] + 25), listRect[2], 30};
            barBarHeight = listRect[3] - 50 - 30 - TipDialog.getItemHeight(48) - 10;
            listY = listRect[1] + 50 + 30;
        } else if (SaveData.getIndex() == 0) {
            int gap = (listRect[2] - confirmWidth * 3) / 4;
            int y = listRect[1] + listRect[3] - buttonHeight;
            MenuBuffer.addButton("shitu", buttonNames[7], listRect[0] + gap, y);
            MenuBuffer.addButton("shitu", buttonNames[8], listRect[0] + gap * 2 + confirmWidth, y);
            MenuBuffer.addButton("shitu", buttonNames[9], listRect[0] + gap * 3 + confirmWidth * 2, y);
            MenuBuffer.addButton("shitu", buttonNames[10], panelRect[0] + 25, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
            MenuBuffer.addButton("shitu", buttonNames[4], panelRect[0] + (panelRect[2] - confirmWidth) / 2, panelRect[1] + panelRect[3] - 15 - TipDialog.getItemHeight(40));
            barBarHeight = listRect[3] - 25 - buttonHeight - 20;
            listY = listRect[1] + 25;
        } else {
            listY = 0;
        }

        if (SaveData.getIndex() != 2) {
            ScrollList.removeList("shitu");
            if (ScrollList.addList("shitu", new short[]{listRect[0], (short) listY, (short) (listRect[2] - 20), (short) barBarHeight}) == 0 && brotherIds != null) {
                for (; i < brotherIds.length; i++) {
                    ScrollList.appendItemSize("shitu", 30);
                }
            }
        }

        drawTitleInput = 2;
    }
}
