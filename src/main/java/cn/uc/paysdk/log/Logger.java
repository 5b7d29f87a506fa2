/*
 * Static logging front end. Each static logging method builds the arguments for a LogRecord and
 * queues recordLog on a single-thread executor, so records are handled in call order off the
 * caller's thread. Until init completes, records are buffered in pendingLogs. initLogger sets up
 * LogContext, deletes and uploads old files, then queues a task that replays the buffer and sets
 * enabled. After that, dispatchRecord takes a writer from LogChainFactory and a formatter chosen
 * by level from LogWriterRegistry.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.impl.AgeFileFilter;
import cn.uc.paysdk.log.impl.MissionHandler;
import cn.uc.paysdk.log.impl.NameFileFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 日志工具类
 * 先把log数据提交到单线程线程池，在异步线程中写日志文件
 */
public class Logger {
    public static final int NO_LEVEL = -1;
    public static final String TAG_FOR_PREFERENTIAL = "TAG_FOR_PREFERENTIAL";
    public static final String JNI_TAG = "JNI";
    public static final String JAVA_TAG = "JAVA";
    public static final String STATUS_END = "end";
    public static final String STATUS_FAIL = "fail";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_MARK = "mark";
    public static final String STATUS_SUCCESS = "success";
    /**
     * Replaceable through setInstance; static methods read this field at call time, so records go
     * to whichever instance is current.
     */
    public static Logger instance = new Logger();
    /**
     * Keyed by game code: true marks a finished init that later calls skip, and false marks a
     * failed one that the next call retries.
     */
    public static final Map<String, Boolean> initStates = new ConcurrentHashMap<>();//初始化参数 -> 是否初始化成功
    /**
     * Single-threaded by default, so queued records run one at a time in call order;
     * setLogExecutor can replace it.
     */
    public static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Records made before enabled is set wait here and are replayed in order by the task
     * initLogger queues.
     */
    public List<LogRecord> pendingLogs = new ArrayList<>();
    public boolean enabled;
    /**
     * Collects "|"-separated causes of error marks whose action is "init" until an end or success
     * mark with that action takes them.
     */
    public String initErrorBuffer = "";
    public final LogContext logContext = LogContext.getInstance();
    public final LogWriterRegistry writerRegistry = new LogWriterRegistry();
    public final LogChainFactory writerFactory = new LogChainFactory();

    public static List<LogRecord> getPendingLogs(Logger logger) {
        return logger.pendingLogs;
    }

    /**
     * 输出debug数据到日志文件
     *
     * @param clazz class信息
     * @param function 方法名称
     * @param params 输出内容
     */
    public static void d(String clazz, String function, String params) {
        // The first two arguments are log type and level. The message slot carries the game id,
        // and empty params are dropped because the level is 1.
        instance.recordLogWithDefaults(1, 1, clazz, function, "-1", params, null, false, CommonVars.GAME_ID);
    }

    /**
     * 输出错误数据到日志文件
     *
     * @param clazz class信息
     * @param function 方法名称
     * @param params 输出内容
     * @param message 错误信息描述
     */
    public static void e(String clazz, String function, String params, String message) {
        e(clazz, function, -1, params, false, message);
    }

    /**
     * 输出数据到日志文件，内容为空时不记录
     */
    public static void f(final String clazz, final String function, final String params, final boolean isChargePoint, final String message) {
        // Level 4 with empty params is dropped by recordLogIfValid. This call runs recordLog on
        // the executor, like the other record calls.
        final Logger logger = instance;
        executor.execute(new Runnable() {
            public void run() {
                logger.recordLogIfValid(6, 4, clazz, function, "-1", params, null, isChargePoint, "", 0L, message);
            }
        });
    }

    /**
     * 获取当前内存中的log上下文数据
     */
    public static LogContext getContext() {
        return instance.logContext;
    }

    /**
     * 获取存储在share preference中的CI信息
     *
     * @param context 应用上下文信息
     */
    public static synchronized String getSdkCI(Context context) {
        // Mode 0 opens the preferences privately; a missing key yields the empty default, so the
        // result is never null.
        SharedPreferences shared = context.getSharedPreferences("cn.uc.gamesdk.pref", 0);
        String ci = shared.getString("cn.uc.gamesdk.ci", "");
        return TextUtils.isEmpty(ci) ? "" : ci;
    }

    /**
     * 输出info数据到日志文件
     *
     * @param clazz class信息
     * @param function 方法名称
     * @param params 输出内容
     */
    public static void i(String clazz, String function, String params) {
        instance.recordLogWithDefaults(2, 1, clazz, function, "-1", params, null, false, CommonVars.GAME_ID);
    }


    public static void init(String gameCode) {
        try {
            // Example: after a failed init the map holds false, so the entry is removed and init
            // runs again; after a successful one the call returns at once.
            if (initStates.containsKey(gameCode)) {
                if (initStates.get(gameCode)) {
                    return;
                }
                initStates.remove(gameCode);
            }

            // Only the synchronous part of initLogger can fail here; the replay it queues catches
            // its own errors and does not change this state.
            instance.initLogger(gameCode);
            initStates.put(gameCode, true);
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
            initStates.put(gameCode, false);
        }
    }

    /**
     * 记录带开始时间的日志
     */
    public static void logTimed(String function, long startTime, String params, boolean isChargePoint, String message) {
        // The function name goes into the clazz slot and function is empty; level 5 means the
        // empty-params check in recordLogAsync does not apply.
        instance.recordLogAsync(7, 5, function, "", "-1", params, null, isChargePoint, "", startTime, message);
    }

    /**
     * 结束打点
     */
    public static void markEnd(String action, long startTime, String message) {
        markTimed("end", action, null, startTime, message);
    }

    /**
     * 错误打点
     */
    public static void markError(String action, String value, String message) {
        mark("error", action, value, message);
    }

    /**
     * 失败打点
     */
    public static void markFail(String action, String value, String message) {
        mark("fail", action, value, message);
    }

    /**
     * 成功打点
     */
    public static void markSuccess(String action, String message) {
        mark("success", action, null, message);
    }

    public static void setInstance(Logger loger) {
        instance = loger;
    }

    public static void setLogExecutor(Executor executor) {
        Logger.executor = executor;
    }

    /**
     * 输出警告数据到日志文件
     */
    public static void w(String action, String param, String value) {
        w(action, param, -1, value);
    }

    /**
     * 生成日志记录并写入，日志系统未初始化完成时先缓存。
     * "init"阶段的error打点内容会先累积，在end或success打点时一并写入
     */
    public void recordLog(final int logType, final int level, final String clazz, final String function,
            final String couldMiss, final String execter, final String param,
            final boolean isChargePoint, final String value, final long startTime, final String message) {
        try {
            String output = value;
            String cause = execter;
            // Example: markError("init", "a", m), markError("init", "b", m), then markEnd("init",
            // t, m) yields one record with cause "a|b|" and value "fail". markSuccess with "init"
            // keeps "success" but also takes the buffer. A repeated cause is added once, and the
            // error marks make no record of their own.
            if ("init".equals(couldMiss)) {
                if (("end".equals(value)) || ("success".equals(value))) {
                    cause = initErrorBuffer;
                    initErrorBuffer = "";
                    if ("end".equals(value)) {
                        output = "fail";
                    }
                } else if ("error".equals(value)) {
                    if (!initErrorBuffer.contains(execter)) {
                        initErrorBuffer += execter + "|";
                    }
                    return;
                }
            }
            LogRecord record = new LogRecord(logType, level, clazz, function, couldMiss, cause, param, isChargePoint, output, startTime, message);
            // Before initialization finishes, records are kept rather than written, since the
            // context and config are set only in initLogger.
            if (!enabled) {
                this.pendingLogs.add(record);
            } else {
                dispatchRecord(record);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * level为4且内容为空时不记录，否则直接记录
     */
    public void recordLogIfValid(int logType, int level, String clazz, String function, String couldMiss,
            String execter, String param, boolean isChargePoint, String value, long startTime, String message) {
        // Only level 4 with an empty execter is dropped; f passes its params as execter.
        if ((level == 4) && ((TextUtils.isEmpty(execter)))) {
            return;
        }
        recordLog(logType, level, clazz, function, couldMiss, execter, param, isChargePoint, value, startTime, message);
    }

    /**
     * 打点日志
     *
     * @param clazz 记录的标识
     * @param function 方法名称
     * @param execter 输出内容
     * @param isChargePoint 是否已打点
     * @param param 错误信息描述
     */
    public static void logMark(String clazz, String function, String execter, boolean isChargePoint,
            String param) {
        // Type 5 at level 2, so unlike d, i, w and e, empty content is still queued.
        instance.recordLogWithDefaults(5, 2, clazz, function, "-1", execter, null, isChargePoint, param);
    }

    /**
     * 带附加信息的打点日志
     *
     * @param clazz 记录的标识
     * @param function 方法名称
     * @param couldMiss 输出内容
     * @param isChargePoint 附加信息
     * @param value 是否已打点
     * @param param 错误信息描述
     */
    public static void logWithFlag(String clazz, String function, String couldMiss, String isChargePoint,
            boolean value, String param) {
        // The String isChargePoint fills the param slot, and the boolean value becomes the
        // charge-point flag.
        instance.recordLogWithDefaults(5, 2, clazz, function, "-1", couldMiss, isChargePoint, value, param);
    }

    /**
     * 输出错误数据到日志文件
     */
    public static void e(String clazz, String function, int code, String params, String message) {
        e(clazz, function, code, params, false, message);
    }

    /**
     * 打点日志
     */
    public static void mark(String status, String action, String params, String message) {
        markTimed(status, action, params, 0L, message);
    }

    /**
     * 成功打点
     */
    public static void markSuccess(String action, String params, String message) {
        mark("success", action, params, message);
    }

    public static void markFail(String action, String params, long startTime, String message) {
        markTimed("fail", action, params, startTime, message);
    }

    /**
     * 输出警告数据到日志文件
     */
    public static void w(String action, String param, int code, String value) {
        // The numeric code is stored as text in the couldMiss slot, so -1 becomes "-1".
        instance.recordLogWithDefaults(3, 1, action, param, "" + code, value, null, false, CommonVars.GAME_ID);
    }

    /**
     * 输出错误数据到日志文件
     */
    public static void e(String clazz, String function, int code, String params, boolean isChargePoint, String message) {
        // Level 1 means empty params are dropped before queuing.
        instance.recordLogWithDefaults(4, 1, clazz, function, "" + code, params, null, isChargePoint, message);
    }

    /**
     * 带开始时间的成功打点
     */
    public static void markSuccess(String action, long startTime, String message) {
        markTimed("success", action, null, startTime, message);
    }

    /**
     * 使用默认值异步记录log
     */
    public void recordLogWithDefaults(int logType, int level, String clazz, String function, String couldMiss,
            String execter, String param, boolean isChargePoint, String value) {
        // Fills in an empty value and a zero start time, and passes its own value argument on as
        // the message.
        recordLogAsync(logType, level, clazz, function, couldMiss, execter, param, isChargePoint, "", 0L, value);
    }

    /**
     * 异步记录log，level为1且内容为空时不记录
     */
    public void recordLogAsync(final int logType, final int level, final String clazz, final String function,
            final String couldMiss, final String execter,
            final String param, final boolean isChargePoint, final String value, final long startTime, final String message) {
        // The empty check runs on the caller's thread, so dropped records never reach the
        // executor.
        if ((level == 1)
                && (TextUtils.isEmpty(execter))) {
            return;
        }

        executor.execute(new Runnable() {
            public void run() {
                Logger.this.recordLog(logType, level, clazz, function, couldMiss, execter, param, isChargePoint, value, startTime, message);
            }
        });
    }

    /**
     * 带开始时间的打点
     */
    public static void markTimed(String status, String action, String params, long startTime, String message) {
        // Marks use type 5, level 3 and the fixed class "mark". The action fills couldMiss, which
        // recordLog compares with "init", and the status becomes the record's value.
        instance.recordLogAsync(5, 3, STATUS_MARK, "", action, params, null, true, status, startTime, message);
    }

    public void dispatchRecord(LogRecord record) {
        // A null writer, or no formatter for the level, means the record is skipped without
        // output.
        LogWriter writer = writerFactory.createWriter(this.logContext, record);

        if (writer == null) {
            return;
        }

        LogFormatter formatter = writerRegistry.getFormatter(record.getLevel());
        if (formatter == null) {
            return;
        }
        writer.setFormatter(formatter);
        // Level 4 records are flushed at once; others use a plain write.
        if (record.getLevel() == 4) {
            writer.writeAndFlush(logContext, record);
        } else {
            writer.write(logContext, record);
        }
    }

    public void initLogger(String gameCode) {
        // Order matters: the system proxy and folder name must be set before deleteAndUpload,
        // which builds log paths from them.
        this.initErrorBuffer = "";
        CommonVars.GAME_SDK_CI = getSdkCI(CommonVars.context);
        this.logContext.setSystemProxy(new Logger.DefaultSystemInfoProvider());
        this.logContext.setLogFolderName(gameCode);
        LogConfig config = new LogConfig(CommonVars.context);
        this.logContext.setLogConfig(config);
        // The uploader must be in place before deleteAndUpload, which uploads through it.
        LogFileManager.setUploader(new MissionHandler(true));
        final Date now = new Date();
        // Runs on the calling thread. Files matching the name filter are deleted first; then files
        // matching the age filter are uploaded if the network is connected.
        LogFileManager.deleteAndUpload(this.logContext, new NameFileFilter(now, logContext.getConfig().getFileNamePrefix()), new AgeFileFilter(now, 0));

        // Queued behind any record tasks already submitted, so earlier records reach pendingLogs
        // before the replay, and records queued after it see enabled set.
        executor.execute(new Runnable() {
            public void run() {
                try {
                    //load pending
                    for (LogRecord record : getPendingLogs(Logger.this)) {
                        Logger.this.dispatchRecord(record);
                    }

                    // The list is cleared only after every buffered record has been dispatched; if
                    // dispatching throws, enabled stays false and the records remain buffered.
                    getPendingLogs(Logger.this).clear();
                    Logger.this.enabled = true;
                } catch (Throwable localThrowable) {
                    localThrowable.printStackTrace();
                }
            }
        });
    }

    /**
     * Answers each query from CommonVars at call time, so later changes there are seen;
     * getReserved always returns 0.
     */
    public static class DefaultSystemInfoProvider implements LogContext.SystemInfoProvider {
        @Override
        public long getInternalStorageSize() {
            return StorageUtil.getInternalStorageAvaliableSize(CommonVars.context);
        }

        @Override
        public String getSdkVersion() {
            return CommonVars.SDK_VERSION;
        }

        @Override
        public Context getAppContext() {
            return CommonVars.context;
        }

        @Override
        public String getGameSdkVersion() {
            return CommonVars.GAME_SDK_VER;
        }

        @Override
        public String getGameSdkCi() {
            return CommonVars.GAME_SDK_CI;
        }

        @Override
        public String getGameId() {
            return CommonVars.GAME_ID;
        }

        @Override
        public String getGameBizId() {
            return CommonVars.GAME_BIZ_ID;
        }

        @Override
        public String getChannelId() {
            return CommonVars.CHANNEL_ID;
        }

        @Override
        public String getModel() {
            return CommonVars.EQUIPMENT_MODEL;
        }

        @Override
        public String getOsVersion() {
            return CommonVars.EQUIPMENT_OS;
        }

        @Override
        public String getOsName() {
            return CommonVars.EQUIPMENT_OS_NAME;
        }

        @Override
        public String getImei() {
            return CommonVars.EQUIPMENT_IMEI;
        }

        @Override
        public String getUtdid() {
            return CommonVars.UTDID;
        }

        @Override
        public String getUserId() {
            return CommonVars.USER_ID;
        }

        @Override
        public String getUcid() {
            return CommonVars.UCID;
        }

        @Override
        public String getNetworkType() {
            return CommonVars.NETWORK_TYPE;
        }

        @Override
        public String getSimOperator() {
            return CommonVars.SIM_OPERATOR;
        }

        @Override
        public String getPhoneNumber() {
            return CommonVars.PHONE_NUMBER;
        }

        @Override
        public long getReserved() {
            return 0;
        }
    }
}
