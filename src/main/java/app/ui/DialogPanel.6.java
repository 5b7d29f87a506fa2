package app.ui;

import app.data.ItemStore;
import app.data.Localizer;
import app.net.PacketBuffer;
import app.ui2.ArenaManager;
import scriptAPI.baseAPI.BaseIO;

public class DialogPanel {
	public static byte detailKind;
	public static long draftTime;
	public static String pageKey;
	
	public static short[] bottomRect;
	public static short [][] detailBattleStats;
	public static short [][] detailExtraData;
	public static short [][] detailExtraData2;
	public static short [][][]extraData2;
	public static short [][][]extraData;
	public static short [][][]battleStats;
	
	public static String [][]attrNames;
	public static String []descs;
	public static byte []byteArrayA;
	
	public static String detailName;
	public static String battleResultText;
	public static String []detailAttrNames;
	public static String []detailBattleDescs;
	public static String detailRewardText;
	public static String []detailRewardList;
	public static String [][]battleDescs;
	public static String []rewardTexts;
	public static String [][]rewardLists;
	public static String [][]contents;
	
	public static byte [][]readFlags;
	public static String []nameList;
	
	public static int detailBattleCount;
	public static int detailExtraCount;
	public static int []extraCounts;    
	public static int [] battleCounts; 
	public static int combatCourse;       
	public static int selectedIndex2;
	
	public static long mailId;
	
	public static long ids[][];
	public static byte mailFlags[][];
	
	public static boolean victory;
	public static boolean checkPending;
	
	/**
	 * Scans all 3000 slots of the row without stopping at a negative entry; a negative id is
	 * rejected first so it cannot match an empty slot. ids[type] must already be allocated.
	 */
	public static int findIndex( int type, long id ) {
		if( id < 0 ) {
		    return -1;
		}
		
		for( int i = 0; i < 3000; i++ ) {
			if( ids[ type ][ i ] == id ) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Copies the leading run of ids for one row. The first negative entry ends the run, so a row
	 * with no negative entry yields all 3000; a null table or row yields an empty array.
	 */
	public static long[] getIds( int type ) {
		int size = 0;
		if( ids != null && ids[ type ] != null ) {
			for( int i = 0 ; i < 3000 ; i++ ) {
				if( ids[ type ][ i ] < 0 ) {
					size = i;
					break;
				}
				
				if( i == ( 3000 - 1 ) ) {
					size = 3000;
				}
			}
		}
		
		long[] newIds = new long[ size ];
		for( int i = 0 ; i < size; i++ ) {
			newIds[i] = ids[ type ][ i ];
		}
		

		return newIds;
	}

    /**
     * Counts in one pass and copies in a second, so both passes must use exactly the same
     * predicate or result is over- or under-filled. Only row 0 of mailFlags, readFlags and ids is
     * read, whatever the type.
     */
    public static long[] filterIds(int type, int state) {
        if (mailFlags == null) {
            return new long[0];
        }
        int count = 0;
        for (int i = 0; i < 3000; i++) {
            byte kind = mailFlags[0][i];
            // types 19, 34 and 51 also take the up to four kinds just below them
            boolean inGroup = (type == 19 && kind != 17 && kind != 18) || type == 34 || (type == 51 && kind != 49);
            boolean matches = kind == type
                    || (inGroup && type - kind > 0 && type - kind < 5)
                    || (type == 128 && (kind == 17 || kind == 18 || kind == 49));
            // State 2 accepts any read flag; other values must equal readFlags exactly.
            if (matches && (state == 2 || readFlags[0][i] == state)) {
                count++;
            }
        }
        long[] result = new long[count];
        int next = 0;
        for (int i = 0; i < 3000; i++) {
            byte kind = mailFlags[0][i];
            boolean inGroup = (type == 19 && kind != 17 && kind != 18) || type == 34 || (type == 51 && kind != 49);
            boolean matches = kind == type
                    || (inGroup && type - kind > 0 && type - kind < 5)
                    || (type == 128 && (kind == 17 || kind == 18 || kind == 49));
            if (matches && (state == 2 || readFlags[0][i] == state)) {
                result[next++] = ids[0][i];
            }
        }
        return result;
    }

    /**
     * Returns false and reads nothing from the stream when the id is not in the row. Otherwise the
     * reads below must stay in the sender's exact order, since every field is read from the same
     * stream.
     */
    public static boolean loadEntry(int entryType, long entryId, String typeChoice) {
        int batchRow = findIndex(entryType, entryId);
        if(batchRow >= 0) {
            mailId = ids[entryType][batchRow];
            selectedIndex2 = batchRow;
            byte entryFlag = mailFlags[entryType][batchRow];
            // kinds 16 and 112 carry a full battle report, the others a plain text
            if(entryFlag != 16 && entryFlag != 112) {
                contents[entryType][batchRow] = BaseIO.readUTF(typeChoice);
            } else {
                byteArrayA[batchRow] = BaseIO.readByte(typeChoice);
                nameList[batchRow] = BaseIO.readUTF(typeChoice);
                descs[batchRow] = BaseIO.readUTF(typeChoice);
                byte attrCount = BaseIO.readByte(typeChoice);
                // A negative count gives an empty array and the loop below reads nothing.
                attrNames[batchRow] = new String[Math.max(0, attrCount)];
                for(int i = 0; i < attrCount; ++i) {
                    attrNames[batchRow][i] = BaseIO.readUTF(typeChoice);
                }
                byte descCount = BaseIO.readByte(typeChoice);
                battleDescs[batchRow] = new String[Math.max(0, descCount)];
                for(int i = 0; i < descCount; ++i) {
                    battleDescs[batchRow][i] = BaseIO.readUTF(typeChoice);
                }
                battleCounts[batchRow] = BaseIO.readInt(typeChoice);
                // Stats are only present in the stream when the count is positive; otherwise the
                // slot keeps whatever an earlier load stored there.
                if(battleCounts[batchRow] > 0) {
                    byte statCount = BaseIO.readByte(typeChoice);
                    battleStats[batchRow] = new short[Math.max(0, statCount)][2];
                    for(int i = 0; i < statCount; ++i) {
                        battleStats[batchRow][i][0] = BaseIO.readShort(typeChoice);
                        battleStats[batchRow][i][1] = BaseIO.readShort(typeChoice);
                    }
                }
                extraCounts[batchRow] = BaseIO.readInt(typeChoice);
                // Both extra lists follow only when the count is positive; otherwise the slots
                // keep their earlier contents.
                if(extraCounts[batchRow] > 0) {
                    byte extraCount = BaseIO.readByte(typeChoice);
                    extraData[batchRow] = new short[Math.max(0, extraCount)][2];
                    for(int i = 0; i < extraCount; ++i) {
                        extraData[batchRow][i][0] = BaseIO.readShort(typeChoice);
                        extraData[batchRow][i][1] = BaseIO.readShort(typeChoice);
                    }
                    byte extraCount2 = BaseIO.readByte(typeChoice);
                    extraData2[batchRow] = new short[Math.max(0, extraCount2)][2];
                    for(int i = 0; i < extraCount2; ++i) {
                        extraData2[batchRow][i][0] = BaseIO.readShort(typeChoice);
                        extraData2[batchRow][i][1] = BaseIO.readShort(typeChoice);
                    }
                }
                rewardTexts[batchRow] = BaseIO.readUTF(typeChoice);
                // drop the localized label in front of the reward text
                String prefix = Localizer.text(1670, "di_\u6218\u5229\u54c1", null);
                if(rewardTexts[batchRow].startsWith(prefix)) {
                    rewardTexts[batchRow] = rewardTexts[batchRow].substring(prefix.length(), rewardTexts[batchRow].length());
                }
                byte rewardCount = BaseIO.readByte(typeChoice);
                rewardLists[batchRow] = new String[Math.max(0, rewardCount)];
                for(int i = 0; i < rewardCount; ++i) {
                    rewardLists[batchRow][i] = BaseIO.readUTF(typeChoice);
                }
            }
            // Marks the entry as read once its body has been parsed.
            readFlags[entryType][batchRow] = 1;
            // A trailing flag says whether item data follows in the same stream.
            if(BaseIO.readBoolean(typeChoice)) {
                ItemStore.loadItems(typeChoice);
            }
            return true;
        }
        return false;
    }

    /**
     * Records the id that a later loadDetail reply must match.
     */
    public static void setCheck(boolean pending, long messageId) {
        checkPending = pending;
        mailId = messageId;
    }

    /**
     * A reply for any other id than mailId shows a notice and returns without reading the stream.
     */
    public static void loadDetail(byte detailType, long messageId, String streamKey) {
        if (mailId != messageId) {
            Notice.show(Localizer.text(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
            return;
        }
        detailKind = BaseIO.readByte(streamKey);
        detailName = BaseIO.readUTF(streamKey);
        battleResultText = BaseIO.readUTF(streamKey);
        byte attrCount = BaseIO.readByte(streamKey);
        detailAttrNames = new String[Math.max(0, attrCount)];
        for (int i = 0; i < attrCount; i++) {
            detailAttrNames[i] = BaseIO.readUTF(streamKey);
        }
        byte descCount = BaseIO.readByte(streamKey);
        detailBattleDescs = new String[Math.max(0, descCount)];
        for (int i = 0; i < descCount; i++) {
            detailBattleDescs[i] = BaseIO.readUTF(streamKey);
        }
        detailBattleCount = BaseIO.readInt(streamKey);
        // Cleared first, so a reply with no stats leaves null instead of the previous detail's
        // values.
        detailBattleStats = null;
        if (detailBattleCount > 0) {
            byte statCount = BaseIO.readByte(streamKey);
            detailBattleStats = new short[Math.max(0, statCount)][2];
            for (int i = 0; i < statCount; i++) {
                detailBattleStats[i][0] = BaseIO.readShort(streamKey);
                detailBattleStats[i][1] = BaseIO.readShort(streamKey);
            }
        }
        detailExtraCount = BaseIO.readInt(streamKey);
        // Both extra tables are cleared together, so they are either both from this reply or both
        // null.
        detailExtraData = null;
        detailExtraData2 = null;
        if (detailExtraCount > 0) {
            byte extraCount = BaseIO.readByte(streamKey);
            detailExtraData = new short[Math.max(0, extraCount)][2];
            for (int i = 0; i < extraCount; i++) {
                detailExtraData[i][0] = BaseIO.readShort(streamKey);
                detailExtraData[i][1] = BaseIO.readShort(streamKey);
            }
            byte extraCount2 = BaseIO.readByte(streamKey);
            detailExtraData2 = new short[Math.max(0, extraCount2)][2];
            for (int i = 0; i < extraCount2; i++) {
                detailExtraData2[i][0] = BaseIO.readShort(streamKey);
                detailExtraData2[i][1] = BaseIO.readShort(streamKey);
            }
        }
        detailRewardText = BaseIO.readUTF(streamKey);
        // drop the localized label in front of the reward text
        String prefix = Localizer.text(1670, "di_\u6218\u5229\u54c1", null);
        if (detailRewardText.startsWith(prefix)) {
            detailRewardText = detailRewardText.substring(prefix.length(), detailRewardText.length());
        }
        byte rewardCount = BaseIO.readByte(streamKey);
        detailRewardList = new String[Math.max(0, rewardCount)];
        for (int i = 0; i < rewardCount; i++) {
            detailRewardList[i] = BaseIO.readUTF(streamKey);
        }
        if (BaseIO.readBoolean(streamKey)) {
            ItemStore.loadItems(streamKey);
        }
        // The panel is shown and the state set before victory is checked.
        showDetail();
        ArenaManager.state = 12;
        String result = battleResultText;
        // Victory is only ever set true here, never reset to false, so it stays set after a later
        // non-matching result.
        if (result != null && result.equals("\u6211\u519b\u80dc\u5229!")) {
            victory = true;
        }
    }

    /**
     * Type and mode are truncated to one byte each before sending.
     */
    public static void sendDeleteMessage(int type, int mode, long messageId) {
        BaseIO.openDos("reqDelMsg");
        BaseIO.writeByte("reqDelMsg", (byte)type);
        BaseIO.writeByte("reqDelMsg", (byte)mode);
        BaseIO.writeLong("reqDelMsg", messageId);
        byte[] byteArray = BaseIO.dos2DataArray("reqDelMsg");
        BaseIO.closeDos("reqDelMsg");
        PacketBuffer.add((short)4374, byteArray);
    }

    /**
     * Id is truncated to one byte; the three strings are written in this order after it.
     */
    public static void sendMessage(int id, String messageBody, String recipient, String replyData) {
        BaseIO.openDos("reqSendMsg");
        BaseIO.writeByte("reqSendMsg", (byte)id);
        BaseIO.writeUTF("reqSendMsg", messageBody);
        BaseIO.writeUTF("reqSendMsg", recipient);
        BaseIO.writeUTF("reqSendMsg", replyData);
        byte[] replyMessage = BaseIO.dos2DataArray("reqSendMsg");
        BaseIO.closeDos("reqSendMsg");
        PacketBuffer.add((short)4376, replyMessage);
    }

    /**
     * Stores the id in mailId before sending, so the detail reply for this message passes the
     * check in loadDetail.
     */
    public static void sendCheckCourse(long messageId, int courseId) {
        combatCourse = courseId;
        mailId = messageId;
        BaseIO.openDos("reqCheckCourseOfCombat");
        BaseIO.writeLong("reqCheckCourseOfCombat", messageId);
        // Course ids outside the short range are truncated.
        BaseIO.writeShort("reqCheckCourseOfCombat", (short)courseId);
        byte[] courseMessage = BaseIO.dos2DataArray("reqCheckCourseOfCombat");
        BaseIO.closeDos("reqCheckCourseOfCombat");
        PacketBuffer.add((short)4381, courseMessage);
    }
}
