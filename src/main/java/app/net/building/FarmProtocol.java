/*
 * Builds the farm requests, queues them for sending and decodes the server's replies. Each request
 * method fills a named BaseIO output stream, turns it into bytes and queues them in PacketBuffer
 * under its own opcode. Each handler reads its reply from the named input stream field by field,
 * so every read must match the server layout exactly. Every reply starts with a result byte and a
 * message, and any data after them goes to QuestData, ItemStore or PlantSteal. Static fields keep
 * the last results, messages and timestamps; a request sets its time to 0 and the handler stamps
 * the current time, or the reverse.
 */
package app.net.building;

import app.army.deploy.PlantSteal;
import app.data.ItemStore;
import app.data.PlayerData;
import app.data.table.ItemTable2;
import app.data.table.QuestData;
import app.net.PacketBuffer;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BaseUtil;

public class FarmProtocol {
	public static long infoResponseTime, infoRequestTime, plantRequestTime, plantListTime, plantActionTime, reapListTime,playerPlantListTime,
			plantLogTime;
	public static int infoResult, plantResult, plantActionResult, reapResult, plotStatus, infoSlot;
	public static String farmInfoMessage, infoMessage, plantMessage, plantActionMessage, reapMessage;
	public static String[] plantLogNames, plantLogDescs;
	public static byte[] plantLogTypes;
	public static long[] plantLogTimes;

	/**
	 * Stamps infoResponseTime and clears infoRequestTime, and handleFarmInfoResponse swaps them
	 * back, so a nonzero infoResponseTime means this request is still waiting for a reply.
	 */
	public static void requestInfo() {
		infoResponseTime = BaseUtil.getCurTime();
		infoRequestTime = 0;
		BaseIO.openDos("REQ_HUBU_INFO");
		byte[] data = BaseIO.dos2DataArray("REQ_HUBU_INFO");
		BaseIO.closeDos("REQ_HUBU_INFO");
		PacketBuffer.add((short) 25376, data);
	}

	public static void handleFarmInfoResponse(String info) {
		infoResponseTime = 0;
		infoRequestTime = BaseUtil.getCurTime();
		infoResult = BaseIO.readByte(info);
		farmInfoMessage = BaseIO.readUTF(info);
		// Quest data follows only on result 0, while the other handlers in this class accept any
		// non-negative result.
		if (infoResult == 0) {
			QuestData.load(info);
		}
	}

	public static void requestPlantLog() {
		BaseUtil.getCurTime();
		plantLogTime = 0;
		BaseIO.openDos("REQ_HUBU_PLANT_LOG");
		byte[] data = BaseIO.dos2DataArray("REQ_HUBU_PLANT_LOG");
		BaseIO.closeDos("REQ_HUBU_PLANT_LOG");
		PacketBuffer.add((short) 25381, data);
	}

	public static void handleInfoResponse(String info) {
		plantListTime = BaseUtil.getCurTime();
		plotStatus = BaseIO.readByte(info);
		infoMessage = BaseIO.readUTF(info);
		// The -1 marks a negative status, so infoSlot never keeps the slot from an earlier reply.
		infoSlot = -1;
		if (plotStatus >= 0) {
			long roleId = BaseIO.readLong(info);
			QuestData.startTime = BaseIO.readInt(info);
			byte slot = BaseIO.readByte(info);
			infoSlot = slot;
			// own plots are stored locally, another player's plots go to the steal view
			if (roleId == PlayerData.getRoleId()) {
				QuestData.setSlot(slot, info);
			} else {
				PlantSteal.readSlotReward(roleId, slot, info);
			}
		}
	}

	public static void requestPlantPick(int aPlot, long aRoleId) {
		BaseUtil.getCurTime();
		// This clears plantListTime rather than a pick-specific field; the pick reply
		// (handleInfoResponse) stamps it again.
		plantListTime = 0;
		BaseIO.openDos("REQ_HUBU_PLANT_PICK");
		BaseIO.writeByte("REQ_HUBU_PLANT_PICK", (byte) aPlot);
		BaseIO.writeLong("REQ_HUBU_PLANT_PICK", aRoleId);
		byte[] data = BaseIO.dos2DataArray("REQ_HUBU_PLANT_PICK");
		BaseIO.closeDos("REQ_HUBU_PLANT_PICK");
		PacketBuffer.add((short) 25380, data);
	}

	public static void handlePickResponse(String info) {
		// Stamps plantRequestTime, the field that requestPlant clears.
		plantRequestTime = BaseUtil.getCurTime();
		plantResult = BaseIO.readByte(info);
		plantMessage = BaseIO.readUTF(info);
		if (plantResult >= 0) {
			QuestData.startTime = BaseIO.readInt(info);
			// setSlot must consume exactly its slot record, because the item id and count are read
			// straight after it.
			QuestData.setSlot(BaseIO.readByte(info), info);
			short itemId = BaseIO.readShort(info);
			int itemCount = BaseIO.readInt(info);
			// The item is found by its id in ItemTable2. An id that is not in the table leaves the
			// inventory unchanged, but its count has already been read, so the stream stays
			// aligned.
			int index = BaseMath.isContains(itemId, ItemTable2.itemIds);
			if (index >= 0) {
				ItemStore.setCountForId(ItemTable2.itemTypes[index], itemCount);
			}
		}
	}

	/**
	 * Parameters arrive as action, plant, plot, time, but the plant is written first and then the
	 * action. Each value is cast to a byte, so one above 127 wraps (200 goes out as -56).
	 */
	public static void requestPlantAction(int aAction, int aPlant, int aPlot, int aTime) {
		BaseUtil.getCurTime();
		plantActionTime = 0;
		BaseIO.openDos("REQ_HUBU_PLANT_ACTION");
		BaseIO.writeByte("REQ_HUBU_PLANT_ACTION", (byte) aPlant);
		BaseIO.writeByte("REQ_HUBU_PLANT_ACTION", (byte) aAction);
		BaseIO.writeByte("REQ_HUBU_PLANT_ACTION", (byte) aPlot);
		BaseIO.writeByte("REQ_HUBU_PLANT_ACTION", (byte) aTime);
		byte[] data = BaseIO.dos2DataArray("REQ_HUBU_PLANT_ACTION");
		BaseIO.closeDos("REQ_HUBU_PLANT_ACTION");
		PacketBuffer.add((short) 25382, data);
	}

	public static void handlePlotResponse(String info) {
		plantActionTime = BaseUtil.getCurTime();
		plantActionResult = BaseIO.readByte(info);
		plantActionMessage = BaseIO.readUTF(info);
		if (plantActionResult >= 0) {
			QuestData.startTime = BaseIO.readInt(info);
			QuestData.setSlot(BaseIO.readByte(info), info);
			QuestData.updateTask(info);
			ItemStore.loadItems(info);
		}
	}

	public static void handlePlantLogResponse(String info) {
		plantLogTime = BaseUtil.getCurTime();
		// This first byte acts as the status. A negative value skips the log and leaves the arrays
		// from the previous reply in place, and the message is read only to move the stream
		// forward.
		byte plantCount = BaseIO.readByte(info);
		BaseIO.readUTF(info);
		if (plantCount >= 0) {
			byte logCount = BaseIO.readByte(info);
			// All four arrays share one count and are filled in step, so index i describes one log
			// entry; a count of 0 gives empty arrays.
			plantLogTimes = new long[logCount];
			plantLogTypes = new byte[logCount];
			plantLogNames = new String[logCount];
			plantLogDescs = new String[logCount];
			for (int i = 0; i < logCount; i++) {
				// The received time is multiplied by 1000, so 1500 becomes 1500000.
				plantLogTimes[i] = BaseIO.readLong(info) * 1000L;
				plantLogTypes[i] = BaseIO.readByte(info);
				plantLogNames[i] = BaseIO.readUTF(info);
				plantLogDescs[i] = BaseIO.readUTF(info);
			}
		}
	}

	public static void requestPlant(int plantType, int plotIndex, int itemIndex) {
		BaseUtil.getCurTime();
		plantRequestTime = 0;
		BaseIO.openDos("REQ_HUBU_PLANT");
		BaseIO.writeByte("REQ_HUBU_PLANT", (byte) plantType);
		BaseIO.writeByte("REQ_HUBU_PLANT", (byte) plotIndex);
		BaseIO.writeByte("REQ_HUBU_PLANT", (byte) itemIndex);
		byte[] data = BaseIO.dos2DataArray("REQ_HUBU_PLANT");
		BaseIO.closeDos("REQ_HUBU_PLANT");
		PacketBuffer.add((short) 25377, data);
	}

	public static void requestReapList(int aTime) {
		BaseUtil.getCurTime();
		reapListTime = 0;
		BaseIO.openDos("REQ_HUBU_REAP_LIST");
		BaseIO.writeByte("REQ_HUBU_REAP_LIST", (byte) aTime);
		byte[] data = BaseIO.dos2DataArray("REQ_HUBU_REAP_LIST");
		BaseIO.closeDos("REQ_HUBU_REAP_LIST");
		PacketBuffer.add((short) 25378, data);
	}

	/**
	 * A non-negative result passes the rest of the reply to PlantSteal as its role list.
	 */
	public static void handleReapListResponse(String info) {
		reapListTime = BaseUtil.getCurTime();
		reapResult = BaseIO.readByte(info);
		reapMessage = BaseIO.readUTF(info);
		if (reapResult >= 0) {
			PlantSteal.readRoles(info);
		}
	}

	public static void requestPlayerPlantList(long aRoleId) {
		// Unlike most requests here, this one stamps its time when sending, and the handler resets
		// it to 0.
		playerPlantListTime = BaseUtil.getCurTime();
		BaseIO.openDos("REQ_HUBU_PLAYR_PLANT_LIST");
		BaseIO.writeLong("REQ_HUBU_PLAYR_PLANT_LIST", aRoleId);
		byte[] data = BaseIO.dos2DataArray("REQ_HUBU_PLAYR_PLANT_LIST");
		BaseIO.closeDos("REQ_HUBU_PLAYR_PLANT_LIST");
		PacketBuffer.add((short) 25379, data);
	}

	public static void handlePlayerPlantListResponse(String info) {
		playerPlantListTime = 0;
		BaseUtil.getCurTime();
		byte result = BaseIO.readByte(info);
		// The message is discarded, and only the result byte decides whether PlantSteal loads the
		// role data.
		BaseIO.readUTF(info);
		if (result >= 0) {
			PlantSteal.loadRoleData(info);
		}
	}

}
