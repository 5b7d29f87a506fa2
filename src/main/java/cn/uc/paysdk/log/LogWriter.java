package cn.uc.paysdk.log;

/**
 * 日志输出：按格式化器把记录写到目的地
 */
public interface LogWriter {
    void setFormatter(LogFormatter formatter);

    /**
     * Writes without forcing the data to storage.
     */
    void write(LogContext context, LogRecord record);

    /** Writes and flushes at once (errors). */
    void writeAndFlush(LogContext context, LogRecord record);
}
