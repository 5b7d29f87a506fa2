/*
 * Formats and encodes a record once, then offers the same bytes to every LogStage in insertion
 * order, and each stage may append them to its own file. On a flushing write, the absolute path of
 * each file a stage actually wrote is passed to every MissionHandler's upload. After the stages,
 * the optional sink receives the original record. Encoder and formatter must both be set before
 * the first write.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncoder;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.LogWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 写入链：记录格式化、编码后依次经过各阶段写入文件；刷新写入（错误）的文件交给各处理器，
 * 最后交给终点 sink
 */
public class LogPipeline implements LogWriter {
    public final List<LogStage> stages = new ArrayList<>();
    public final List<MissionHandler> handlers = new ArrayList<>();
    public LogEncoder encoder;
    public LogFormatter formatter;
    public LogSink sink;
    public String tag;

    public void setEncoder(LogEncoder encoder) {
        this.encoder = encoder;
    }

    public void addStage(LogStage stage) {
        stages.add(stage);
    }

    public void addHandler(MissionHandler handler) {
        handlers.add(handler);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSink(LogSink sink) {
        this.sink = sink;
    }

    @Override
    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void write(LogContext context, LogRecord record) {
        run(context, record, false);
    }

    @Override
    public void writeAndFlush(LogContext context, LogRecord record) {
        run(context, record, true);
    }

    void run(LogContext context, LogRecord record, boolean flush) {
        byte[] data = encoder.encode(formatter.format(record));
        for (LogStage stage : stages) {
            File file = stage.process(context, record.getTag(), data, flush);
            // Uploads happen only on flushing writes, and only for stages that returned a file. A
            // stage whose tag did not match, or whose append failed, returns null and is skipped.
            // With two matching stages and two handlers, one flushing write makes four upload
            // calls.
            if (flush && file != null) {
                for (MissionHandler handler : handlers) {
                    handler.upload(file.getAbsolutePath());
                }
            }
        }
        if (sink != null) {
            // The sink formats and encodes the record on its own, so the pipeline's formatter is
            // copied onto it on every write to keep both outputs the same. The sink's encoder is
            // not set here and must be given separately.
            sink.setFormatter(formatter);
            if (flush) {
                sink.writeAndFlush(context, record);
            } else {
                sink.write(context, record);
            }
        }
    }
}
