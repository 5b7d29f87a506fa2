/*
 * Fans each LogWriter call out to every writer in the list, in list order, and setFormatter pushes
 * one formatter to all of them. The list is stored without copying, so later changes the caller
 * makes to it change the fan-out. An exception thrown by one writer ends the loop, so writers
 * later in the list do not see that record.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.LogWriter;
import java.util.List;

/**
 * 把一条记录交给每个写入器
 */
public class CompositeWriter implements LogWriter {
    public final List<LogWriter> writers;

    public CompositeWriter(List<LogWriter> writers) {
        this.writers = writers;
    }

    @Override
    public void setFormatter(LogFormatter formatter) {
        for (LogWriter w : writers) {
            w.setFormatter(formatter);
        }
    }

    @Override
    public void write(LogContext context, LogRecord record) {
        for (LogWriter w : writers) {
            w.write(context, record);
        }
    }

    @Override
    public void writeAndFlush(LogContext context, LogRecord record) {
        for (LogWriter w : writers) {
            w.writeAndFlush(context, record);
        }
    }
}
