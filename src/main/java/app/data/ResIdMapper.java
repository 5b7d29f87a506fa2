/*
 * Maps resource ids through a key-value table read on first use from the script mapping file. On
 * platform code 0, ids pass through unchanged, and ids absent from the table are returned as
 * given.
 */
package app.data;

import app.ui.ScriptManager;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;

public class ResIdMapper {
	public static short[] keys;
	public static short[] values;
	public static boolean loaded;

	public static void readMapping(String stream) {
		int count = BaseIO.readShort(stream);
		keys = new short[count];
		values = new short[count];

		for(int i = 0; i < count; ++i) {
			// Each entry begins with a short that is skipped, followed by key and value as ints
			// narrowed to short.
			BaseIO.readShort(stream);
			keys[i] = (short)BaseIO.readInt(stream);
			values[i] = (short)BaseIO.readInt(stream);
		}

	}

	public static void loadMapping() {
		BaseIO.openDis("/script/scriptResMapping.sc", "residmapping");
		readMapping("residmapping");
		BaseIO.closeDis("residmapping");
		loaded = true;
	}

	public static short mapResId(short resId) {
		int result;
		if(ScriptManager.getPlatformCode() == 0) {
			result = resId;
		} else {
			if(!loaded) {
				loadMapping();
			}

			result = BaseMath.isContains(resId, keys);
			short mapped = result >= 0?values[result]:resId;
			result = mapped;
		}

		return (short)result;
	}
}
