/*
 * Holds one log entry. Every field is final and set in the constructor, except the creation time,
 * which is read from the system clock when the object is built. Formatters read the public fields
 * directly, while getTag gives the source class for stage matching.
 */
package cn.uc.paysdk.log;

/**
 * 一条日志：类型、级别、来源（类与方法）、内容与打点状态
 */
public class LogRecord {
    public final int type;
    public final int level;
    public final String clazz;
    public final String function;
    public final String code;
    public final String content;
    public final String param;
    public final boolean isChargePoint;
    public final String status;
    /**
     * Zero or less means no start was recorded, so the mark line shows a cost of 0.
     */
    public final long startTime;
    public final String message;
    /**
     * Set when the object is created, before the constructor body runs. The mark formatter
     * subtracts startTime from it to get the cost.
     */
    public final long time = System.currentTimeMillis();

    public LogRecord(int type, int level, String clazz, String function, String code, String content,
            String param, boolean isChargePoint, String status, long startTime, String message) {
        this.type = type;
        this.level = level;
        this.clazz = clazz;
        this.function = function;
        this.code = code;
        this.content = content;
        this.param = param;
        this.isChargePoint = isChargePoint;
        this.status = status;
        this.startTime = startTime;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    /** The tag a stage matches: the class the record comes from. */
    public String getTag() {
        return clazz;
    }
}
