package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.SaveData;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.ui2.CityScreen;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

/**
 * Static holder for clan-brother, fief, lord and city state plus the readers and screens that use
 * it; packet readers overwrite these fields as replies arrive, so every field reflects the last
 * reply read.
 */
public class ClanBrotherData
{

    public static String[][] memberNames;
    public static int[] cityMax;
    public static byte[][] memberGenders;
    public static String bufferText;
    public static boolean flagOne;
    public static byte[][] memberLevels;
    public static String cityName;
    public static String[][] memberDescriptions;
    public static String[] fiefNames;
    public static long[][] armySlots;
    public static long[] fiefIds;
    public static String[][] cachedStringTable;
    public static byte[] fiefLevels;
    public static byte[][] cachedByteTable;
    public static String[] fiefTitles;
    public static byte[] brotherFlags;
    public static boolean brotherRequesting;
    public static short[] brotherPosX;
    public static String kingName;
    public static short[] fiefSizes;
    public static long cooldownTime;
    public static byte lordClass;
    public static byte blinkState;
    public static byte fiefType;
    public static byte masterPending;
    public static String clanName;
    public static boolean requestPending;
    public static String choseText;
    public static byte currentMode;
    public static long createTime;
    public static int levelValue;
    public static String lordRemark;
    public static String getSourceTitle;
    public static String armyName;
    public static byte armyRank;
    public static byte applyState;
    public static long contribution;
    public static short bannerState;
    public static boolean armyFlagged;
    public static byte dismissState;
    public static byte armyFlag;
    public static long[] brotherIds;
    public static long battleMerit;
    public static boolean relationPending;
    public static short achieveHidden;
    public static byte actionKind;
    public static short lordLosses;
    public static byte cityIndex;
    public static byte cityCount;
    public static short[] btnRectB;
    public static long[] cityCosts;
    public static byte[] cityRace;
    public static byte subState;
    public static String[] cityNames;
    public static short[] cellBounds;
    public static short[] cityStates;
    public static byte[] cityFlags;
    public static byte relationPhase;
    public static int actionMode;
    public static byte[] cityBonusType;
    public static byte defaultRole;
    public static byte[] buffer;
    public static int[] cityXs;
    public static short[] bgRect;
    public static byte phase;
    public static int[] blinkTimes;
    public static byte buttonState;
    public static int[] attrA;
    public static boolean cityAllowed;
    public static int[] attrB;
    public static int lastIndex;
    public static int[] attrC;
    public static short[] barBounds;
    public static int[] attrD;
    public static short[] cityTimes;
    public static boolean blocked;
    public static byte confirmState;
    public static short[] cityMarks;
    public static long[][] bondTable;
    public static String[] cityTitles;
    public static String[][] bondNames;
    public static byte[] byteA;
    public static byte[][] bondGender;
    public static String[] cityTags;
    public static byte[][] bondLevels;
    public static String[] cityNotes;
    public static String[][] bondTitles;
    public static short[] cityRanks;
    public static long[] cityGains;
    public static long[][] bondValues;
    public static int[] cityLimits;
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int rowHeight = screenWidth * 5 / 240;
    public static int chatHeight;
    public static int chatY;
    public static int listIndex;
    public static String mailContent;
    public static String mailTitle;
    public static long lastRequestTime;

    public static void drawBrotherBattleList()
    {
        // currentMode must be 0, 1 or 2; it picks both this panel width and the row of the bond
        // tables drawn below, so any other value throws.
        short worldMenuWidth = new short[]{203, 220, 8859}[currentMode];
        DialogUi.drawDialogPanel(worldMenuWidth);
        // While masterPending is 1 the menu is drawn in its alternate state and no row is
        // highlighted as selected.
        MenuBuffer.drawMenu("broMana", masterPending == 1, false);
        // The list is drawn only when it has rows and no request is outstanding; otherwise the
        // empty or "requesting" text is shown instead.
        if(ScrollList.getItemCount("broMana") > 0 && !requestPending)
        {
            // Bounds layout: x, y, width, height, scroll offset, total content height.
            short bounds[] = ScrollList.getItemBounds("broMana");
            short x = bounds[0];
            short y = bounds[1];
            short width = bounds[2];
            short height = bounds[3];
            short scrollOffset = bounds[4];
            short contentHeight = bounds[5];
            boolean hasScrollbar = ScrollList.drawScrollBar("broMana", x + width, y + 5, height - 10);
            // With no scrollbar the 20 pixels it would take are given back to the rows.
            width += hasScrollbar ? 0 : 20;
            // Row height is the content height shared evenly minus a 3 pixel gap, e.g. content 300
            // over 5 rows gives 57.
            int itemHeight = contentHeight / ScrollList.getItemCount("broMana") - 3;
            // Saved so the caller's clip is restored after the rows are clipped to the list area.
            int clip[] = BasePaint.getClip();
            BasePaint.setClip(x, y, width, height);
            // Row data is read from the bond tables, so their row for currentMode must hold at
            // least as many entries as the list has items.
            for(int index = 0; index < ScrollList.getItemCount("broMana"); index++)
            {
                int offset = ScrollList.getItemOffset("broMana", index);
                // Only rows overlapping the visible window are drawn; a row starting above
                // scrollOffset still draws while any of its height is visible.
                if(offset + itemHeight - scrollOffset > 0 && offset - scrollOffset <= height)
                {
                    boolean selected = ScrollList.getSelected("broMana") == index && masterPending == 0;
                    TipDialog.drawFramedBox(5, x, y + offset - scrollOffset, width, itemHeight);
                    int rowY = (y - scrollOffset) + offset;
                    String name = bondNames[currentMode][index];
                    String title = bondTitles[currentMode][index];
                    byte level = bondLevels[currentMode][index];
                    // A nonzero gender byte selects the first label, zero the second.
                    String detail = bondGender[currentMode][index] != 0 ? Localizer.getText(221, "di_\u7537", null) : Localizer.getText(222, "di_\u5973", null);
                    detail = "  " + detail + " (" + title + " " + level + Localizer.getText(1586, "di_\u7ea7", null) + ")";
                    TipDialog.drawShadowText(name, x + 5, rowY + (itemHeight - fontHeight) / 2, 8321219, 0, 0);
                    // The detail starts 10 pixels right of the end of the name.
                    TipDialog.drawShadowText(detail, (x + 15 + BasePaint.getStringWidth(name)) - 5, rowY + (itemHeight - fontHeight) / 2, 3381657, 0, 0);
                    // The selection frame extends 2 pixels sideways and 3 vertically beyond the
                    // row.
                    if(selected)
                        TipDialog.drawFramedBox(3, x - 2, rowY - 3, width + 4, itemHeight + 6);
                }
            }

            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }else
        {
            int textId = 5;
            // Default text is the empty-list message; a pending request replaces it below.
            String text = "di_\u5217\u8868\u4e3a\u7a7a";
            if(requestPending)
            {
                textId = 219;
                text = "di_\u8bf7\u6c42\u4e2d";
            }
            text = Localizer.getText(textId, text, null);
            TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
            TipDialog.drawShadowText(text, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, 8321219, 0, 0);
        }
    }

    public static void closeMenu()
    {
        // Draws the mail compose panel; openMailPanel must have run first so the "mail" menu,
        // chatHeight and the mail strings are set.
        DialogUi.drawDialogPanel((short)230);
        TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10);
        MenuBuffer.display("mail", true);
        // Vertical layout splits the space left after three item-height rows into four equal gaps;
        // label n sits after n gaps and n-1 rows, matching the input positions set in
        // openMailPanel.
        TipDialog.drawColoredString((Localizer.getText(169, "di_\u540d\u5b57", null)) + "\uFF1A" + getSourceTitle, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + (((DialogUi.dialogRect[5] - (TipDialog.getItemHeight(11) * 3)) / 4)), 0, 3381657);
        TipDialog.drawColoredString((Localizer.getText(1661, "di_\u6807\u9898", null)) + "\uFF1A", DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + (2 * ((DialogUi.dialogRect[5] - (TipDialog.getItemHeight(11) * 3)) / 4)) + TipDialog.getItemHeight(11) + (TipDialog.getItemHeight(11) - BasePaint.getFontHeight()) / 2, 0, 3381657);
        TipDialog.drawColoredString((Localizer.getText(170, "di_\u5185\u5bb9", null)) + "\uFF1A", DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + (3 * ((DialogUi.dialogRect[5] - (TipDialog.getItemHeight(11) * 3)) / 4)) + (2 * TipDialog.getItemHeight(11)) + (TipDialog.getItemHeight(11) - BasePaint.getFontHeight()) / 2, 0, 3381657);
        int mailTitleX = MenuBuffer.getItemX("mail", "mail_inputTitle");
        int mailTitleY = MenuBuffer.getItemY("mail", "mail_inputTitle");
        // Platform form 3 draws the inputs with TipPanel and highlights the one that has focus;
        // other platforms draw only nonempty text.
        if(BaseExt.getCurPatForm() == 3)
        {
            int x = MenuBuffer.getItemX("mail", "mail_inputCont");
            // Centers the text row on the input box height; both offsets use the same formula.
            int y1Add = (fontHeight - TipDialog.getItemHeight(11)) / 2;
            int y2Add = (fontHeight - TipDialog.getItemHeight(11)) / 2;
            int y2 = MenuBuffer.getItemY("mail", "mail_inputCont");
            int halfWidth = chatHeight / 2;
            int clip[] = BasePaint.getClip();
            BasePaint.setColor(16383799);
            // Text width is half the dialog inner width minus a 10 pixel margin, matching the
            // half-width inputs.
            TipPanel.drawClippedText(mailTitle, x, mailTitleY - y1Add, (chatHeight / 2) - 10, 16383799, MenuBuffer.getSelected("mail") == 0);
            TipPanel.drawClippedText(mailContent, x, y2 - y2Add, (chatHeight / 2) - 10, 16383799, MenuBuffer.getSelected("mail") == 1);
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else
        {
            // mailTitle and mailContent must be non-null here or equals throws.
            if(!mailTitle.equals(""))
                TipDialog.drawClippedText(mailTitle, mailTitleX + 5, mailTitleY + (TipDialog.getItemHeight(11) - BasePaint.getFontHeight()) / 2, (chatHeight / 2) - 20, 16383799);
            if(!mailContent.equals(""))
            {
                int contX = MenuBuffer.getItemX("mail", "mail_inputCont");
                int contY = MenuBuffer.getItemY("mail", "mail_inputCont");
                TipDialog.drawClippedText(mailContent, contX + 5, contY + (TipDialog.getItemHeight(11) - BasePaint.getFontHeight()) / 2, (chatHeight / 2) - 20, 16383799);
            }
        }
    }

    public static void requestBrotherBattleReportList(int dismissreward)
    {
        // The stream is opened, filled, turned into bytes and closed under one name before the
        // bytes are queued as packet 6150.
        BaseIO.openDos("reqClanBrotherBattleReportList");
        // Only the low 8 bits of the argument are sent.
        BaseIO.writeByte("reqClanBrotherBattleReportList", (byte)dismissreward);
        byte data[] = BaseIO.dos2DataArray("reqClanBrotherBattleReportList");
        BaseIO.closeDos("reqClanBrotherBattleReportList");
        PacketBuffer.add((short)6150, data);
    }

    public static void readLordList(String packetID)
    {
        // Reply layout: status byte; on 0, two strings, a count byte, then per entry id, name,
        // level, title, flag, x position and size.
        int result = BaseIO.readByte(packetID);
        if(result == 0)
        {
            bufferText = BaseIO.readUTF(packetID);
            cityName = BaseIO.readUTF(packetID);
            // Count is read as a signed byte, so every fief array is resized to match it and a
            // negative value would throw.
            int count = BaseIO.readByte(packetID);
            fiefNames = new String[count];
            fiefLevels = new byte[count];
            fiefTitles = new String[count];
            brotherFlags = new byte[count];
            fiefIds = new long[count];
            brotherPosX = new short[count];
            fiefSizes = new short[count];
            for(int i = 0; i < count; i++)
            {
                fiefIds[i] = BaseIO.readLong(packetID);
                fiefNames[i] = BaseIO.readUTF(packetID);
                fiefLevels[i] = BaseIO.readByte(packetID);
                fiefTitles[i] = BaseIO.readUTF(packetID);
                brotherFlags[i] = BaseIO.readByte(packetID);
                brotherPosX[i] = BaseIO.readShort(packetID);
                fiefSizes[i] = BaseIO.readShort(packetID);
            }

            // Loading succeeded, so the wait tip is hidden and the panel switches to mode 3 before
            // the list is built.
            TipDialog.setVisible(false);
            ClanBrotherData.actionMode = 3;
            BuildPanel2.initItemList(0, 3);
        }else
        {
            TipDialog.showWarning("\u6CA1\u6709\u6B64\u541B\u4E3B");
        }
    }

    /**
     * Only copies arguments into the static lord fields; several parameters are accepted and not
     * stored.
     */
    public static void sendBigRequest(String name, byte grade, long bounty, byte dismissreward, byte bread, String flyContact, String cateringContact, long h, int cum, String clan, long kick, short killKing, byte host, byte teacherGrade, long u, byte v, String vip, byte peace, short z, short merchant, short vassal)
    {
        kingName = name;
        cooldownTime = bounty;
        lordClass = grade;
        fiefType = bread;
        clanName = flyContact;
        choseText = cateringContact;
        createTime = h;
        levelValue = cum;
        lordRemark = clan;
        contribution = kick;
        bannerState = killKing;
        dismissState = host;
        battleMerit = u;
        armyFlag = v;
        armyName = vip;
        armyRank = peace;
        achieveHidden = merchant;
        lordLosses = vassal;
    }

    public static void readSiegeState(String packetID)
    {
        // Slots are prepared before readFief fills one with the slot index taken from the packet.
        allocateSlotsB();
        readFief(BaseIO.readByte(packetID), packetID);
    }

    public static void readMemberList(String packetID)
    {
        // listType indexes the three member lists and must be 0 to 2; types 0 and 1 fill a choose
        // list, type 2 opens the member choice.
        byte listType = BaseIO.readByte(packetID);
        byte count = BaseIO.readByte(packetID);
        // The three-slot outer arrays are created once and kept until clearMemberData nulls them,
        // so earlier list types survive later reads.
        if(bondValues == null)
        {
            bondValues = new long[3][];
            memberNames = new String[3][];
            memberGenders = new byte[3][];
            memberLevels = new byte[3][];
            memberDescriptions = new String[3][];
        }
        bondValues[listType] = new long[count];
        memberNames[listType] = new String[count];
        memberGenders[listType] = new byte[count];
        memberLevels[listType] = new byte[count];
        memberDescriptions[listType] = new String[count];
        for(int i = 0; i < count; i++)
        {
            bondValues[listType][i] = BaseIO.readLong(packetID);
            memberNames[listType][i] = BaseIO.readUTF(packetID);
            // A short field in each entry is read and discarded to keep the stream aligned.
            BaseIO.readShort(packetID);
            memberGenders[listType][i] = BaseIO.readByte(packetID);
            memberLevels[listType][i] = BaseIO.readByte(packetID);
            memberDescriptions[listType][i] = BaseIO.readUTF(packetID);
        }

        if(listType < 2)
        {
            fillChooseList(listType);
            return;
        }else
        {
            flagOne = false;
            chooseMember();
            return;
        }
    }

    public static void setPanelMode(int panelMode)
    {
        // Only modes 0, 4, 6, 8 and 9 act; any other value is just stored.
        subState = (byte)panelMode;
        if(subState == 0)
        {
            deleteRelation();
            return;
        }
        if(subState == 4)
        {
            resetAndRefresh(0);
            return;
        }
        if(subState == 6)
        {
            drawFindKing();
            return;
        }
        if(subState == 8)
        {
            DialogUi.showIlluDialog(DialogUi.responseTexts[8], (short)8313, null, 0);
            return;
        }
        if(subState == 9)
        {
            DialogUi.showIlluDialog(DialogUi.responseTexts[29], (short)8313, null, 0);
            return;
        } else
        {
            return;
        }
    }

    public static void clearMemberData()
    {
        ClanBrotherData.bondValues = null;
        ClanBrotherData.memberNames = null;
        ClanBrotherData.memberGenders = null;
        ClanBrotherData.memberLevels = null;
        // Nulling the outer arrays makes the next readMemberList allocate fresh three-slot tables.
        memberDescriptions = null;
    }

    public static void readRecordList(String packetID)
    {
        // Tables are allocated before indexing by tab, which must be a valid slot index.
        allocateSlotsA();
        byte tab = BaseIO.readByte(packetID);
        byte count = BaseIO.readByte(packetID);
        armySlots[tab] = new long[count];
        cachedStringTable[tab] = new String[count];
        cachedByteTable[tab] = new byte[count];
        for(int i = 0; i < count; i++)
        {
            armySlots[tab][i] = BaseIO.readLong(packetID);
            cachedStringTable[tab][i] = BaseIO.readUTF(packetID);
            cachedByteTable[tab][i] = BaseIO.readByte(packetID);
        }

        // The army view is drawn with the new tab data before the flag is cleared.
        drawArmyAct();
        armyFlagged = false;
    }

    public static void setCategory(int category)
    {
        confirmState = (byte)category;
    }

    public static void readSocialUpdate(String packetID)
    {
        BaseUtil.println(Localizer.getText(1127, "di_\u8054\u7f51\u66f4\u65b0\u793e\u4ea4", null));
        // Each entry starts with a kind byte; kinds 1, 2 and 4 carry a short value, the others
        // carry nothing, and unknown kinds are skipped with no data consumed.
        byte count = BaseIO.readByte(packetID);
        for(int i = 0; i < count; i++)
        {
            byte kind = BaseIO.readByte(packetID);
            if(kind == 1)
            {
                int previousA = SaveData.getLevelA();
                SaveData.setLevelA(BaseIO.readShort(packetID));
                // A tab is flagged only when the value actually changed.
                if(previousA != SaveData.getLevelA())
                    CityScreen.setPendingTab(1);
                continue;
            }

            if(kind == 2)
            {
                int previousB = SaveData.getLevelB();
                SaveData.setLevelB(BaseIO.readShort(packetID));
                if(previousB != SaveData.getLevelB())
                    CityScreen.setPendingTab(1);
                continue;
            }

            if(kind == 3)
            {
                SaveData.markPending(3);
                continue;
            }

            if(kind == 4)
            {
                int previousRank = SaveData.getRank();
                SaveData.setRank(BaseIO.readShort(packetID));
                if(previousRank != SaveData.getRank())
                    CityScreen.setPendingTab(2);
                continue;
            }

            if(kind == 5)
            {
                SaveData.markPending(4);
                continue;
            }

            if(kind == 6)
            {
                SaveData.markPending(2);
                continue;
            }

            if(kind == 7)
            {
                SaveData.markPending(0);
                continue;
            }

            if(kind == 8)
                SaveData.markPending(1);
        }

        // Two booleans always follow the entry list, so every entry must be consumed exactly for
        // these to line up.
        SaveData.setFlagU(BaseIO.readBoolean(packetID));
        SaveData.setFlagV(BaseIO.readBoolean(packetID));
    }

    public static void readMailResult(String packetID)
    {
        byte result = BaseIO.readByte(packetID);
        byte action = BaseIO.readByte(packetID);
        TipDialog.setVisible(false);
        // On success action 0 means added and reads three records; any other action means deleted
        // and reads one.
        if(result == 0)
        {
            if(action == 0)
            {
                TipDialog.showScrollingText(Localizer.getText(1099, "di_\u63d0\u793a\u6dfb\u52a0\u6210\u529f", null), 1);
                relationPhase = 0;
                SaveData.readRecord(packetID);
                SaveData.readRecord(packetID);
                SaveData.readRecord(packetID);
                // Ids are reread after the records so brotherIds reflects the updated list at
                // lastIndex.
                brotherIds = SaveData.getIds(lastIndex);
            } else
            {
                TipDialog.showScrollingText(Localizer.getText(1100, "di_\u63d0\u793a\u5220\u9664\u6210\u529f", null), 1);
                SaveData.readRecord(packetID);
                brotherIds = SaveData.getIds(lastIndex);
                deleteRelation();
            }
            // The relation layout is rebuilt only when scene 20 is showing.
            if(GameFlow.getScene() == 20)
                layoutRelation();
        } else
        {
            // Codes -1 to -7 each map to a message; any other failure shows an empty text.
            String message = "";
            if(result == -1)
            {
                message = Localizer.getText(1101, "di_\u63d0\u793a\u6807\u541b\u4e0d\u5728", null);
            } else if(result == -2)
            {
                message = Localizer.getText(1102, "di_\u63d0\u793a\u540d\u989d\u4e0d\u8db3", null);
            } else if(result == -3)
            {
                message = Localizer.getText(1103, "di_\u63d0\u793a\u5df2\u6709\u5173\u7cfb", null);
            } else if(result == -4)
            {
                message = Localizer.getText(1104, "di_\u63d0\u793a\u5bf9\u8c61\u81ea\u5df1", null);
            } else if(result == -5)
            {
                message = Localizer.getText(1105, "di_\u63d0\u793a\u4ec7\u4e0d\u80fdNPC", null);
            } else if(result == -6)
            {
                message = Localizer.getText(1106, "di_\u63d0\u793a\u4ec7\u4e0d\u80fd\u7ed3", null);
            } else if(result == -7)
                message = Localizer.getText(1107, "di_\u63d0\u793a\u4ec7\u4e0d\u80fd\u5e08", null);
            TipDialog.showScrollingText(message, 1);
        }
    }

    public static void requestSocialInfo(int type)
    {
        BaseIO.openDos("reqSocialInfo");
        BaseIO.writeByte("reqSocialInfo", (byte)type);
        byte[] data = BaseIO.dos2DataArray("reqSocialInfo");
        BaseIO.closeDos("reqSocialInfo");
        PacketBuffer.add((short)6144, data);
        // Cleared so the next battle result reply sets a fresh time.
        lastRequestTime = 0L;
    }

    public static void openMailPanel(String genName)
    {
        getSourceTitle = genName;
        String ids[] = {
"mail_inputTitle", "mail_inputCont", "mail_send", "mail_return"
        };
        // Input width and height come from the current dialog rectangle, so it must be laid out
        // before this runs.
        chatHeight = DialogUi.dialogRect[2] - 10;
        chatY = DialogUi.dialogRect[5] - 10;
        // Four equal gaps around three item-height rows, as used by closeMenu when drawing the
        // labels.
        int gap = (DialogUi.dialogRect[5] - (TipDialog.getItemHeight(11) * 3)) / 4;
        int titleWidth = TipDialog.getItemWidth(40);
        // The old menu is removed before commands are added so the group is rebuilt from scratch.
        MenuBuffer.removeMenu("mail", true);
        CommandBuffer.add(ids[0], 11, -1, -1, "", chatHeight / 2);
        CommandBuffer.add(ids[1], 11, -1, -1, "", chatHeight / 2);
        CommandBuffer.add(ids[2], 40, 2833, 2833, "", titleWidth);
        CommandBuffer.add(ids[3], 40, 2547, 2547, "", titleWidth);
        // Items are positioned only when the group is newly added, which returns 0.
        if(MenuBuffer.addGroup("mail") == 0)
        {
            // Inputs start right of their label width, 10 pixels inside the dialog.
            MenuBuffer.addPositionedItem("mail", ids[0], 10 + DialogUi.dialogRect[0] + BasePaint.getStringWidth("\u6807\u9898\uff1A"), DialogUi.dialogRect[4] + (2 * gap) + TipDialog.getItemHeight(11));
            MenuBuffer.addPositionedItem("mail", ids[1], 10 + DialogUi.dialogRect[0] + BasePaint.getStringWidth("\u5185\u5BB9\uff1A"), DialogUi.dialogRect[4] + (3 * gap) + (2 * TipDialog.getItemHeight(11)));
            MenuBuffer.addPositionedItem("mail", ids[2], DialogUi.dialogRect[0], DialogUi.buttonY);
            // The return button is right-aligned to the dialog's right edge.
            MenuBuffer.addPositionedItem("mail", ids[3], (DialogUi.dialogRect[0] + DialogUi.dialogRect[2]) - titleWidth, DialogUi.buttonY);
        }
    }

    public static void readKingCityState(String packetID)
    {
        allocateSlotsB();
        // Always reads into slot 2 rather than taking the slot from the packet.
        readFief(2, packetID);
    }

    public static void clearBattleData()
    {
        bondTable = null;
        bondNames = null;
        bondGender = null;
        bondLevels = null;
        bondTitles = null;
    }

    public static void readInviteReply(String packetID)
    {
        if(BaseIO.readByte(packetID) == 0)
        {
            TipDialog.setVisible(false);
        } else
        {
            TipDialog.showWarning(Localizer.getText(1108, "di_\u63d0\u793a\u9080\u8bf7\u5931\u8d25", null));
        }
    }

    public static void refreshCurrentPage()
    {
        if(phase == 0)
        {
            actionMode = 2;
            // Phase 0 passes every per-city field at buttonState, so all city arrays must hold at
            // least buttonState+1 entries.
            CityPanel2.applyRequestState(cityNames[buttonState], cityTitles[buttonState], byteA[buttonState], cityTags[buttonState], cityNotes[buttonState], cityCosts[buttonState], cityXs[buttonState], blinkTimes[buttonState], attrA[buttonState], attrB[buttonState], cellBounds[buttonState], cityStates[buttonState], attrC[buttonState], attrD[buttonState], cityRace[buttonState], cityFlags[buttonState], cityBonusType[buttonState], buffer[buttonState], cityTimes[buttonState], cityMarks[buttonState], false, "", (byte)-1, null, null);
            CityPanel2.setRequestTarget(cityRanks[buttonState], cityGains[buttonState], cityLimits[buttonState], cityMax[buttonState]);
            CityPanel2.showMainMenu();
        } else
        if(phase == 1)
            if(MenuBuffer.getSelected("king_citylist") == 0)
            {
                // Previous is allowed only above city 1 and next only below cityCount, so the
                // index stays between 1 and cityCount.
                if(cityIndex > 1)
                {
                    cityAllowed = true;
                    ScrollList.removeList("king_citylist");
                    requestDelete(cooldownTime, null, cityIndex - 1);
                }
            } else
            if(MenuBuffer.getSelected("king_citylist") == 1)
            {
                if(cityIndex < cityCount)
                {
                    cityAllowed = true;
                    ScrollList.removeList("king_citylist");
                    requestDelete(cooldownTime, null, cityIndex + 1);
                }
            } else
            if(MenuBuffer.getSelected("king_citylist") == 2)
            {
                MenuBuffer.removeMenu("king_citylist", true);
                ScrollList.removeList("king_citylist");
                actionMode = 0;
                drawKingInfo(defaultRole);
            }
    }

    public static void readBrotherBattleResult(String packetID)
    {
        // Stamps the reply time, which requestSocialInfo clears.
        lastRequestTime = BaseUtil.getCurTime();
        TipDialog.setVisible(false);
        int recordType = SaveData.readRecord(packetID);
        // confirmState 0 rebuilds the layout matching the record type; state 1 copies group 0 into
        // the mail chooser arrays.
        if(confirmState == 0)
        {
            // Types below 3 refresh relations only while expedition output is nonzero; type 5
            // always does.
            if(recordType < 3)
            {
                if(ExpeditionPanel.outputCount != 0)
                {
                    relationPending = false;
                    layoutRelation();
                }
            } else
            if(recordType == 4)
            {
                brotherRequesting = false;
                layoutTeacherStudent();
            } else
            if(recordType == 3)
            {
                blocked = false;
                layoutBrother();
            } else
            if(recordType == 5)
            {
                relationPending = false;
                layoutRelation();
            }
        } else
        if(confirmState == 1)
        {
            int length = SaveData.getIds(0).length;
            // An empty group leaves choiceList null while the other mail arrays keep their
            // previous values.
            if(length == 0)
            {
                MailScreen.choiceList = null;
            } else
            {
                MailScreen.choiceList = new String[length];
                MailScreen.dataBuffer = new byte[length];
                MailScreen.fileBuffer = new byte[length];
                MailScreen.enemyLoseNames = new String[length];
                for(int i = 0; i < length; i++)
                {
                    long brotherId = SaveData.getIds(0)[i];
                    MailScreen.choiceList[i] = SaveData.getName(0, brotherId);
                    MailScreen.dataBuffer[i] = (byte)SaveData.getKind(0, brotherId);
                    MailScreen.fileBuffer[i] = (byte)SaveData.getCount(0, brotherId);
                    MailScreen.enemyLoseNames[i] = SaveData.getText(0, brotherId);
                }
            }
            MailScreen.setMailData(MailScreen.choiceList, MailScreen.dataBuffer, MailScreen.fileBuffer, MailScreen.enemyLoseNames);
            MailScreen.onMailerChosen();
            MailScreen.loaded = false;
        }
        // With no expedition output, a name already in group 2 blocks the expedition and shows a
        // warning; otherwise it starts at phase 6.
        if(ExpeditionPanel.outputCount == 0)
        {
            brotherIds = SaveData.getIds(2);
            if(brotherIds != null)
            {
                // nextFlag stays true after a match because the loop breaks; with a null id list
                // it keeps its earlier value.
                for(int i = 0; i < brotherIds.length; i++)
                    if(ExpeditionPanel.rewardDesc.equals(SaveData.getName(2, brotherIds[i])))
                    {
                        ExpeditionPanel.nextFlag = true;
                        break;
                    } else
                    {
                        ExpeditionPanel.nextFlag = false;
                    }

            }
            if(ExpeditionPanel.nextFlag)
            {
                TipDialog.showWarning(Localizer.getText(1098, "di_\u63d0\u793a\u65e0\u6cd5\u4ec7\u5c01", null));
            } else
            {
                ExpeditionPanel.startExpedition(null, 6, ExpeditionPanel.nodeTime, ExpeditionPanel.headerText);
                ExpeditionPanel.battlePhase = 6;
            }
        }
    }
}
