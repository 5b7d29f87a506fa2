/*
 * Reads the log level, the number of log files to keep and the upload address from private shared
 * preferences when it is built. Defaults apply when no context is given or a key is absent. File
 * names are rebuilt on each call, so a new day yields a new file name without rebuilding the
 * config.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志配置：写入级别、保留文件数与文件名，保存在 "cn.uc.paysdk.log" 偏好里。
 * 文件名为 前缀_日期_类别.log，排序按下划线之后的日期（见 LogFileManager.getSwappedName）。
 */
public class LogConfig {
    public static final String PREF_NAME = "cn.uc.paysdk.log";
    public static final String FILE_NAME_PREFIX = "paylog";
    public static final int DEFAULT_LOG_LEVEL = 4;
    public static final int DEFAULT_MAX_LOG_FILES = 10;

    public int logLevel = DEFAULT_LOG_LEVEL;
    public int maxLogFiles = DEFAULT_MAX_LOG_FILES;
    /** Where MissionHandler posts log files; empty: nothing is uploaded. */
    public String uploadUrl = "";

    public LogConfig(Context context) {
        // With a null context, the field initialisers' defaults stay in place.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            logLevel = sp.getInt("logLevel", DEFAULT_LOG_LEVEL);
            maxLogFiles = sp.getInt("maxLogFiles", DEFAULT_MAX_LOG_FILES);
            uploadUrl = sp.getString("uploadUrl", "");
        }
    }

    /** The configured level: a column of LogChainFactory.LEVEL_TABLE. */
    public int getLogLevel() {
        return logLevel;
    }

    public int getMaxLogFiles() {
        return maxLogFiles;
    }

    public String getFileNamePrefix() {
        return FILE_NAME_PREFIX;
    }

    public String getErrorFileName() {
        return fileName("error");
    }

    public String getDebugFileName() {
        return fileName("debug");
    }

    String fileName(String kind) {
        // Locale.US keeps the date digits ASCII on any device. For kind error, the result is
        // paylog_ followed by the eight-digit date, then _error.log.
        return FILE_NAME_PREFIX + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_" + kind + ".log";
    }
}
