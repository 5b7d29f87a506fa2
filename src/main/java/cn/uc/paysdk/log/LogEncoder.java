/*
 * Turns one formatted log line into the bytes written to a file.
 */
package cn.uc.paysdk.log;

/**
 * 日志编码：一行文本成为写入文件的字节
 */
public interface LogEncoder {
    byte[] encode(String line);
}
