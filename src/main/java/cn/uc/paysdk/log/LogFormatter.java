/*
 * Turns one log record into a single text line for writing.
 */
package cn.uc.paysdk.log;

/**
 * 日志格式：一条记录成为一行文本
 */
public interface LogFormatter {
    String format(LogRecord record);
}
