/*
 * A LogFileWriter subtype that adds nothing beyond the file name it passes up.
 */
package cn.uc.paysdk.log.impl;

/**
 * 调试日志文件（级别 1、5）
 */
public class DebugFileWriter extends LogFileWriter {
    public DebugFileWriter(String fileName) {
        super(fileName);
    }
}
