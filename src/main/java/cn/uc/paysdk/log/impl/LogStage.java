package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import java.io.File;

/**
 * 写入链的一个阶段：标签相符的记录写进它的文件
 */
public class LogStage {
    public LogTag tag;
    public LogFileWriter writer;

    /** Writes the record's bytes when its tag matches; the file written, or null. */
    public File process(LogContext context, String recordTag, byte[] data, boolean flush) {
        // A stage without a writer writes nothing. A null tag matches every record.
        if (writer == null || (tag != null && !tag.matches(recordTag))) {
            return null;
        }
        return writer.append(context, data, flush);
    }
}
