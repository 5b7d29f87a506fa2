package app.ui;

import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

public class DialogPanel {
    public static String[] titles;
    public static byte[] byteBuffer;
    public static short[][] enemyBoxes;
    public static String[] dates;
    public static String battleResultText;
    public static long[] docIds;
    public static short[] battleRect;
    public static long[] enemyTimes;
    public static int selectedIndex2;
    public static String[] battleResults;
    public static byte[] rowFlags;
    public static int scrollOffset;
    public static boolean detailDirty;
    public static int battleFlag;
    public static boolean enemyLoaded;
    public static byte[][] subTypes;
    public static String addQuestionText;
    public static int enemyPending;
    public static int bgColor;
    public static byte[][] msgSides;
    public static long[] mailIds;
    public static long[][] longGrid;
    public static boolean dataReady;
    public static String[][] mailboxNames;
    public static String[][] detailKeys;
    public static String[][] detailValues;
    public static int rowHeight2;
    public static byte mailTabIndex;
    public static short[] enemyRect;
    public static int selectedIndex;
    public static int battleIndex2;
    public static boolean battleReady;
    public static byte battleMode;
    public static String detailText;
    public static byte battleChoice;
    public static int listSelection;

    public static long[] dataKeys;
    public static byte listTabIndex;
    public static short[] bottomRect;

    public static String battleTag;

    public static void readRecords(String resAddr) {
        TipDialog.setVisible(false);
        short ret = BaseIO.readShort(resAddr);
        byte listType = BaseIO.readByte(resAddr);
        String msg;

        if ((int) ret == -1) {
            msg = Localizer.getText(2481, "", null);
            listTabIndex = 0;
        } else if ((int) ret == -2) {
            msg = Localizer.getText(2465, "", null);
            listTabIndex = 0;
        } else if ((int) ret == -3) {
            msg = Localizer.getText(2482, "", null);
            listTabIndex = 0;
        } else if ((int) ret == -1002) {
            msg = Localizer.getText(2483, "", null);
            listTabIndex = 0;
        } else if ((int) ret == -1003) {
            msg = Localizer.getText(2484, "", null);
        } else if ((int) ret == -1004) {
            msg = Localizer.getText(2485, "", null);
        } else if ((int) ret == -1005) {
            msg = Localizer.getText(2486, "", null);
        } else if ((int) ret == -1006) {
            msg = Localizer.getText(2487, "", null);
        } else if ((int) ret == -1007) {
            msg = Localizer.getText(2488, "", null);
        } else if ((int) ret == -1008) {
            msg = Localizer.getText(2489, "", null);
        } else if ((int) ret == -1009) {
            msg = Localizer.getText(2475, "", null);
        } else if ((int) ret == -1010) {
            msg = Localizer.getText(2490, "", null);
        } else if ((int) ret == -10) {
            msg = Localizer.getText(2478, "", null);
        } else {
            if (ret == 0) {
                byte count = BaseIO.readByte(resAddr);
                if (listType == 0 || listType == 1) {
                    mailIds = new long[count];
                    titles = new String[count];
                    byteBuffer = new byte[count];
                    rowFlags = new byte[count];
                    dataKeys = new long[count];
                    dates = new String[count];
                    enemyTimes = new long[count];
                    docIds = new long[count];
                    msgSides = new byte[count][];
                    subTypes = new byte[count][];
                    detailKeys = new String[count][];
                    detailValues = new String[count][];
                    longGrid = new long[count][];
                    mailboxNames = new String[count][];

                    for (byte i = 0; i < count; i++) {
                        mailIds[i] = BaseIO.readLong(resAddr);
                        titles[i] = BaseIO.readUTF(resAddr);
                        byteBuffer[i] = BaseIO.readByte(resAddr);
                        rowFlags[i] = BaseIO.readByte(resAddr);
                        dataKeys[i] = BaseIO.readLong(resAddr);
                        dates[i] = BaseUtil.getField(dataKeys[i], 1) + "_" +
                                BaseUtil.getField(dataKeys[i], 2) + "_" +
                                BaseUtil.getField(dataKeys[i], 5) + " " +
                                BaseUtil.getField(dataKeys[i], 11) + ":" +
                                (BaseUtil.getField(dataKeys[i], 12) > 9 ?
                                BaseUtil.getField(dataKeys[i], 12)
                                + "" : "0" +
                                BaseUtil.getField(dataKeys[i], 12));
                        enemyTimes[i] = 0;
                        docIds[i] = 0;
                    }
                    scrollOffset = -1;
                    selectedIndex = -1;
                    mailTabIndex = 0;
                    dataReady = false;
                    listTabIndex = 0;
                    detailText = "";
                } else if (listType == 1) {
                    // Put the new record first: shift the first five down, or grow the arrays by one.
                    long[] oldMailIds = mailIds;
                    if (oldMailIds.length >= 5) {
                        for (int i = 4; i > 0; i--) {
                            mailIds[i] = mailIds[i - 1];
                            titles[i] = titles[i - 1];
                            byteBuffer[i] = byteBuffer[i - 1];
                            rowFlags[i] = rowFlags[i - 1];
                            dataKeys[i] = dataKeys[i - 1];
                            dates[i] = dates[i - 1];
                            enemyTimes[i] = enemyTimes[i - 1];
                            docIds[i] = docIds[i - 1];
                            msgSides[i] = msgSides[i - 1];
                            subTypes[i] = subTypes[i - 1];
                            detailKeys[i] = detailKeys[i - 1];
                            detailValues[i] = detailValues[i - 1];
                            longGrid[i] = longGrid[i - 1];
                            mailboxNames[i] = mailboxNames[i - 1];
                        }
                        mailIds[0] = BaseIO.readLong(resAddr);
                        titles[0] = BaseIO.readUTF(resAddr);
                        byteBuffer[0] = BaseIO.readByte(resAddr);
                        rowFlags[0] = BaseIO.readByte(resAddr);
                        dataKeys[0] = BaseIO.readLong(resAddr);
                        dates[0] = BaseUtil.getField(dataKeys[0], 1) + "_" +
                                BaseUtil.getField(dataKeys[0], 2) + "_" +
                                BaseUtil.getField(dataKeys[0], 5) + " " +
                                BaseUtil.getField(dataKeys[0], 11) + ":" +
                                (BaseUtil.getField(dataKeys[0], 12) > 9 ?
                                BaseUtil.getField(dataKeys[0], 12)
                                + "" : "0" +
                                BaseUtil.getField(dataKeys[0], 12));
                    } else {
                        int newCount = oldMailIds.length + 1;
                        String[] oldTitles = titles;
                        byte[] oldByteBuffer = byteBuffer;
                        byte[] oldRowFlags = rowFlags;
                        long[] oldDataKeys = dataKeys;
                        String[] oldDates = dates;
                        long[] oldEnemyTimes = enemyTimes;
                        long[] oldDocIds = docIds;
                        byte[][] oldMsgSides = msgSides;
                        byte[][] oldSubTypes = subTypes;
                        String[][] oldDetailKeys = detailKeys;
                        String[][] oldDetailValues = detailValues;
                        long[][] oldLongGrid = longGrid;
                        String[][] oldMailboxNames = mailboxNames;
                        mailIds = new long[newCount];
                        titles = new String[newCount];
                        byteBuffer = new byte[newCount];
                        rowFlags = new byte[newCount];
                        dataKeys = new long[newCount];
                        dates = new String[newCount];
                        enemyTimes = new long[newCount];
                        docIds = new long[newCount];
                        msgSides = new byte[newCount][];
                        subTypes = new byte[newCount][];
                        detailKeys = new String[newCount][];
                        detailValues = new String[newCount][];
                        longGrid = new long[newCount][];
                        mailboxNames = new String[newCount][];
                        mailIds[0] = BaseIO.readLong(resAddr);
                        titles[0] = BaseIO.readUTF(resAddr);
                        byteBuffer[0] = BaseIO.readByte(resAddr);
                        rowFlags[0] = BaseIO.readByte(resAddr);
                        dataKeys[0] = BaseIO.readLong(resAddr);
                        dates[0] = BaseUtil.getField(dataKeys[0], 1) + "_" +
                                BaseUtil.getField(dataKeys[0], 2) + "_" +
                                BaseUtil.getField(dataKeys[0], 5) + " " +
                                BaseUtil.getField(dataKeys[0], 11) + ":" +
                                (BaseUtil.getField(dataKeys[0], 12) > 9 ?
                                BaseUtil.getField(dataKeys[0], 12)
                                + "" : "0" +
                                BaseUtil.getField(dataKeys[0], 12));
                        enemyTimes[0] = 0;
                        docIds[0] = 0;
                        for (int i = 1; i < newCount; i++) {
                            mailIds[i] = oldMailIds[i - 1];
                            titles[i] = oldTitles[i - 1];
                            byteBuffer[i] = oldByteBuffer[i - 1];
                            rowFlags[i] = oldRowFlags[i - 1];
                            dataKeys[i] = oldDataKeys[i - 1];
                            dates[i] = oldDates[i - 1];
                            enemyTimes[i] = oldEnemyTimes[i - 1];
                            docIds[i] = oldDocIds[i - 1];
                            msgSides[i] = oldMsgSides[i - 1];
                            subTypes[i] = oldSubTypes[i - 1];
                            detailKeys[i] = oldDetailKeys[i - 1];
                            detailValues[i] = oldDetailValues[i - 1];
                            longGrid[i] = oldLongGrid[i - 1];
                            mailboxNames[i] = oldMailboxNames[i - 1];
                        }
                    }
                    scrollOffset = -1;
                    selectedIndex = -1;
                    mailTabIndex = 0;
                    dataReady = false;
                    listTabIndex = 0;
                    detailText = "";
                } else if ((listType == 3) || (listType == 4)) {
                    long curTime = BaseIO.readLong(resAddr);
                    int index = -1;
                    for (int i = 0; i < mailIds.length; i++) {
                        if (mailIds[i] == curTime) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) {
                        listTabIndex = 0;
                        scrollOffset = -1;
                        TipDialog.showWarning("error");
                        return;
                    }
                    BaseIO.readUTF(resAddr);

                    byteBuffer[index] = BaseIO.readByte(resAddr);
                    rowFlags[index] = BaseIO.readByte(resAddr);
                    dataKeys[index] = BaseIO.readLong(resAddr);
                    dates[index] = BaseUtil.getField(dataKeys[index], 1) + "_" +
                            BaseUtil.getField(dataKeys[index], 2) + "_" +
                            BaseUtil.getField(dataKeys[index], 5) + " " +
                            BaseUtil.getField(dataKeys[index], 11) + ":" +
                            (BaseUtil.getField(dataKeys[index], 12) > 9 ?
                            BaseUtil.getField(dataKeys[index], 12)
                            + "" : "0" +
                            BaseUtil.getField(dataKeys[index], 12));
                    addQuestionText = "";
                    if (listType == 3) {
                        initFeedbackLayout();
                        detailDirty = true;
                    } else if (listType == 4) {
                        detailDirty = false;
                        listTabIndex = 0;
                        scrollOffset = -1;
                        TipDialog.showScrollingText(Localizer.getText(2491, "", null), 1);
                    }
                }
            }
            msg = "";
        }
        if (!msg.equals("")) {
            TipDialog.showScrollingText(msg, 1);
        }
    }

    public static void setupBattleView() {
        short[] rect = DialogUi.dialogRect;

        bgColor = rect[2] - 10;
        battleIndex2 = rect[5] - 20 - (rowHeight2 * 2 + 6);
        int x = TipDialog.getItemWidth(40);
        int y = TipDialog.getItemHeight(40);
        battleRect = new short[]{
                (short) (rect[0] + rect[2] - x),
                (short) DialogUi.buttonY,
                (short) x,
                (short) y
        };
        VerticalScrollCache.removeEntry("battle");
        short[] stackY = new short[]{
                (short) (rect[0] + 5),
                (short) (rect[4] + 5 + rowHeight2 * 2 + 6 + 5),
                (short) (rect[2] - 30),
                (short) (battleIndex2 - 10)
        };
        VerticalScrollCache.addEntry("battle", stackY);
        if (getCheckPending()) {
            if (battleResultText != null) {
                int h = TipDialog.measureWrappedHeight(battleResultText, stackY[2]) + 40;
                VerticalScrollCache.setRange("battle", stackY[2], h);
            }
        } else {
            if (battleResults[selectedIndex2] != null) {
                int h = TipDialog.measureWrappedHeight(battleResults[selectedIndex2], stackY[2]) + 40;
                VerticalScrollCache.setRange("battle", stackY[2], h);
            }
        }
        battleChoice = 1;
    }

    public static int pollBattleDetail() {
        String action;
        byte opType = MenuBuffer.getSelected("battledetail");
        int count = MenuBuffer.getItemCount("battledetail") - 1;
        if (opType == count && BaseInput.isSingleKeyPressed(2) && battleMode == 0) {
            BaseInput.clearState();
            return 1;
        }
        MenuBuffer.getSelected("battledetail");
        if (battleMode == 0) {
            action = MenuBuffer.runMenu("battledetail", 3);
        } else {
            action = MenuBuffer.runMenu("battledetail", 2);
        }
        if (action.endsWith("2")) {
            restoreBattleDetail();
            BaseInput.clearState();
            return 0;
        } else if (action.endsWith("1")) {
            return 0;
        } else {
            return -1;
        }
    }

    public static void applyRecordUpdate(String resAddr) {
        short ret = BaseIO.readShort(resAddr);
        TipDialog.setVisible(false);
        String msg = "";
        if (ret == 0) {
            long curTime = BaseIO.readLong(resAddr);
            int index = -1;
            for (int i = 0; i < mailIds.length; i++) {
                if (mailIds[i] == curTime) {
                    index = i;
                    break;
                }
            }
            byteBuffer[index] = BaseIO.readByte(resAddr);

            BaseIO.readUTF(resAddr);

            dataKeys[selectedIndex] = BaseIO.readLong(resAddr);
            dates[selectedIndex] = BaseUtil.getField(dataKeys[selectedIndex], 1) + "_" +
                    BaseUtil.getField(dataKeys[selectedIndex], 2) + "_" +
                    BaseUtil.getField(dataKeys[selectedIndex], 5) + " " +
                    BaseUtil.getField(dataKeys[selectedIndex], 11) + ":" +
                    (BaseUtil.getField(dataKeys[selectedIndex], 12) > 9 ?
                    BaseUtil.getField(dataKeys[selectedIndex], 12) + "" : "0" +
                    BaseUtil.getField(dataKeys[selectedIndex], 12));

            enemyTimes[selectedIndex] = BaseIO.readLong(resAddr);
            if (enemyTimes[selectedIndex] != 0) {
                docIds[selectedIndex] = BaseUtil.getCurTime();
            }
            short itemCount = BaseIO.readShort(resAddr);

            if (itemCount == (short) 0) {
                msgSides[selectedIndex] = null;
                subTypes[selectedIndex] = null;
                detailKeys[selectedIndex] = null;
                detailValues[selectedIndex] = null;
                longGrid[selectedIndex] = null;
                mailboxNames[selectedIndex] = null;
            } else {
                msgSides[selectedIndex] = new byte[itemCount];
                subTypes[selectedIndex] = new byte[itemCount];
                detailKeys[selectedIndex] = new String[itemCount];
                detailValues[selectedIndex] = new String[itemCount];
                longGrid[selectedIndex] = new long[itemCount];
                mailboxNames[selectedIndex] = new String[itemCount];
                for (short i = 0; i < itemCount; i++) {
                    msgSides[selectedIndex][i] = BaseIO.readByte(resAddr);
                    subTypes[selectedIndex][i] = BaseIO.readByte(resAddr);

                    detailKeys[selectedIndex][i] = BaseIO.readUTF(resAddr);
                    detailValues[selectedIndex][i] = BaseIO.readUTF(resAddr);

                    longGrid[selectedIndex][i] = BaseIO.readLong(resAddr);
                    mailboxNames[selectedIndex][i] =
                            BaseUtil.getField(longGrid[selectedIndex][i], 1) + "_" +
                            BaseUtil.getField(longGrid[selectedIndex][i], 2) + "_" +
                            BaseUtil.getField(longGrid[selectedIndex][i], 5) + " " +
                            BaseUtil.getField(longGrid[selectedIndex][i], 11) + ":" +
                            (BaseUtil.getField(longGrid[selectedIndex][i], 12) > 9 ?
                                    BaseUtil.getField(longGrid[selectedIndex][i], 12)
                                            + "" : "0" +
                                    BaseUtil.getField(longGrid[selectedIndex][i], 12));
                }
            }
            layoutMessageDetail();
        } else if (ret == -1) {
            msg = "RESULT_FAIL";
        } else if (ret == -2) {
            msg = "RESULT_NOT_FOUNT";
        } else if (ret == -1007) {
            msg = Localizer.getText(2488, "", null);
        } else if (ret == -1008) {
            msg = Localizer.getText(2493, "", null);
        } else if (ret == -10) {
            msg = Localizer.getText(2478, "", null);
        } else {
            msg = "Error!";
        }
        if (!msg.equals("")) {
            TipDialog.showScrollingText(msg, 1);
        }
    }

    public static void setupEnemyView() {
        enemyRect = new short[]{
                (short) (DialogUi.dialogRect[0] + 5),
                (short) (DialogUi.dialogRect[4] + 5 + DialogUi.rowHeight),
                (short) (DialogUi.dialogRect[2] - 10),
                (short) (DialogUi.dialogRect[5] - 10 - DialogUi.rowHeight)
        };
        battleIndex2 = enemyRect[3];
        int x = TipDialog.getItemWidth(40);
        String[] cmdNames = new String[]{""};
        TagPanels.clearItems("enemyEnelose");
        short[] stackY2 = new short[]{
                DialogUi.dialogRect[0],
                DialogUi.dialogRect[4],
                DialogUi.dialogRect[2],
                DialogUi.dialogRect[5]
        };
        TagPanels.addList("enemyEnelose", stackY2);
        TagPanels.releaseAll();
        for (int i = 0; i < 2; i++) {
            TagPanels.addStyledItem("enemyEnelose", enemyBoxes[i], null, false, (byte) 44);
        }
        MenuBuffer.removeMenu("enemyEnelose", true);
        CommandBuffer.add(cmdNames[0], 40, 2547, 2547, "", x);
        if (MenuBuffer.getEntryCount("enemyEnelose") == 0) {
            String label = cmdNames[0];
            MenuBuffer.addPositionedItem("enemyEnelose", label, DialogUi.dialogRect[0] +
                    DialogUi.dialogRect[2] - x, DialogUi.buttonY);
        }
        battleFlag = 0;
        enemyPending = -1;
    }

    public static int pollBattleGene() {
        int i = ScrollList.processInput("battleGene", battleMode == 0 ? 3 : 2);
        if (ScrollList.getItemCount("battleGene") <= 0 && battleMode == 0) {
            return 1;
        }
        if (i == ScrollList.getItemCount("battleGene") && battleMode == 0) {
            battleMode = 1;
            BaseInput.clearState();
            return 1;
        }
        if (i <= -100) {
            battleMode = 0;
            BaseInput.clearState();
            return 0;
        }
        if (i >= 10000) {
            battleMode = 0;
            BaseInput.clearState();
            return 0;
        }
        return -1;
    }

    public static void readRecordFlags(String resAddr) {
        byte count = BaseIO.readByte(resAddr);
        if (mailIds == null || mailIds.length <= 0) {
            return;
        }
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            long curTime = BaseIO.readLong(resAddr);
            for (int j = 0; j < mailIds.length; j++) {
                if (mailIds[j] == curTime) {
                    byteBuffer[j] = BaseIO.readByte(resAddr);
                    rowFlags[j] = 0;
                    break;
                }
            }
        }
    }
}
