/*
 * Sends three requests and decodes their replies into MailData. Each request clears its time field
 * and its handler stamps the current time. Only a result of 0 lets a handler read the rest, which
 * must be read in the exact order the server sends it.
 */
package app.net.building;

import app.data.GameSettings;
import app.data.table.MailData;
import app.data.table.TaskTable;
import app.net.PacketBuffer;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class WorksBuildingProtocol {

	public static long infoResponseTime,levelUpTime,rewardTime;	
	public static int infoResult,levelUpResult,rewardResult;
	public static String infoMessage,levelUpMessage,rewardMessage;
	public static void requestInfo() {
		BaseUtil.getCurTime();
		infoResponseTime = 0;
		BaseIO.openDos("REQ_GONGBU_INFO");
		byte[] data = BaseIO.dos2DataArray("REQ_GONGBU_INFO");
		BaseIO.closeDos("REQ_GONGBU_INFO");
		PacketBuffer.add((short) 25440, data);
	}
	public static void handleInfoResponse(String info) {
		infoResponseTime = BaseUtil.getCurTime();
		infoResult = BaseIO.readByte(info);
		infoMessage = BaseIO.readUTF(info);
		if (infoResult == 0) {
			MailData.load(info);
		}	
	}
	
	/**
	 * Sends aId, bId and aType as one byte each, so any value above 127 wraps.
	 */
	public static void requestLevelUp(int aId,int bId,int aType){
		BaseUtil.getCurTime();
		levelUpTime = 0;
		BaseIO.openDos("REQ_HOUSE_LEVELUP");
		BaseIO.writeByte("REQ_HOUSE_LEVELUP", (byte)aId);
		BaseIO.writeByte("REQ_HOUSE_LEVELUP", (byte)bId);
		BaseIO.writeByte("REQ_HOUSE_LEVELUP", (byte)aType);
		byte[] data = BaseIO.dos2DataArray("REQ_HOUSE_LEVELUP");
		BaseIO.closeDos("REQ_HOUSE_LEVELUP");
		PacketBuffer.add((short) 25441, data);
	}
	public static void handleLevelUpResponse(String info){
		levelUpTime = BaseUtil.getCurTime();
		levelUpResult = BaseIO.readByte(info);
		levelUpMessage = BaseIO.readUTF(info);
		if(levelUpResult == 0){
			// The updated record comes first, then the server time, then an int that is stored in
			// MailData.id and also passed to TaskTable.setRound.
			MailData.updateOne(info);
			GameSettings.setServerTime(BaseIO.readLong(info));
			TaskTable.setRound(MailData.id = BaseIO.readInt(info));
		}
	}
	
	/**
	 * The payload is two bytes followed by an eight-byte long.
	 */
	public static void requestReward(int aId,int aType,long aResourceId){
		BaseUtil.getCurTime();
		rewardTime = 0;
		BaseIO.openDos("REQ_HOUSE_REWARD");
		BaseIO.writeByte("REQ_HOUSE_REWARD", (byte)aId);
		BaseIO.writeByte("REQ_HOUSE_REWARD", (byte)aType);
		BaseIO.writeLong("REQ_HOUSE_REWARD", aResourceId);
		byte[] data = BaseIO.dos2DataArray("REQ_HOUSE_REWARD");
		BaseIO.closeDos("REQ_HOUSE_REWARD");
		PacketBuffer.add((short) 25442, data);		
	}
	public static void handleRewardResponse(String info){
		rewardTime = BaseUtil.getCurTime();
		rewardResult = BaseIO.readByte(info);
		rewardMessage = BaseIO.readUTF(info);
		if(rewardResult == 0){
			// Unlike a level-up reply, a reward reply carries only the updated record, with no
			// server time or round.
			MailData.updateOne(info);
		}
	}
	
}
