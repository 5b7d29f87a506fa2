/*
 * Matches record tags by exact, case-sensitive equality. A null or empty tag matches every record,
 * including one whose tag is null.
 */
package cn.uc.paysdk.log.impl;

/**
 * 阶段匹配的记录标签；空标签匹配所有记录
 */
public class LogTag {
    public final String tag;

    public LogTag(String tag) {
        this.tag = tag;
    }

    public boolean matches(String recordTag) {
        return tag == null || tag.length() == 0 || tag.equals(recordTag);
    }
}
