/*
 * Collects JSON trace entries into named queues held in one static map, and dumps them as JSON.
 * Callers fill an OpInfo through the setters, which store time, class, function and remark under
 * fixed keys, then pass it to add under a queue name. dumpTrace(id) wraps one queue as an object
 * with tname and traces and then deletes that queue, so each dump hands over what was recorded and
 * drops it. The no-argument dumpTrace does the same for one queue per call.
 */
package cn.uc.paysdk.common.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录某一个特定动作发生后的接口详情
 */

public final class OpInfo extends JSONObject {
    public static final String TIME_KEY = "time";
    public static final String CLZ_KEY = "clz";
    public static final String FUNC_KEY = "func";
    public static final String REMARK_KEY = "remark";
    public static final String TRACES_KEY = "traces";
    public static final String TNAME_KEY = "tname";

    /**
     * Shared by all the static methods and keyed by queue name; a name's queue is created by the
     * first add for it.
     */
    public static final HashMap<String, LimitQueue<OpInfo>> traceQueues = new HashMap<String, LimitQueue<OpInfo>>();

    public static void add(String name, OpInfo trace) {
        if (traceQueues.containsKey(name)) {
            traceQueues.get(name).add(trace);
        } else {
            // The queue limit comes from TraceRecord.RECORD_NUM, which is 30.
            LimitQueue<OpInfo> deque = new LimitQueue<OpInfo>(TraceRecord.RECORD_NUM);
            traceQueues.put(name, deque);
            deque.add(trace);
        }
    }

    /**
     * The id must already have a queue, because the loop iterates it with no null check. The class
     * lock is re-entrant, so the nested synchronized removeTrace call runs inside this one.
     */
    public static synchronized JSONObject dumpTrace(String id) {
        final LimitQueue<OpInfo> deque;
        deque = traceQueues.get(id);
        JSONObject result = new JSONObject();
        JSONArray traces = new JSONArray();
        try {
            result.put(TNAME_KEY, id);
            for (OpInfo json : deque) {
                traces.put(json);
            }
            result.put(TRACES_KEY, traces);
            // Removal comes after copying, so a second dump of the same id finds no queue.
            removeTrace(id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static synchronized void removeTrace(String id) {
        if (traceQueues.containsKey(id)) {
            traceQueues.get(id).clear();
            traceQueues.remove(id);
            Log.d("trace", "remove->[" + id + "]");
        }
    }

    public OpInfo(String str) throws JSONException {
        super(str);
    }

    public void setClz(String clz) throws JSONException {
        put(CLZ_KEY, clz);
    }

    public OpInfo() {

    }

    public void setFunc(String func) throws JSONException {
        put(FUNC_KEY, func);
    }

    public void setRemark(String remark) throws JSONException {
        put(REMARK_KEY, remark);
    }

    public void setTime(String time) throws JSONException {
        put(TIME_KEY, time);
    }

    /**
     * At most one queue is dumped and removed per call: the first entry the HashMap iterator
     * yields, in unspecified order. An empty map gives an empty array.
     */
    public static synchronized JSONArray dumpTrace() {
        final Iterator<Map.Entry<String, LimitQueue<OpInfo>>> iterator;
        iterator = traceQueues.entrySet().iterator();
        JSONArray array = new JSONArray();
        if (iterator.hasNext()) {
            JSONObject jsonObject = dumpTrace(iterator.next().getKey());
            array.put(jsonObject);
        }
        return array;
    }

}
