/*
 * End point of the write chain. write and writeAndFlush both format the record, encode the line
 * and hand the bytes to emit, and they differ only in the flush flag, so a subclass implements
 * emit alone. Both encoder and formatter must be set before writing; LogPipeline supplies the
 * formatter but not the encoder.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncoder;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.LogWriter;

/**
 * 写入链的终点：记录经格式化与编码后交给 emit
 */
public abstract class LogSink implements LogWriter {
    public LogEncoder encoder;
    public LogFormatter formatter;

    public void setEncoder(LogEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void write(LogContext context, LogRecord record) {
        emit(context, record, encoder.encode(formatter.format(record)), false);
    }

    @Override
    public void writeAndFlush(LogContext context, LogRecord record) {
        emit(context, record, encoder.encode(formatter.format(record)), true);
    }

    /**
     * Receives the record together with its bytes, so a subclass can read fields such as the
     * level.
     */
    protected abstract void emit(LogContext context, LogRecord record, byte[] data, boolean flush);
}
