/*
 * Accepts regular files whose name does not both start with prefix plus an underscore and end in
 * .log. With prefix "pay", "pay_x.log" is kept, while "pay.log" and "other_x.log" are accepted.
 */
package cn.uc.paysdk.log.impl;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 选出日志目录里不属于当前命名（前缀_日期_类别.log）的文件，以便删除
 */
public class NameFileFilter implements FileFilter {
    public final Date now;
    public final String prefix;

    public NameFileFilter(Date now, String prefix) {
        this.now = now;
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && !(file.getName().startsWith(prefix + "_") && file.getName().endsWith(".log"));
    }
}
