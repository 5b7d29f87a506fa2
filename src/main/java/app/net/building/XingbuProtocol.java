/*
 * Handles the client side of three request/reply messages, each built in a named BaseIO buffer and
 * queued to PacketBuffer under 0x6366, 0x6367 or 0x6368. The info and roster replies read a status
 * byte and a message, stop at status -99, and otherwise hand the rest of the stream to
 * ConfigLoader. The log reply has no status; it fills four parallel arrays instead.
 */
package app.net.building;

import app.data.table.ConfigLoader;
import app.net.PacketBuffer;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class XingbuProtocol{
	public static long xingbuUseRosterTime;
	public static int xingbuUseRosterCode;
	public static String xingbuUseRosterMsg;
	//客户端请求征召
	public static void sendXingbuUseRosterRequest(long groupid){
		xingbuUseRosterTime = BaseUtil.getCurTime();
		xingbuUseRosterTime = 0;
		String dosName = "REQ_XINGBU_USE_ROSTER";
		BaseIO.openDos(dosName);
		// The body is only the 8-byte group id.
		BaseIO.writeLong(dosName, groupid);
		short commandID = (short)0x6367;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}

	public static long xingbuInfoTime;
	public static int xingbuInfoCode;
	public static String xingbuInfoMsg;
	//客户端请求刑部信息
	public static void sendXingbuInfoRequest(){
		xingbuInfoTime = BaseUtil.getCurTime();
		xingbuInfoTime = 0;
		String dosName = "REQ_XINGBU_INFO";
		BaseIO.openDos(dosName);
		short commandID = (short)0x6366;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);//没有参数，默认
	}
	
//客户端响应刑部信息
	public static void onXingbuInfoReply(String dis){
		xingbuInfoTime = BaseUtil.getCurTime();
		xingbuInfoCode = BaseIO.readByte(dis);
		xingbuInfoMsg = BaseIO.readUTF(dis);
		// Only -99 skips parsing; every other code, nonzero ones included, lets loadGameConfig
		// read the rest.
		if(xingbuInfoCode == -99)
			return;
		ConfigLoader.loadGameConfig(dis);//配置信息获取
	}
	
	//客户端响应刑部征召
	public static void onXingbuUseRosterReply(String dis){
		xingbuUseRosterTime = BaseUtil.getCurTime();
		xingbuUseRosterCode = BaseIO.readByte(dis);
		xingbuUseRosterMsg = BaseIO.readUTF(dis);
		if(xingbuUseRosterCode == -99)
			return;
		ConfigLoader.loadRows(dis);//ROW的更新
		ConfigLoader.loadExtras(dis);//extar的更新
	}
	
	
	

	public static long xingbuLogTime;
	public static long[] xingbuLogTimes;
	public static byte[] xingbuLogTypes;
	public static String[] xingbuLogTitles;
	public static String[] xingbuLogContents;
	//客户端请求刑部日志
	public static void sendXingbuLogRequest(){
		xingbuLogTime = BaseUtil.getCurTime();
		xingbuLogTime = 0;
		String dosName = "REQ_XINGBU_LOG";
		BaseIO.openDos(dosName);
		short commandID = (short)0x6368;
		byte[] content = BaseIO.dos2DataArray(dosName);
		BaseIO.closeDos(dosName);
		PacketBuffer.add(commandID,content);
	}
	
	//客户端响应刑部日志
	public static void onXingbuLogReply(String dis){
		xingbuLogTime = BaseUtil.getCurTime();
		
		// The count is a signed short. All four arrays are rebuilt at that length on every reply
		// and share the index i for each entry. A count of 0 leaves them empty, and a negative
		// count makes the array allocation throw NegativeArraySizeException.
		short count = BaseIO.readShort(dis);
		xingbuLogTimes = new long[count];
		xingbuLogTypes = new byte[count];
		xingbuLogTitles = new String[count];
		xingbuLogContents = new String[count];
		for(int i = 0;i<count;i++){
			// Scaled by 1000 on receipt, so a wire value of 1,700,000,000 is stored as
			// 1,700,000,000,000.
			xingbuLogTimes[i] = BaseIO.readLong(dis)*1000L;//当时刻
			xingbuLogTypes[i] = BaseIO.readByte(dis);//类型
			xingbuLogTitles[i] = BaseIO.readUTF(dis);//标题
			xingbuLogContents[i] = BaseIO.readUTF(dis);
		}
	}
}
