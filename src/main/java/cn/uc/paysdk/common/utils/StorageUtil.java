package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.StatFs;

/**
 * 存储空间查询
 */
public class StorageUtil {
    /** Free bytes of the app's internal files folder; 0 without a context. */
    public static long getInternalStorageAvaliableSize(Context context) {
        if (context == null) {
            return 0;
        }
        // StatFs on the files folder reports the free space of the partition that holds it.
        StatFs fs = new StatFs(context.getFilesDir().getAbsolutePath());
        return fs.getAvailableBytes();
    }

    /** Whether the internal storage has at least minBytes free. */
    public static boolean hasFreeSpace(Context context, long minBytes) {
        // Without a context the size is 0, so any positive minBytes fails.
        return getInternalStorageAvaliableSize(context) >= minBytes;
    }
}
