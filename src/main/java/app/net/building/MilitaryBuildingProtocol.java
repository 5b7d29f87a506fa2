/*
 * Sends two requests and decodes their replies, reloading GroupData on success. Each request
 * clears its time field and the matching handler stamps it with the current time, so 0 means a
 * reply is still pending. Replies are read field by field in the order the server sends them.
 */
package app.net.building;

import app.data.GameSettings;
import app.data.table.GroupData;
import app.net.PacketBuffer;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class MilitaryBuildingProtocol {
	public static long infoResponseTime, refreshTime;
	public static int infoResult, refreshResult;
	public static String infoMessage, refreshMessage;
	
	public static void requestInfo() {
		BaseUtil.getCurTime();
		infoResponseTime = 0;
		BaseIO.openDos("REQ_BINGBU_INFO");
		byte[] data = BaseIO.dos2DataArray("REQ_BINGBU_INFO");
		BaseIO.closeDos("REQ_BINGBU_INFO");
		PacketBuffer.add((short) 25424, data);
	}
	public static void handleInfoResponse(String info) {
		infoResponseTime = BaseUtil.getCurTime();
		infoResult = BaseIO.readByte(info);
		infoMessage = BaseIO.readUTF(info);
		if (infoResult == 0) {
			GroupData.load(info);
		}
	}
	
	/**
	 * The payload is armType, then index, then itemId as a short, which is not the parameter
	 * order.
	 */
	public static void requestRefresh(short itemId, int armType, int index) {
		BaseUtil.getCurTime();
		refreshTime = 0;
		BaseIO.openDos("REQ_BINGBU_REFRESH");
		BaseIO.writeByte("REQ_BINGBU_REFRESH", (byte)armType);
		BaseIO.writeByte("REQ_BINGBU_REFRESH", (byte)index);
		BaseIO.writeShort("REQ_BINGBU_REFRESH", itemId);		
		byte[] data = BaseIO.dos2DataArray("REQ_BINGBU_REFRESH");
		BaseIO.closeDos("REQ_BINGBU_REFRESH");
		PacketBuffer.add((short) 25425, data);
	}
	public static void handleRefreshResponse(String info) {
		refreshTime = BaseUtil.getCurTime();
		refreshResult = BaseIO.readByte(info);
		refreshMessage = BaseIO.readUTF(info);
		if (refreshResult == 0) {
			// The server time follows the group data, so GroupData.load must consume its whole
			// block first.
			GroupData.load(info);
			GameSettings.setServerTime(BaseIO.readLong(info));
		}
	}
	
}
