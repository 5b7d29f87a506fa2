package app.data;

import scriptAPI.baseAPI.BaseIO;

public class LongKeyMap
{
	public static long[] keys;
	public static long[] altKeys;
	public static byte[] flags;
	public static int[] values;
	
	public static void clear()
	{
		keys = null;
		altKeys = null;
		flags = null;
		values = null;
	}
	
	public static void reset()
	{
		// The table has a fixed capacity of 30 slots. Any negative key marks a free slot, so every
		// key starts at -1.
		keys = new long[30];
		altKeys = new long[30];
		flags = new byte[30];
		values = new int[30];
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = -1;
		}
	}
	
	// 根据长整型值的键获取索引
	public static int indexOf(long key)
	{
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i] == key)
			{
				return i;
			}
		}
		return -1;
	}
	
	// 根据长整型值的键获取值
	public static long getValue(long key)
	{
		int index = indexOf(key);
		if (index < 0)
		{
			// A missing key gives -1 here, while findValue gives 0 for a missing alternate key.
			return -1;
		}
		else
		{
			return values[index];
		}
	}
	
	// 辅助方法：根据长整型值的次候选键获取值
	public static int findValue(long secondaryKey)
	{
		for (int i = 0; i < altKeys.length; i++)
		{
			if (altKeys[i] == secondaryKey)
			{
				return values[i];
			}
		}
		return 0;
	}
	
	// 获取指定长整型值的标志位
	public static int getFlag(long key)
	{
		int index = indexOf(key);
		if (index < 0)
		{
			return -1;
		}
		else
		{
			return flags[index];
		}
	}
	
	// 根据次候选长整型值键获取标志位
	public static int getFlagByAltKey(long altKey)
	{
		for (int i = 0; i < altKeys.length; i++)
		{
			if (altKeys[i] == altKey)
			{
				return flags[i];
			}
		}
		return -1;
	}
	
	// 加载长整型值映射表
	public static void load(String filePath)
	{
		// Resetting first discards entries from any earlier load before the file's byte-sized
		// count is read.
		reset();
		byte entryCount = BaseIO.readByte(filePath);
		for (int i = 0; i < entryCount; i++)
		{
			keys[i] = BaseIO.readLong(filePath);
			altKeys[i] = BaseIO.readLong(filePath);
			flags[i] = BaseIO.readByte(filePath);
			values[i] = BaseIO.readInt(filePath);
		}
	}
	
	// 根据次候选长整型值键查找主键
	public static long findKey(long secondaryKey)
	{
		for (int i = 0; i < altKeys.length; i++)
		{
			if (altKeys[i] == secondaryKey)
			{
				return keys[i];
			}
		}
		return -1L;
	}
	
	// 设置长整型值的标志位
	public static void putFlag(long key, int flag)
	{
		int index = indexOf(key);
		if (index < 0)
		{
			for (int i = 0; i < keys.length; i++)
			{
				// The first slot with a negative key is claimed. If all 30 slots hold keys, the
				// call stores nothing.
				if (keys[i] < 0)
				{
					keys[i] = key;
					flags[i] = (byte) flag;
					break;
				}
			}
		}
		else
		{
			flags[index] = (byte) flag;
		}
	}
	
	// 设置长整型值的次候选键
	public static void putAltKey(long key, long altKey)
	{
		
		int index = indexOf(key);
		if (index < 0)
		{
			for (int i = 0; i < keys.length; i++)
			{
				if (keys[i] < 0)
				{
					keys[i] = key;
					altKeys[i] = altKey;
					break;
				}
			}
		}
		else
		{
			altKeys[index] = altKey;
		}
	}
	
	// 根据次候选长整型值键删除
	public static void remove(long key)
	{
		// Entries are matched by alternate key, not primary key. Setting the key to -1 frees the
		// slot for the put methods.
		if (altKeys != null)
		{
			for (int i = 0; i < altKeys.length; i++)
			{
				if (altKeys[i] == key)
				{
					keys[i] = -1;
					altKeys[i] = -1;
					flags[i] = -1;
					values[i] = -1;
					break;
				}
			}
		}
	}
	
	// 设置长整型值的值
	public static void putValue(long key, int value)
	{
		// Claiming a new slot sets only the key and value and leaves that slot's flag and
		// alternate key unchanged.
		int index = indexOf(key);
		if (index < 0)
		{
			for (int i = 0; i < keys.length; i++)
			{
				if (keys[i] < 0)
				{
					keys[i] = key;
					values[i] = value;
					break;
				}
			}
		}
		else
		{
			values[index] = value;
		}
	}

	// members the city panel uses
	/** Troops led by a general: findValue, as RolePanel sums them. */
	public static int getTroopCount(long generalId) {
		return findValue(generalId);
	}
	// end of members the city panel uses
	// members the army screen uses
	/** The unit type of key (its flag, an ObjectTable id; -1 when the key is unknown). */
	public static int getIndex(long key) {
		return getFlag(key);
	}
	// end of members the army screen uses
	// members the army screen uses (2)
	/** The troop count of key as text, shown after its unit type's name; "" when the key is unknown. */
	public static String getLabel(long key) {
		int i = indexOf(key);
		return i < 0 ? "" : String.valueOf(values[i]);
	}
	// end of members the army screen uses (2)
}
