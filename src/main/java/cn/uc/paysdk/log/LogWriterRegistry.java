/*
 * Picks a formatter by level and builds each line by joining its fields with a backtick. A null
 * field becomes an empty string, so every line of a kind keeps the same number of columns. Both
 * formatters are created once per registry and keep no state between calls.
 */
package cn.uc.paysdk.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按日志级别给出格式化器：级别 1、2、4 为普通行，3、5 为打点行（带状态与耗时）
 */
public class LogWriterRegistry {
    public static final String SEPARATOR = "`";

    public final LogFormatter lineFormatter = new LogFormatter() {
        public String format(LogRecord r) {
            return join(time(r), r.clazz, r.function, r.code, r.content, r.param, r.message);
        }
    };

    public final LogFormatter markFormatter = new LogFormatter() {
        public String format(LogRecord r) {
            // For example, startTime 1000 and time 1250 give a cost of 250, and startTime 0 gives
            // 0.
            long cost = r.startTime > 0 ? r.time - r.startTime : 0;
            return join(time(r), r.clazz, r.function, r.code, r.content, r.status,
                    String.valueOf(r.isChargePoint), String.valueOf(cost), r.message);
        }
    };

    /** The formatter of a level; null for a level that has none. */
    public LogFormatter getFormatter(int level) {
        switch (level) {
            case 1:
            case 2:
            case 4:
                return lineFormatter;
            case 3:
            case 5:
                return markFormatter;
            default:
                return null;
        }
    }

    static String time(LogRecord r) {
        // A new SimpleDateFormat per call means no instance is shared between threads, since the
        // class is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(r.time));
    }

    static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // The separator goes only between fields, so three fields give two backticks.
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(parts[i] == null ? "" : parts[i]);
        }
        return sb.toString();
    }
}
