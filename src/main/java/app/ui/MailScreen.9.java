package app.ui;

import app.store.VerticalScrollCache;
import app.GameFlow;
import app.data.Localizer;
import app.data.ObjectTable;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.extAPI.ExtAPI;

public class MailScreen {
    public static byte dialogState;
    public static String[][] battleDescs;
    public static int[] battleCounts;
    public static byte eventState;
    public static short[][][] battleStats;
    public static byte dialogType;
    public static int[] extraCounts;
    public static short listItemHeight;
    public static int selectedIndex;
    public static short[][][] extraData;
    public static byte battleStep;
    public static int resultFlag;
    public static short[][][] extraData2;
    public static String[] descriptions;
    public static long[] cachedIds;
    public static String[][] extraLists;
    public static String[] cachedTexts;
    public static String[] battleResults;
    public static boolean isLoaded;
    public static byte[] byteBuffer;
    public static int kindC;
    public static int loadStep;
    public static String pageText;
    public static byte[] rowFlags;
    public static byte pageMode;
    public static long[] dataKeys;
    public static byte pageState;
    public static byte contentType;
    public static short[] buttonBounds;
    public static byte battleSide;
    public static String[] battleLines;
    public static short[][] battleGroupA;
    public static short[][] altRects;
    public static int itemCount;
    public static byte enemyLoseFlag;
    public static int pageCount;
    public static String[] choiceList;
    public static byte enemyLoseType;
    public static String[] itemNames;
    public static byte[] dataBuffer;
    public static byte[] fileBuffer;
    public static short[] mergedRect;
    public static String[] enemyLoseNames;
    public static long[] itemIds;
    public static int enemyPending;
    public static int currentIndex;
    public static short[] buttonRect;
    public static boolean loaded;
    public static byte battleTab;
    public static long[][] idTable;
    public static long[][] ids;
    public static byte baseLevel;
    public static byte[][] mailFlags;
    public static long[] mailIds;
    public static long[][] enemyValues;
    public static String[][] enemyStrings;
    public static String[][] mailBodies;
    public static String[][] contents;
    public static short[] statValues;
    public static long[][] longGridC;
    public static short[] listRect;
    public static byte[][] byteGridB;
    public static byte[] byteArrayA;
    public static int dataCount;
    public static short[] levelValues;
    public static String[] nameList;
    public static short[] countValues;
    public static String[] descs;
    public static byte markAction;
    public static short[] typeValues;
    public static String[][] attrNames;
    public static int rowHeight2;
    public static int contentGap;
    public static int bgColor;
    public static int battleIndex2;
    public static int stepCount;
    public static int alertMode;
    public static int menuValue;
    public static int optionValue;
    public static int listPage;
    public static String infoText;
    public static long lastTime;

    public static void drawEnemyLose() {
        TipDialog.drawBox(24,
                ScreenFrame.frameRect[0] - 20, ScreenFrame.frameRect[1] + ScreenFrame.headerHeight - 5, ScreenFrame.frameRect[2] + 40, ScreenFrame.frameRect[3] - ScreenFrame.headerHeight + 5);
        TipDialog.drawPanel(
                ScreenFrame.frameRect[0] - 20, ScreenFrame.frameRect[1], ScreenFrame.titleHeight, ScreenFrame.frameRect[2] + 40, 305, false);
        ScreenFrame.drawTitle();
        TagPanels.draw("enemylose");
        int n = enemyLoseType;
        if (n == 0) {
            drawBattleLose();
        } else if (n == 1) {
            drawBattleUnits();
        }
        MenuBuffer.drawMenu("enemylose", enemyLoseFlag == 1, true);
    }

    public static void drawSysList() {
        ScrollList.clear("sys");
        short[] sl = new short[4];
        sl[0] = listRect[0];
        sl[1] = (short)(listRect[1] + TipDialog.heightOf(12) + 10);
        sl[2] = (short)(listRect[2] - 20);
        sl[3] = (short)(listRect[3] - TipDialog.heightOf(12) - 15);
        ScrollList.setBounds("sys", sl);
        mailIds = filterIds(50, 2);
        int cnt = mailIds.length;
        for (int i = 0; i < cnt; i++) {
            ScrollList.addItem("sys", listItemHeight);
        }
    }

    public static void setResultFlag() {
        resultFlag = 1;
    }

    public static void drawBattleLose() {
        if (ScrollList.count("battleloseGene") <= 0) {
            TipDialog.drawBox(5,
                    buttonBounds[0],
                    buttonBounds[1],
                    buttonBounds[2],
                    buttonBounds[3]);
            String s = Localizer.getText(1664, "di_无被俘将领", null);
            TipDialog.drawText(s,
                    buttonBounds[0] + 5,
                    buttonBounds[1] + 5,
                    8321219, 0, 0);
            return;
        }
        short x = ScrollList.getState("battleloseGene")[0];
        short y = ScrollList.getState("battleloseGene")[1];
        short w = ScrollList.getState("battleloseGene")[2];
        short h = ScrollList.getState("battleloseGene")[3];
        ScrollList.drawScrollBar("battleloseGene", x + w, y, h);
        int itemH = ScrollList.getState("battleloseGene")[5] / ScrollList.count("battleloseGene") - 3;
        short scroll = ScrollList.getState("battleloseGene")[4];
        int[] saved = BasePaint.getClip();
        BasePaint.setClip(x, y, w, h);
        for (int i = 0; i < ScrollList.count("battleloseGene"); i++) {
            int off = ScrollList.itemOffset("battleloseGene", i);
            // skip rows outside the visible area
            if (off + itemH - scroll <= 0 || off - scroll > h) continue;
            boolean sel = (ScrollList.getSelected("battleloseGene") == i) && enemyLoseFlag == 0;
            int yy = y + off;
            TipDialog.drawBox(5, x, (yy - scroll), w, itemH);
            int ty = y - scroll + off;
            String[] lines = ExtAPI.split(isDirectReport()
                    ? battleLines[i]
                    : battleDescs[selectedIndex][i], "\n");
            int lc = lines.length > 3 ? 3 : lines.length;
            TipDialog.drawString(lines[0], x + 5, ty, 0, 13421772);
            for (int j = 1; j < lc; j++) {
                TipDialog.drawString(lines[j], x + 5, ty + j * 20, 0, 3328089);
            }
            if (sel) {
                TipDialog.drawBox(3, (x - 2), (yy - 3) - scroll, (w + 4), (itemH + 6));
            }
        }
        BasePaint.setClip(saved[0], saved[1], saved[2], saved[3]);
    }

    public static void drawDocList2() {
        ScrollList.clear("doc");
        short[] sl = new short[4];
        sl[0] = listRect[0];
        sl[1] = (short)(listRect[1] + TipDialog.heightOf(12) + 10);
        sl[2] = (short)(listRect[2] - 20);
        sl[3] = (short)(listRect[3] - TipDialog.heightOf(12) - 10);
        ScrollList.setBounds("doc", sl);
        ScrollList.resetPosition("doc");
        mailIds = filterIds(16, 2);
        int cnt = mailIds.length;
        for (int i = 0; i < cnt; i++) {
            ScrollList.addItem("doc", listItemHeight);
        }
    }

    public static void drawBattleUnits() {
        TipDialog.drawBox(5,
                buttonBounds[0],
                buttonBounds[1],
                buttonBounds[2],
                buttonBounds[3]);
        int x = buttonBounds[0] + 5;
        int y = buttonBounds[1] + 5;
        if (mergedRect.length > 0) {
            short[] r = VerticalScrollCache.getState("battle");
            int w = r[2];
            if (!VerticalScrollCache.drawBar("battle", r[0] + r[2], r[1] + 5, r[3] - 10)) {
                w += 20;
            }
            int startY = y - r[5];
            int x2 = x + w / 3;
            int x3 = x + w * 2 / 3;
            int[] saved = BasePaint.getClip();
            BasePaint.setClip(r[0], r[1], w, r[3]);
            if (rowHeight2 + startY > y) {
                TipDialog.drawString(Localizer.getText(843, "di_兵种", null),
                        x + 15, startY, 0, 3381657);
                TipDialog.drawString(Localizer.getText(1665, "di_阵亡", null),
                        x2, startY, 0, 3381657);
                TipDialog.drawString(Localizer.getText(945, "di_伤兵", null),
                        x3, startY, 0, 3381657);
            }
            int startY2 = startY + rowHeight2;
            short[][] arr1;
            short[][] arr2;
            if (isDirectReport()) {
                arr1 = battleGroupA;
                arr2 = altRects;
            } else {
                arr1 = (extraData != null && extraData[selectedIndex] != null)
                        ? extraData[selectedIndex] : null;
                arr2 = (extraData2 != null && extraData2[selectedIndex] != null)
                        ? extraData2[selectedIndex] : null;
            }
            for (int i = 0; i < mergedRect.length; i++) {
                if (rowHeight2 + startY2 > y && startY2 < battleIndex2 + y) {
                    String name = ObjectTable.getName(mergedRect[i]);
                    TipDialog.drawString((i + 1) + "." + name,
                            x, rowHeight2 * i + startY2, 0, 8321219);
                    boolean drawZero = true;
                    if (arr1 != null) {
                        for (int k = 0; k < arr1.length; k++) {
                            if (mergedRect[i] == arr1[k][0]) {
                                TipDialog.drawString(arr1[k][1]+"",
                                        x2, rowHeight2 * i + startY2, 0, 8321219);
                                drawZero = false;
                                break;
                            }
                        }
                    }
                    if (drawZero) {
                        TipDialog.drawString("0", x2,
                                rowHeight2 * i + startY2, 0, 8321219);
                    }
                    boolean drawZero2 = true;
                    if (arr2 != null) {
                        for (int k = 0; k < arr2.length; k++) {
                            if (mergedRect[i] == arr2[k][0]) {
                                TipDialog.drawString(arr2[k][1]+"",
                                        x3, rowHeight2 * i + startY2, 0, 8321219);
                                drawZero2 = false;
                                break;
                            }
                        }
                    }
                    if (drawZero2) {
                        TipDialog.drawString("0", x3,
                                rowHeight2 * i + startY2, 0, 8321219);
                    }
                }
            }
            BasePaint.setClip(saved[0], saved[1], saved[2], saved[3]);
        } else {
            String s = Localizer.getText(1666, "di_我军无伤兵", null);
            TipDialog.drawText(s, x, y, 8321219, 0, 0);
        }
    }

    public static void drawMessageItems() {
        ScrollList.clear("message_event_itemlist");
        short[] sl = new short[4];
        sl[0] = listRect[0];
        sl[1] = (short)(listRect[1] + TipDialog.heightOf(12) + 10);
        sl[2] = (short)(listRect[2] - 20);
        sl[3] = (short)(listRect[3] - TipDialog.heightOf(12) - 10);
        ScrollList.setBounds("message_event_itemlist", sl);
        mailIds = filterIds(18, 2);
        int cnt = mailIds.length;
        for (int i = 0; i < cnt; i++) {
            ScrollList.addItem("message_event_itemlist", listItemHeight);
        }
    }

    public static void setTab(int i) {
        battleTab = (byte)i;
        ScreenFrame.needsRefresh = true;
        if (battleTab == 0) {
            layoutBattle();
        } else if (battleTab == 1) {
            onMailerChosen();
        }
    }

    public static void handleMenu() {
        if (battleStep == 0) {
            onNetCommand(mailIds[ScrollList.getSelected("sys")], (byte)51);
        } else if (battleStep == 2) {
            currentIndex = listPage;
            markAction = 0;
            String s = Localizer.getText(1715, "di_提示删系消息", null);
            TipDialog.showConfirm(s, 0);
            dialogState = (byte)(baseLevel + 8);
        } else if (battleStep == 1) {
            currentIndex = listPage;
            markAction = 1;
            dialogState = (byte)(baseLevel + 8);
            String s = Localizer.getText(1716, "di_提示标系消息", null);
            TipDialog.showConfirm(s, 0);
        }
    }

    public static void setPending(int n0) {
        isLoaded = true;
        kindC = n0;
    }

    public static void clearBattleRes() {
        VerticalScrollCache.removeEntry("battle");
        TagPanels.remove("battle");
        TagPanels.remove("enemylose");
        MenuBuffer.removeMenu("battle", true);
        MenuBuffer.removeMenu("battledetail", true);
        MenuBuffer.removeMenu("enemylose", true);
        ScrollList.clear("battleGene");
        ScrollList.clear("battleloseGene");
    }

    public static void clearMailData() {
        cachedIds = null;
        cachedTexts = null;
        byteBuffer = null;
        rowFlags = null;
        dataKeys = null;
    }

    public static void initRecords(int idx) {
        if (ids == null) {
            ids = new long[2][];
            mailFlags = new byte[2][];
            enemyValues = new long[2][];
            enemyStrings = new String[2][];
            mailBodies = new String[2][];
            contents = new String[2][];
            longGridC = new long[2][];
            byteGridB = new byte[2][];
        }
        ids[idx] = new long[3000];
        mailFlags[idx] = new byte[3000];
        enemyValues[idx] = new long[3000];
        enemyStrings[idx] = new String[3000];
        mailBodies[idx] = new String[3000];
        contents[idx] = new String[3000];
        longGridC[idx] = new long[3000];
        byteGridB[idx] = new byte[3000];
        if (idx == 0) {
            byteArrayA = new byte[3000];
            nameList = new String[3000];
            descs = new String[3000];
            attrNames = new String[3000][];
            battleDescs = new String[3000][];
            battleCounts = new int[3000];
            battleStats = new short[3000][][];
            extraCounts = new int[3000];
            extraData = new short[3000][][];
            extraData2 = new short[3000][][];
            descriptions = new String[3000];
            extraLists = new String[3000][];
            battleResults = new String[3000];
        }
        for (int k = 0; k < 3000; k++) {
            ids[idx][k] = -1L;
            mailFlags[idx][k] = -1;
        }
    }

    public static void loadFaqList() {
        BaseIO.openDos("CSFAQLIST");
        byte[] buf = BaseIO.dos2DataArray("CSFAQLIST");
        BaseIO.closeDos("CSFAQLIST");
        PacketBuffer.add((short)25141, buf);
    }

    public static void loadBattleInfo(String dos) {
        int step = loadStep;
        if (step == 0) {
            if (isDirectReport()) {
                TipDialog.setLoading(false);
                TipPanel.setShowing(false);
                byte sel = BaseIO.readByte(dos);
                long targetTime = BaseIO.readLong(dos);
                loadDetail(sel, targetTime, dos);
            } else {
                TipDialog.setLoading(false);
                if (!loadEntry(BaseIO.readByte(dos), BaseIO.readLong(dos), dos)) {
                    String s = Localizer.getText(1406, "di_内容取失败", null);
                    TipDialog.showTip(s);
                }
                if (dialogType == 33) {
                    if (contents[1][selectedIndex]!= null) {
                        int totalH = TipDialog.textHeight(contents[1][selectedIndex], bgColor - 30);
                        VerticalScrollCache.setRange("battle", bgColor - 10, totalH);
                    }
                } else {
                    if (contents[0][selectedIndex] != null) {
                        if (currentIndex == alertMode
                                && mailBodies[0][selectedIndex].equals(Localizer.getText(1681, "di_掠夺警报",
                                        null))) {
                            contents[0][selectedIndex]+="\n"+Localizer.getText(1722, "di_说明掠夺方法",
                                    null);
                        }
                        int totalH = TipDialog.textHeight(contents[0][selectedIndex], bgColor - 30);
                        VerticalScrollCache.setRange("battle", bgColor - 10, totalH);
                    }
                }
            }
        } else if (step == 3) {
            byte flag = BaseIO.readByte(dos);
            long key = BaseIO.readLong(dos);
            loadEntry(flag, key, dos);
            int idx = findIndex(flag, key);
            if (idx >= 0 && mailFlags[flag][idx] == 48) {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(56);
                RewardSender.open(
                        ids[flag][idx],
                        mailBodies[flag][idx],
                        contents[flag][idx],
                        longGridC[flag][idx]);
            }
            loadStep = 0;
        } else {
            ChoiceHandler.readResponse(dos);
            loadStep = 0;
        }
    }

    public static void sendSolvePraise(long mailId, byte val, short val2, String text) {
        BaseIO.openDos("CSSOLVEANDPRAISE");
        BaseIO.writeLong("CSSOLVEANDPRAISE", mailId);
        BaseIO.writeByte("CSSOLVEANDPRAISE", val);
        BaseIO.writeShort("CSSOLVEANDPRAISE", val2);
        BaseIO.writeUTF("CSSOLVEANDPRAISE", text);
        byte[] buf = BaseIO.dos2DataArray("CSSOLVEANDPRAISE");
        BaseIO.closeDos("CSSOLVEANDPRAISE");
        PacketBuffer.add((short)25143, buf);
    }

    public static void openProcessPanel(int n0) {
        pageState = (byte)n0;
        bgColor = ScreenFrame.frameRect[2] - 10;
        int itemH = TipDialog.widthOf(40);
        int itemW = TipDialog.widthOf(41);
        int arrowW = TipDialog.heightOf(40);
        battleIndex2 = ScreenFrame.frameRect[5] - 10 - 10 - arrowW;
        String[] cmds = {"process_war", "process_up", "process_page",
                "process_down", "process_return"};
        MenuBuffer.removeMenu("process", true);
        CommandBuffer.add(cmds[0], 41, 3136, 3136, "", itemW);
        CommandBuffer.add(cmds[1], 40, 2612, 2612, "", itemH);
        CommandBuffer.addWithCode(cmds[2], ScreenFrame.pageLabelWidth(), ScreenFrame.pageLabelHeight());
        CommandBuffer.add(cmds[3], 40, 2617, 2617, "", itemH);
        CommandBuffer.add(cmds[4], 40, 2547, 2547, "", itemH);
        if (MenuBuffer.addGroup("process") == 0) {
            int gap = (ScreenFrame.frameRect[2] - itemH * 4) / 3;
            MenuBuffer.addPositionedItem("process", cmds[0],
                    ScreenFrame.frameRect[0], ScreenFrame.buttonRowY - arrowW - 10);
            MenuBuffer.addPositionedItem("process", cmds[1],
                    ScreenFrame.frameRect[0], ScreenFrame.buttonRowY);
            MenuBuffer.addPositionedItem("process", cmds[2],
                    ScreenFrame.frameRect[0] + itemH + gap + (itemH - ScreenFrame.pageLabelWidth()) / 2,
                    ScreenFrame.buttonRowY + (arrowW - ScreenFrame.pageLabelHeight()) / 2);
            MenuBuffer.addPositionedItem("process", cmds[3],
                    ScreenFrame.frameRect[0] + (gap + itemH) * 2, ScreenFrame.buttonRowY);
            MenuBuffer.addPositionedItem("process", cmds[4],
                    ScreenFrame.frameRect[0] + ScreenFrame.frameRect[2] - itemH, ScreenFrame.buttonRowY);
        }
        pageMode = 1;
        drawBattleList(1);
        BaseInput.clearText("compage");
    }

    public static void setEnemyEneloseMode(int n0) {
        if (n0 >= 0 && n0 <= 1) {
            enemyPending = -1;
            TagPanels.select("enemyEnelose", n0);
        }
    }

    public static void setBattleTab(int n0) {
        if (n0 >= 0 && n0 < 3) {
            battleSide = -1;
            TagPanels.select("battle", n0);
        }
    }

    public static void setEnemyLoseMode(int n0) {
        if (n0 >= 0 && n0 <= 1) {
            enemyLoseType = -1;
            TagPanels.select("enemylose", n0);
        }
    }

    public static void readRecordText(String dos) {
        int sel = BaseIO.readByte(dos);
        if (sel != 0) return;
        long targetTime = BaseIO.readLong(dos);
        int idx = findIndex(0, targetTime);
        if (idx >= 0) {
            String name = BaseIO.readUTF(dos);
            battleResults[idx] = name;
        }
        setupBattleView();
    }

    public static void readItemTable(String dos) {
        int cnt = BaseIO.readByte(dos);
        itemIds = new long[cnt];
        choiceList = new String[cnt];
        buttonRect = new short[cnt];
        dataBuffer = new byte[cnt];
        fileBuffer = new byte[cnt];
        enemyLoseNames = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            itemIds[i] = BaseIO.readLong(dos);
            choiceList[i] = BaseIO.readUTF(dos);
            buttonRect[i] = BaseIO.readShort(dos);
            dataBuffer[i] = BaseIO.readByte(dos);
            fileBuffer[i] = BaseIO.readByte(dos);
            enemyLoseNames[i] = BaseIO.readUTF(dos);
        }
        loaded = false;
        onMailerChosen();
    }

    public static void readBattleData(String dos) {
        initRecords(1);
        readMessages(dos, 1, false);
        if (contentType == 1 && eventState == 2) {
            loadMailList();
        }
    }

    public static void sendNewMail(byte val0, long val1, String val2, String val3,
                            String val4, String val5) {
        BaseIO.openDos("CSSendNewMail");
        BaseIO.writeByte("CSSendNewMail", val0);
        BaseIO.writeLong("CSSendNewMail", val1);
        BaseIO.writeUTF("CSSendNewMail", val2);
        BaseIO.writeUTF("CSSendNewMail", val3);
        BaseIO.writeUTF("CSSendNewMail", val4);
        BaseIO.writeUTF("CSSendNewMail", val5);
        byte[] buf = BaseIO.dos2DataArray("CSSendNewMail");
        BaseIO.closeDos("CSSendNewMail");
        PacketBuffer.add((short)25140, buf);
        String s = Localizer.getText(2492, "di_发送客服问题中", null);
        TipDialog.showMessage(s);
    }

    public static void drawBattleList(int page) {
        VerticalScrollCache.removeEntry("battle");
        short[] sl = new short[4];
        sl[0] = (short)(ScreenFrame.frameRect[0] + 5);
        sl[1] = (short)(ScreenFrame.frameRect[4] + 5);
        sl[2] = (short)(ScreenFrame.frameRect[2] - 30);
        sl[3] = (short)(ScreenFrame.frameRect[5] - 10 - 10 - TipDialog.heightOf(40));
        VerticalScrollCache.addEntry("battle", sl);
        pageText = Localizer.getText(133, "di_内容获取", null);
        CommandBuffer.setText("process_page", "");
        if (itemNames == null) return;
        int cnt = itemCount;
        if (page * pageCount <= cnt) {
            cnt = page * pageCount;
        }
        int start = (page - 1) * pageCount;
        if (start > itemCount) return;
        if (start >= 0) {
            String result = "";
            while (start < cnt) {
                if (itemNames[start] != null) {
                    result += itemNames[start] + "\n";
                }
                start++;
            }
            if (!result.equals("")) {
                pageText = result;
            }
        }
        int totalH = TipDialog.textHeight(pageText, sl[2] - 10) + 10;
        if (BaseExt.getCurPatForm() == 2) {
            totalH += 50;
        }
        VerticalScrollCache.setRange("battle", sl[2], totalH);
    }
}
