package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把编码后的记录追加到日志目录（内部存储）下的一个文件
 */
public class LogFileWriter {
    public final String fileName;

    public LogFileWriter(String fileName) {
        this.fileName = fileName;
    }

    /** The file this writer appends to, its folder created; null without a log folder. */
    public File getFile(LogContext context) {
        String dir = context.getInternalLogPath();
        if (dir == null) {
            return null;
        }
        File folder = new File(dir);
        // mkdirs on every call recreates the folder if it was removed. If that fails, the error
        // surfaces as an IOException on open.
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /** Appends the bytes; returns the file written, or null when it could not be. */
    public File append(LogContext context, byte[] data, boolean flush) {
        File file = getFile(context);
        if (file == null) {
            return null;
        }
        // Append mode, so records add to the day's file instead of replacing it.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
            if (flush) {
                // sync forces the bytes to the device before returning, so a flushed error is on
                // storage once this call ends.
                out.getFD().sync();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
