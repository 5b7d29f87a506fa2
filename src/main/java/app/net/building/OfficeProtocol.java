/*
 * Implements the client side of paired request/reply network messages. Each send method opens a
 * named BaseIO buffer, writes fixed-width fields, turns them into a byte array and queues it in
 * PacketBuffer under a 0x63xx command ID. The matching on...Reply method reads the server's answer
 * from the named stream dis. All replies except the script reply begin with a status byte and a
 * UTF message, which are kept in static fields, and successful ones pass the rest of the stream to
 * TaskTable, ItemTable, ItemStore, OfficeScreen and similar loaders. Reads must follow the
 * server's field order exactly, because every loader consumes bytes from the same stream.
 */
package app.net.building;

import app.army.deploy.OfficeScreen;
import app.army.deploy.TaskDispatchScreen;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.table.ActivityData;
import app.data.table.ConfigLoader;
import app.data.table.GroupData;
import app.data.table.ItemTable;
import app.data.table.ItemTable2;
import app.data.table.MailData;
import app.data.table.RecordTable;
import app.data.table.TaskTable;
import app.net.PacketBuffer;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

//官职
public class OfficeProtocol{

	/**
	 * Set to the send time and cleared to 0 by onInternalInfoReply, so a nonzero value means no
	 * reply has been handled since the last send.
	 */
	public static long internalInfoRequestTime;
	public static void sendInternalInfoRequest(){
		internalInfoRequestTime = BaseUtil.getCurTime();
		internalInfoReplyTime = 0;
		// Pre-filled with localized text 1129, so readers of internalInfoMsg get that text until a
		// reply overwrites it, rather than an earlier reply's message.
		internalInfoMsg = Localizer.getText(1129, "di_联网超时", null);
		String dosName = "ReqInternalInfo";
		BaseIO.openDos(dosName);
		byte filler = 0;
		// The body is one zero-valued short, which is two bytes.
		BaseIO.writeShort(dosName, (short)filler);
		short commandID = 0x6300;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}


	public static long internalInfoReplyTime;
	public static int internalInfoCode = -1;
	public static String internalInfoMsg = "";
	/**
	 * Only status 0 carries the type list for TaskTable.loadTypes; any other code stores just the
	 * code and message.
	 */
	public static void onInternalInfoReply(String dis){
		internalInfoRequestTime = 0;//释放判断是否有结果的标志
		internalInfoReplyTime = BaseUtil.getCurTime();
		internalInfoCode = BaseIO.readByte(dis);
		internalInfoMsg = BaseIO.readUTF(dis);
		if(internalInfoCode == 0){
			TaskTable.loadTypes(dis);
		}
	}


	public static long internalScriptTime;
	public static void sendInternalScriptRequest(){
		internalScriptTime = BaseUtil.getCurTime();
		internalScriptTime = 0;//释放判断是否有结果的标志
		String dosName = "ReqInternalScript";
		BaseIO.openDos(dosName);
		byte filler = 0;
		BaseIO.writeByte(dosName, filler);
		short commandID = 0x6311;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}



	/**
	 * Unlike the other replies, this one has no message string, only a status byte. On 0 it is
	 * followed by a fixed run of tables and then nine scalar settings. Each loader consumes its
	 * own part of dis, so reordering any call here would misalign every later read.
	 */
	public static void onInternalScriptReply(String dis){
		internalScriptTime = BaseUtil.getCurTime();
		if(BaseIO.readByte(dis) == 0){
			ItemTable.loadTable(dis);
			ItemTable.logLine(dis);
			ItemTable.logWarning(dis);
			ItemTable2.loadItems(dis);
			RecordTable.loadRecords(dis);
			ItemTable.logMessage(dis);
			ActivityData.load(dis);
			// The scalar widths mix int, short and byte, and each must match the wire width
			// exactly.
			ItemTable.cooldownShort = BaseIO.readInt(dis);
			ItemTable.maxCount = BaseIO.readShort(dis);
			ItemTable.hourSeconds = BaseIO.readInt(dis);
			ItemTable.minStack = BaseIO.readShort(dis);
			ItemTable.threeHourSeconds = BaseIO.readInt(dis);
			ItemTable.countF = BaseIO.readInt(dis);
			ItemTable.countG = BaseIO.readInt(dis);
			ItemTable.countH = BaseIO.readInt(dis);
			ItemTable.countI = BaseIO.readByte(dis);
		}
	}


	public static long officeRefreshArgTime;
	public static int officeRefreshArgCode;
	public static String officeRefreshArgMsg;

	/**
	 * typeID and subID are each narrowed to one byte on the wire, so values outside -128..127
	 * wrap; for example, 200 is sent as -56.
	 */
	public static void sendOfficeRefreshArgRequest(short typeID,short subID,long groupID){
		officeRefreshArgTime = BaseUtil.getCurTime();
		officeRefreshArgTime = 0;//释放判断是否有结果的标志
		String dosName = "ReqOfficeListRefresh";
		BaseIO.openDos(dosName);
		BaseIO.writeByte(dosName, (byte)typeID);
		BaseIO.writeByte(dosName, (byte)subID);
		BaseIO.writeLong(dosName, groupID);
		short commandID = 0x6304;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}

	/**
	 * On success the server echoes typeID, subID and groupID, then sends the record, a depth int
	 * and a tail whose layout depends on typeID.
	 */
	public static void onOfficeRefreshArgReply(String dis){
		officeRefreshArgTime = BaseUtil.getCurTime();
		officeRefreshArgCode = BaseIO.readByte(dis);
		officeRefreshArgMsg = BaseIO.readUTF(dis);
		if(officeRefreshArgCode == 0){
			short typeID = (short)BaseIO.readByte(dis);//类型
			short subID = (short)BaseIO.readByte(dis);//刷新的几个按钮
			long groupID = BaseIO.readLong(dis);
			
			TaskTable.loadRecord(groupID,dis);//自己解析了
			
			int deepth = BaseIO.readInt(dis);
			// seq defaults to TaskTable.getBonus() and is replaced from the stream only for
			// typeOne with subID 1 or 2.
			int seq = TaskTable.getBonus();
			// typeID decides how many tail bytes remain: typeOne with subID 1 or 2 has 2, kindA
			// has 5 (a byte plus an int), kindB has 8, typeThree has 4, and any other type has
			// none.
			if(typeID == ItemTable.typeOne){
				if(subID == 1 || subID == 2)
					seq = BaseIO.readShort(dis);
			} else if(typeID == ItemTable.kindA){
				GroupData.flag = BaseIO.readByte(dis);
				GroupData.sequence = BaseIO.readInt(dis);
			} else if(typeID == ItemTable.kindB){//邮件
				MailData.startTime = BaseIO.readInt(dis);
				MailData.endTime = BaseIO.readInt(dis);
			} else if(typeID == ItemTable.typeThree){
				TaskDispatchScreen.serverTime = BaseIO.readInt(dis);
			}
			// Every branch ends here, passing either the default seq or the seq read from the
			// stream.
			TaskTable.updateTypeTarget(typeID,subID,groupID,deepth,seq);
		}
	}


	public static long officeBaseInfoTime;
	public static int officeBaseInfoCode;
	public static String officeBaseInfoMsg;
	public static void sendOfficeBaseInfoRequest(){
		officeBaseInfoTime = BaseUtil.getCurTime();
		officeBaseInfoTime = 0;//释放判断是否有结果的标志
		String dosName = "ReqOfficeBaseInfo";
		BaseIO.openDos(dosName);
		// The body is empty; only the command ID identifies the request.
		short commandID = 0x6301;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	/**
	 * On success the reply loads, in wire order, the type flags and names (mode 0), the task list
	 * (mode 0), OfficeScreen data and the locked entries. The final setTypeFlag call then clears
	 * the typeOne flag locally without reading from dis.
	 */
	public static void onOfficeBaseInfoReply(String dis){
		officeBaseInfoTime = BaseUtil.getCurTime();
		officeBaseInfoCode = BaseIO.readByte(dis);
		officeBaseInfoMsg = BaseIO.readUTF(dis);
		if(officeBaseInfoCode == 0){
			TaskTable.setTypeFlagAndNames(0,dis);
			TaskTable.loadTasks(dis,0);
			OfficeScreen.loadData(dis);
			TaskTable.loadLocked(dis);
			TaskTable.setTypeFlag(ItemTable.typeOne, (byte)0);
		}
	}


	public static long levelUpTime;
	public static int levelUpCode;
	public static String levelUpMsg;
	public static void sendLevelUpRequest(short itemType,short level){
		levelUpTime = BaseUtil.getCurTime();
		levelUpTime = 0;//释放判断是否有结果的标志
		String dosName = "ReqInternalLevelUp";
		BaseIO.openDos(dosName);
		// itemType and level are each written as a single byte.
		BaseIO.writeByte(dosName, (byte)itemType);
		BaseIO.writeByte(dosName, (byte)level);
		short commandID = 0x6302;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	/**
	 * The success payload is the type states followed by the item inventory.
	 */
	public static void onLevelUpReply(String dis){
		levelUpTime = BaseUtil.getCurTime();
		levelUpCode = BaseIO.readByte(dis);
		levelUpMsg = BaseIO.readUTF(dis);
		if(levelUpCode == 0){
			TaskTable.loadTypeStates(dis);
			ItemStore.loadItems(dis);
		}
	}



	public static long officeListRefreshTime;
	public static int officeListRefreshCode;
	public static String officeListRefreshMsg;
	public static void sendOfficeListRefreshRequest(short typeID){
		officeListRefreshTime = BaseUtil.getCurTime();
		officeListRefreshTime = 0;//释放判断是否有结果的标志
		// This buffer name is shared with sendOfficeRefreshArgRequest; each method opens and
		// closes it within the same call.
		String dosName = "ReqOfficeListRefresh";
		BaseIO.openDos(dosName);
		BaseIO.writeByte(dosName, (byte)typeID);
		short commandID = 0x6303;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	/**
	 * Parses like the base-info reply, but with flag mode 1 and no task list or locked entries,
	 * and it ends with the item inventory.
	 */
	public static void onOfficeListRefreshReply(String dis){
		officeListRefreshTime = BaseUtil.getCurTime();
		officeListRefreshCode = BaseIO.readByte(dis);
		officeListRefreshMsg = BaseIO.readUTF(dis);
		if(officeListRefreshCode == 0){
			TaskTable.setTypeFlagAndNames(1,dis);
			OfficeScreen.loadData(dis);
			ItemStore.loadItems(dis);
		}
	}


	public static long officerControlTime;
	public static int officerControlCode;
	public static String officerControlMsg;
	public static int officerControlKind;
	public static void sendOfficerControlRequest(short officerType,long typeID,long[] retireID,byte returnType){
		officerControlTime = BaseUtil.getCurTime();
		officerControlTime = 0;//释放判断是否有结果的标志
		String dosName = "ReqOfficerControl";
		BaseIO.openDos(dosName);
		BaseIO.writeByte(dosName, (byte)officerType);
		BaseIO.writeLong(dosName, typeID);
		// Only officerType 3 appends a retire list: a one-byte count, then that many longs. A null
		// retireID sends count 0, and two IDs add 1 + 16 bytes.
		if(officerType == 3){
			int num = 0;
			if(retireID != null)
				num = retireID.length;
			BaseIO.writeByte(dosName,(byte)num);
			for(int i = 0;i<num;i++){
				BaseIO.writeLong(dosName, retireID[i]);
			}
		}
		BaseIO.writeByte(dosName, (byte)returnType);
		short commandID = 0x6305;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	public static void onOfficerControlReply(String dis){
		officerControlTime = BaseUtil.getCurTime();
		officerControlCode = BaseIO.readByte(dis);
		officerControlMsg = BaseIO.readUTF(dis);
		// Any non-negative status is treated as carrying a payload, not only 0.
		if(officerControlCode >= 0){
			officerControlKind = BaseIO.readByte(dis);//任务的类型
			long typeID = BaseIO.readLong(dis);
			// Kind 0 also marks typeID as unlocked in OfficeScreen. Every kind is then passed to
			// TaskTable.loadTask, which reads the rest of the stream.
			if(officerControlKind == 0){
				OfficeScreen.markUnlocked(typeID);
			}
			TaskTable.loadTask((short)officerControlKind,typeID,dis);
		}
	}


	public static long officerListTime;
	public static int officerListCode;
	public static String officerListMsg;
	public static void sendOfficerListRequest(){
		officerListTime = BaseUtil.getCurTime();
		officerListTime = 0;//释放判断是否有结果的标志
		String dosName = "ReqOfficerList";
		BaseIO.openDos(dosName);
		short commandID = 0x6306;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	public static void onOfficerListReply(String dis){
		officerListTime = BaseUtil.getCurTime();
		officerListCode = BaseIO.readByte(dis);
		officerListMsg = BaseIO.readUTF(dis);
		// Uses the same task loader as the base-info reply, but with mode 1.
		if(officerListCode == 0){
			TaskTable.loadTasks(dis,1);
		}
	}


	public static long useItemTime;
	public static int useItemCode;
	public static String useItemMsg;
	public static int useItemFlag;
	public static void sendUseItemRequest(short typeID,short subID,long itemID,long upID,int num){
		useItemTime = BaseUtil.getCurTime();
		useItemTime = 0;//释放判断是否有结果的标志
		String dosName = "Req_InternalUseItem";
		BaseIO.openDos(dosName);
		//物品的类型
		BaseIO.writeShort(dosName, typeID);
		BaseIO.writeShort(dosName, subID);
		BaseIO.writeLong(dosName, itemID);
		BaseIO.writeLong(dosName, upID);
		BaseIO.writeByte(dosName, (byte)num);
		short commandID = 0x6307;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	
	/**
	 * The whole body is parsed regardless of useItemCode: inventory, two longs, an optional team
	 * status, then a flag choosing between a full config reload and a single timing field.
	 */
	public static void onUseItemReply(String dis){
		useItemTime = BaseUtil.getCurTime();
		useItemCode = BaseIO.readByte(dis);
		useItemMsg = BaseIO.readUTF(dis);
		ItemStore.loadItems(dis);
		long monsterID = BaseIO.readLong(dis);
		long teamID = BaseIO.readLong(dis);
		// The status byte is present only when teamID is positive; for zero or a negative ID, the
		// next byte is already the flag.
		if(teamID>0){
			short status = (short)BaseIO.readByte(dis);
			TaskTable.setState(teamID, status);
		}
		useItemFlag = BaseIO.readByte(dis);
		if(useItemFlag == 1){//详细信息
			ConfigLoader.mode = BaseIO.readByte(dis);
			ConfigLoader.loadRows(dis);
		}else{//仅仅是时间更改
			// Uses the same tail as the refresh-arg reply, except that kindA reads only the
			// sequence int, without the leading flag byte.
			short type = (short)BaseIO.readByte(dis);
			if(type == ItemTable.kindA){
				GroupData.sequence = BaseIO.readInt(dis);
			} else if(type == ItemTable.kindB){//邮件
				MailData.startTime = BaseIO.readInt(dis);
				MailData.endTime = BaseIO.readInt(dis);
			} else if(type == ItemTable.typeThree){
				TaskDispatchScreen.serverTime = BaseIO.readInt(dis);
			}
			
		}
	}

	public static long libutaskAwardTime;
	public static int libutaskAwardCode;
	public static String libutaskAwardMsg;
	public static void sendLibutaskAwardRequest(int libId){
		libutaskAwardTime = BaseUtil.getCurTime();
		libutaskAwardTime = 0;//释放判断是否有结果的标志
		String dosName = "Req_libutaskAward";
		BaseIO.openDos(dosName);
		BaseIO.writeInt(dosName, libId);
		short commandID = 0x6343;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	public static void onLibutaskAwardReply(String dis){
		libutaskAwardTime = BaseUtil.getCurTime();
		libutaskAwardCode = BaseIO.readByte(dis);
		libutaskAwardMsg = BaseIO.readUTF(dis);
		// Any non-negative status counts as success. After the task table (mode 1) comes a
		// one-byte count of group records; then the id is cleared, the inventory reloaded and the
		// trailing level int applied as the round.
		if(libutaskAwardCode >= 0){
			int id = BaseIO.readInt(dis);
			TaskDispatchScreen.readTaskTable(dis,1);
			int count = BaseIO.readByte(dis);
			for(int i = 0;i<count;i++){
				// Java evaluates arguments left to right, so each record's long key is read before
				// loadRecord consumes the record body that follows it.
				TaskTable.loadRecord(BaseIO.readLong(dis),dis);
			}
			TaskTable.clearGroup(id);
			ItemStore.loadItems(dis);
			//读取等级
			int level = BaseIO.readInt(dis);
			TaskTable.setRound(level);
			
		}
	}

	public static long libutaskDispatchTime;
	public static int libutaskDispatchCode;
	public static String libutaskDispatchMsg;
	public static void sendLibutaskDispatchRequest(int taskid,long[] groupid){
		libutaskDispatchTime = BaseUtil.getCurTime();
		libutaskDispatchTime = 0;//释放判断是否有结果的标志
		String dosName = "Req_libutaskDispatch";
		BaseIO.openDos(dosName);
		BaseIO.writeInt(dosName, taskid);
		// taskid is followed by a one-byte count and that many group longs; a null groupid sends
		// count 0.
		int count = 0;
		if(groupid!=null)
			count = groupid.length;
		BaseIO.writeByte(dosName, (byte)count);
		for(int i = 0;i<count;i++){
			BaseIO.writeLong(dosName, groupid[i]);
		}
		
		short commandID = 0x6342;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	public static void onLibutaskDispatchReply(String dis){
		libutaskDispatchTime = BaseUtil.getCurTime();
		libutaskDispatchCode = BaseIO.readByte(dis);
		libutaskDispatchMsg = BaseIO.readUTF(dis);
		// The success payload is a task update followed by the state list.
		if(libutaskDispatchCode == 0){
			TaskDispatchScreen.readTaskUpdate(dis);
			TaskTable.loadStates(dis);
		}
	}

	public static long libutaskListTime;
	public static int libutaskListCode;
	public static String libutaskListMsg;
	public static void sendLibutaskListRequest(){
		libutaskListTime = BaseUtil.getCurTime();
		libutaskListTime = 0;//释放判断是否有结果的标志
		String dosName = "Req_libutaskList";
		BaseIO.openDos(dosName);
		
		short commandID = 0x6341;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	public static void onLibutaskListReply(String dis){
		libutaskListTime = BaseUtil.getCurTime();
		libutaskListCode = BaseIO.readByte(dis);
		libutaskListMsg = BaseIO.readUTF(dis);
		if(libutaskListCode == 0){
			
			// Reading with mode 1 here, versus mode 0 in onLibutaskInfoReply, is the only
			// difference between the two parsers.
			TaskDispatchScreen.readState(dis,1);
		}
	}



	public static long libutaskInfoTime;
	public static int libutaskInfoCode;
	public static String libutaskInfoMsg;
	//客户端请求出资库信息
	public static void sendLibutaskInfoRequest(){
		libutaskInfoTime = BaseUtil.getCurTime();
		libutaskInfoTime = 0;//释放判断是否有结果的标志
		String dosName = "REQ_LIBUTASK_INFO";
		BaseIO.openDos(dosName);
		
		short commandID = (short)0x6340;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	//出资库信息回复
	public static void onLibutaskInfoReply(String dis){
		libutaskInfoTime = BaseUtil.getCurTime();
		libutaskInfoCode = BaseIO.readByte(dis);
		libutaskInfoMsg = BaseIO.readUTF(dis);
		if(libutaskInfoCode == 0){
			
			TaskDispatchScreen.readState(dis,0);
		}
	}



	public static long officerRenameTime;
	public static int officerRenameCode;
	public static String officerRenameMsg;
	//客户端修改官员姓名请求
	public static void sendOfficerRenameRequest(long id,String name){
		String dosName = "officerRename";
		BaseIO.openDos(dosName);
		BaseIO.writeLong(dosName, id);
		BaseIO.writeUTF(dosName, name);
		short commandID = (short)0x6308;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
		
		// Unlike the other senders, this one sets its time field after the packet is queued; the
		// bytes sent are the same either way.
		officerRenameTime = BaseUtil.getCurTime();
		officerRenameTime = 0;
	}
	//客户端响应修改官员姓名
	public static void onOfficerRenameReply(String dis){
		officerRenameTime = BaseUtil.getCurTime();
		officerRenameCode = BaseIO.readByte(dis);
		officerRenameMsg = BaseIO.readUTF(dis);
		
		// On success the server echoes the id and new name. The name is applied only when
		// TaskTable.indexOf finds the id, so an index below 0 is ignored.
		if(officerRenameCode == 0){
			long id = BaseIO.readLong(dis);
			String name = BaseIO.readUTF(dis);
			int index = TaskTable.indexOf(id);
			if(index>=0)
				TaskTable.setName(index, name);
		}
	}
	
}
