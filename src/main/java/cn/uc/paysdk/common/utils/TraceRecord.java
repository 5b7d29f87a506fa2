/*
 * A JSON object describing one traced session. Its setters write each value both to a public field
 * and to the JSON map under a fixed key, so the getters and the serialised form agree. Its
 * constants also configure tracing: RECORD_NUM (30) is the per-name queue limit that OpInfo uses,
 * and SEND is the one mutable switch.
 */
package cn.uc.paysdk.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceRecord extends JSONObject {

    public static final boolean RECORD = true;

    public static boolean SEND = false;

    public static final int RECORD_NUM = 30;

    public static final String TNAME_KEY = "tname";

    public static final String SID_KEY = "sid";

    public static final String TID_KEY = "tid";

    public static final String TIME_KEY = "time";

    public static final int REMARK_LENGTH = 1024;

    /**
     * These fields are public and writable directly. Assigning them skips the JSON copy, so use
     * the setters to keep both in step.
     */
    public String tname;
    public String sid;
    public String tid;
    public String time;


    public String getSid() {
        return sid;
    }

    public String getTid() {
        return tid;
    }

    public String getTime() {
        return time;
    }

    public String getTname() {
        return tname;
    }

    @Override
    public int hashCode() {
        // The hash depends only on tname plus a fixed offset, so tname must be set before the
        // record is hashed.
        int ww = this.tname.hashCode();
        return ww + 10086;
    }


    public void setSid(String sid) throws JSONException {
        this.sid = sid;
        put(SID_KEY, sid);
    }

    public void setTid(String tid) throws JSONException {
        this.tid = tid;
        put(TID_KEY, tid);
    }

    public void setTime(String time) throws JSONException {
        this.time = time;
        put(TIME_KEY, time);
    }

    public void setTname(String tname) throws JSONException {
        this.tname = tname;
        put(TNAME_KEY, tname);
    }
}
