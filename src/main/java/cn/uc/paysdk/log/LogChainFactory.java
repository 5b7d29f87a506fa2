/*
 * Builds the writer for one log record. Every record gets console output. When the record's type
 * is allowed at the configured log level, it also gets a file pipeline or a terminal sink, chosen
 * by the record's level. A single writer is returned directly, and several are wrapped in a
 * CompositeWriter.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.ConsoleWriter;
import cn.uc.paysdk.log.impl.CompositeWriter;
import cn.uc.paysdk.log.impl.DebugFileWriter;
import cn.uc.paysdk.log.impl.ErrorFileWriter;
import cn.uc.paysdk.log.impl.LogFileWriter;
import cn.uc.paysdk.log.impl.LogPipeline;
import cn.uc.paysdk.log.impl.LogSink;
import cn.uc.paysdk.log.impl.LogStage;
import cn.uc.paysdk.log.impl.LogStageBuilder;
import cn.uc.paysdk.log.impl.LogTag;
import cn.uc.paysdk.log.impl.MissionHandler;
import cn.uc.paysdk.log.impl.TerminalSink;
import cn.uc.paysdk.log.util.LogLevelName;

import java.util.ArrayList;
import java.util.List;

public class LogChainFactory {
    // 行为日志类型，列为配置的日志级别，1表示允许写入
    public static final int[][] LEVEL_TABLE = {
            {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0},
            {0, 1, 0, 1, 1},
            {0, 1, 0, 1, 1},
            {0, 0, 1, 1, 1},
            {0, 1, 0, 1, 1},
            {0, 1, 0, 1, 1},
            {0, 0, 0, 0, 0}
    };

    public LogWriter createWriter(LogContext logContext, LogRecord record) {
        LogConfig config = logContext.getConfig();

        List<LogWriter> writerList = new ArrayList<>();
        writerList.add(new ConsoleWriter());

        // Example: type 3 with configured level 1 reads LEVEL_TABLE[3][1] = 1 and passes; with
        // level 0 it reads 0, so only the console writer is returned.
        if (isLevelAllowed(record.getType(), config.getLogLevel())) {
            if ((record.getLevel() == 2) || (record.getLevel() == 1) || (record.getLevel() == 4)
                    || (record.getLevel() == 5)) {
                String chainName = LogLevelName.getName(record.getLevel());
                LogFileWriter localLogFileWriter = null;

                // Levels 2 and 4 share the error file and levels 1 and 5 share the debug file,
                // both named by the config.
                if ((record.getLevel() == 2) || (record.getLevel() == 4)) {
                    localLogFileWriter = new ErrorFileWriter(config.getErrorFileName());
                } else if ((record.getLevel() == 1) || (record.getLevel() == 5)) {
                    localLogFileWriter = new DebugFileWriter(config.getDebugFileName());
                }

                if (localLogFileWriter != null) {
                    // The stage tags output with the record's tag and writes through the file
                    // writer. The pipeline encodes with the shared default encoder, adds a
                    // MissionHandler, ends in a terminal sink and is tagged with the level's name.
                    LogStage writerStage = new LogStageBuilder().withTag(new LogTag(record.getTag())).withWriter(localLogFileWriter);
                    LogPipeline writerChain = new LogPipeline();
                    writerChain.setEncoder(LogContext.M9_LOG_ENCODER);
                    writerChain.addStage(writerStage);

                    MissionHandler localMissionHandler = new MissionHandler(true);
                    writerChain.addHandler(localMissionHandler);
                    writerChain.setTag(chainName);
                    LogSink localLogSink = new TerminalSink();
                    localLogSink.setEncoder(LogContext.M9_LOG_ENCODER);
                    writerChain.setSink(localLogSink);
                    writerList.add(writerChain);
                }
            } else if (record.getLevel() == 3) {
                LogSink localLogSink = new TerminalSink();
                localLogSink.setEncoder(LogContext.M9_LOG_ENCODER);
                writerList.add(localLogSink);
            }
        }

        if (writerList.size() == 0) {
            return null;
        }
        if (writerList.size() == 1) {
            return writerList.get(0);
        }
        return new CompositeWriter(writerList);
    }

    public static boolean isLevelAllowed(int callerLevel, int desiredLevel) {
        // The range checks keep both indexes inside the table before it is read, so out-of-range
        // values return false instead of throwing.
        return (callerLevel > 0) && (callerLevel < 8) && (desiredLevel >= 0) && (desiredLevel <= 4) && (LEVEL_TABLE[callerLevel][desiredLevel] == 1);
    }
}
