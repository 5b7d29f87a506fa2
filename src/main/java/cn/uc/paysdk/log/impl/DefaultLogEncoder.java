/*
 * Encodes each formatted line as UTF-8 and adds a trailing newline, so appended records stay one
 * per line.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 默认编码：UTF-8 文本，一条记录一行
 */
public class DefaultLogEncoder implements LogEncoder {
    @Override
    public byte[] encode(String line) {
        return (line + "\n").getBytes(StandardCharsets.UTF_8);
    }
}
