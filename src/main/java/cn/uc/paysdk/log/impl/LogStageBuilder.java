/*
 * Builds a LogStage in two calls: withTag returns the builder for chaining, and withWriter sets
 * the writer and returns the finished stage.
 */
package cn.uc.paysdk.log.impl;

/**
 * 构造写入阶段：先给标签，再给写入器
 */
public class LogStageBuilder {
    public final LogStage stage = new LogStage();

    public LogStageBuilder withTag(LogTag tag) {
        stage.tag = tag;
        return this;
    }

    public LogStage withWriter(LogFileWriter writer) {
        stage.writer = writer;
        return stage;
    }
}
