/*
 * Prints each formatted record to logcat under one fixed tag, choosing the priority from the
 * record's level.
 */
package cn.uc.paysdk.log.impl;

import android.util.Log;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.LogWriter;

/**
 * 输出到 Android 日志（logcat）
 */
public class ConsoleWriter implements LogWriter {
    public static final String TAG = "paysdk";
    public LogFormatter formatter;

    @Override
    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void write(LogContext context, LogRecord record) {
        // Level 4 goes out at Log.ERROR and every other level at Log.DEBUG. The formatter must be
        // set before the first write, because a null formatter throws here.
        Log.println(record.getLevel() == 4 ? Log.ERROR : Log.DEBUG, TAG, formatter.format(record));
    }

    @Override
    public void writeAndFlush(LogContext context, LogRecord record) {
        // There is no separate flush step, so the flushing variant simply delegates to write.
        write(context, record);
    }
}
