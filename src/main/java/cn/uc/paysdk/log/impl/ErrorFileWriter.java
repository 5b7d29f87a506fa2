/*
 * A LogFileWriter subtype that adds nothing beyond the file name it passes up.
 */
package cn.uc.paysdk.log.impl;

/**
 * 错误日志文件（级别 2、4）
 */
public class ErrorFileWriter extends LogFileWriter {
    public ErrorFileWriter(String fileName) {
        super(fileName);
    }
}
