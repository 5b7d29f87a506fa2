/*
 * Resolves numbered texts from a table loaded by initialize, which splits the data at "\r\n#" into
 * raw lines indexed by id minus 1. getText parses a line the first time it is asked for, caches
 * its key and text, and returns the text only when the caller's key matches. updateAndGetText
 * replaces a line and forces that re-parse.
 */
package app.data;

import app.ui.ScriptManager;

import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class Localizer {
	public static boolean initialized;
	public static String[] keyNames;
	public static String[] texts;
	public static String[] rawLines;

	public static String getText(int id, String key, String[][] params) {
		if(!initialized || keyNames == null) {
			BaseUtil.println("多语言提取器未被初始化！！！");
			ScriptManager.loadSentenceScript();
		}

		int index = id - 1;
		String text;
		String part;
		// A line is split at tabs, with column 1 as the key and column 2 as the text. A line with
		// fewer than three columns returns "" and leaves the key null, so the next call tries
		// again; an empty line also leaves the key null, so the key match below fails.
		if(keyNames[index] == null && !rawLines[index].equals("")) {
			String[] columns = ExtAPI.split(rawLines[index], "\t");
			if(columns.length < 3) {
				text = "多语言提取器初始化，格式不合法：";
				part = text + rawLines[index];
				BaseUtil.println(part);
				return "";
			}
			
			keyNames[index] = columns[1].trim();
			texts[index] = columns[2].trim();

			// turn escaped "\n" sequences into real line breaks
			int pos;
			for(pos = texts[index].indexOf("\\n"); pos >= 0; pos = texts[index].indexOf("\\n")) {
				text = texts[index].substring(0, pos);
				String current = texts[index];
				int tailStart = pos + 2;
				part = current.substring(tailStart);
				texts[index] = text + "\n" + part;
			}
		}

		if(!key.equals(keyNames[index])) {
			return "";
		}
		
		text = texts[index];
		// Only keys starting with "re" get substitution: with params {{"n","Bo"}}, "Hi ${n}"
		// becomes "Hi Bo"; pairs that are null or shorter than two are skipped.
		if(key.startsWith("re")) {
			if(params != null) {
				for(int i = 0; i < params.length; ++i) {
					if(params[i] != null && params[i].length >= 2) {
						part = "${" + params[i][0] + "}";
						int placeholderLength = part.length();

						for(int found = text.indexOf(part); found >= 0; found = text.indexOf(part)) {
							String before = text.substring(0, found);
							String after = text.substring(found + placeholderLength);
							text = before + params[i][1] + after;
						}
					}
				}
			}
		}

		return text;
	}

	public static String updateAndGetText(int id, String key, String value, String[][] params) {
		int index = id - 1;
		// Clearing the key makes getText re-parse the rebuilt "id\tkey\tvalue" line.
		keyNames[index] = null;
		StringBuilder builder = new StringBuilder();
		builder.append(id);
		builder.append("\t");
		builder.append(key);
		builder.append("\t");
		builder.append(value);
		rawLines[index] = builder.toString();
		return getText(id, key, params);
	}

	public static void initialize(byte[] data) {
		BaseUtil.println("多语言提取器正在初始化！！！");
		initialized = false;
		keyNames = null;
		texts = null;
		String content = BaseUtil.toString(data);
		rawLines = ExtAPI.split(content, "\r\n#");
		keyNames = new String[rawLines.length];
		texts = new String[rawLines.length];
		initialized = true;
	}
}
