/*
 * Stand-in for the game SDK shell's JSON helper (outside SDK); hands on to org.json.
 */
package cn.gundam.sdk.shell.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /** The object the text holds, or null when it isn't a JSON object. */
    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
