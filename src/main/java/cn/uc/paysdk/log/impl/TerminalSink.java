/*
 * Logs each encoded record at info priority under "paysdk." plus the level name, so level 4 gives
 * paysdk.error. The bytes are decoded as UTF-8 and trimmed, which drops a trailing newline such as
 * the one DefaultLogEncoder adds.
 */
package cn.uc.paysdk.log.impl;

import android.util.Log;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;
import java.nio.charset.StandardCharsets;

/**
 * 终端输出：编码后的记录行打到 Android 日志，标签为记录级别的名称
 */
public class TerminalSink extends LogSink {
    @Override
    protected void emit(LogContext context, LogRecord record, byte[] data, boolean flush) {
        Log.i("paysdk." + cn.uc.paysdk.log.util.LogLevelName.getName(record.getLevel()),
                new String(data, StandardCharsets.UTF_8).trim());
    }
}
