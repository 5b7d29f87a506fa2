/*
 * Maps levels 0 to 5 to fixed names. Any other level, negatives included, becomes "level" plus the
 * number, so 7 gives level7.
 */
package cn.uc.paysdk.log.util;

/**
 * 日志级别的名称，用作写入链的标签
 */
public class LogLevelName {
    public static final String[] NAMES = {"none", "debug", "info", "mark", "error", "timed"};

    public static String getName(int level) {
        return level >= 0 && level < NAMES.length ? NAMES[level] : "level" + level;
    }
}
