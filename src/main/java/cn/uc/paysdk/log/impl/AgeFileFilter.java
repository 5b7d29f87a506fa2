/*
 * Selects regular files whose last-modified time falls before local midnight of the day that lies
 * days days before now, for use as a File.listFiles filter.
 */
package cn.uc.paysdk.log.impl;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.Date;

/**
 * 选出早于 now 所在日期 days 天以前写入的文件（days 为 0 即今天以前的文件）
 */
public class AgeFileFilter implements FileFilter {
    public final long cutoff;

    public AgeFileFilter(Date now, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // With now on the 15th at 14:30 and days 2, the cutoff is 00:00 on the 13th: a file
        // modified at 23:59 on the 12th is accepted, and one modified at 00:01 on the 13th is not.
        c.add(Calendar.DAY_OF_MONTH, -days);
        cutoff = c.getTimeInMillis();
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.lastModified() < cutoff;
    }
}
