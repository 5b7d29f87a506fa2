/*
 * Reads a binary table of records through BaseIO, each holding an id, a text, a flag, a code and a
 * short list, and looks them up by id; load must run before indexOf or getText, which scan the ids
 * array.
 */
package app.data;

import scriptAPI.baseAPI.BaseIO;

public class RecordTable
{
	public static short[] ids;
	public static String[] texts;
	public static byte[] flags;
	public static short[] codes;
	public static short[][] lists;
	
	public static void load(String fileName)
	{
		// The leading count sizes every array, and the fields must be read in exactly the file's
		// order.
		short count = BaseIO.readShort(fileName);
		ids = new short[count];
		texts = new String[count];
		ids = new short[count];
		flags = new byte[count];
		codes = new short[count];
		lists = new short[count][];
		
		for (int i = 0; i < count; i++)
		{
			ids[i] = BaseIO.readShort(fileName);
			texts[i] = BaseIO.readUTF(fileName);
			flags[i] = BaseIO.readByte(fileName);
			codes[i] = BaseIO.readShort(fileName);
			
			// Each record's list is prefixed by its own byte-sized length.
			byte listCount = BaseIO.readByte(fileName);
			lists[i] = new short[listCount];
			
			for (int j = 0; j < listCount; j++)
			{
				lists[i][j] = BaseIO.readShort(fileName);
			}
		}
	}
	
	public static void loadStrings(String fileName)
	{
		EventData.loadEvents(fileName);
	}
	
	// 根据ID查找索引
	public static int indexOf(long id)
	{
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i] == id)
			{
				return i;
			}
		}
		// Unknown ids give -1; getText turns this into "".
		return -1;
	}
	
	// 获取字符串
	public static String getText(int id)
	{
		int index = indexOf(id);
		if (index >= 0)
		{
			// The text comes from EventData.formatText, given this record's code and list.
			return EventData.formatText(codes[index], 1, lists[index]);
		}
		return "";
	}
}
