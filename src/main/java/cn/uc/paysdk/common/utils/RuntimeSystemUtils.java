/*
 * Reports device and process load as display strings: free system RAM in MB, this process's used
 * Java heap in KB, and overall CPU usage as a percentage. Each method reads its source when
 * called, twice for CPU, and keeps no state between calls.
 */
package cn.uc.paysdk.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class RuntimeSystemUtils {

    /**
     * 获取手机可用内存，以MB为单位，例如 "180MB"
     */
    public static String getSysRamFreeMemSize(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // 1048576 is 1024*1024 bytes, and the integer division truncates. For example, availMem
        // 188743680 gives 180, returned as "180MB".
        long availableMegs = mi.availMem / 1048576L;
        return availableMegs +"MB";
    }

    /**
     * 当前进程已使用的内存，以KB为单位，例如 "80KB"
     */
    public static String getUsedMemorySize() {
        long freeSize = 0L;
        long totalSize = 0L;
        // Starting at -1 means a failed read becomes -1/1024 = 0 and returns "0KB". For example,
        // total 20971520 minus free 8388608 is 12582912 bytes, which gives "12288KB" of heap.
        long usedSize = -1L;
        try {
            Runtime info = Runtime.getRuntime();
            freeSize = info.freeMemory();
            totalSize = info.totalMemory();
            usedSize = totalSize - freeSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        usedSize /= 1024;
        return  usedSize + "KB";
    }

    /**
     * 获取当前手机的CPU使用率
     */
    public static String readCpuUsageRate() {
        // Takes two samples of the aggregate cpu line in /proc/stat 360 ms apart. Fields 1 to 3 and
        // 5 to 8 count as busy and field 4 as idle.
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            String[] toks = load.split(" +");  // Split on one or more spaces
            long idle1 = Long.parseLong(toks[4]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7])
                    + Long.parseLong(toks[8]);

            try {
                // Blocks the calling thread for about 360 ms between the two samples.
                Thread.sleep(360);
            } catch (Exception e) {
            }

            reader.seek(0);
            load = reader.readLine();
            reader.close();
            toks = load.split(" +");

            long idle2 = Long.parseLong(toks[4]);
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7])
                    + Long.parseLong(toks[8]);

            // The result is busy delta over total delta. For example, busy going from 1000 to 1090
            // and idle from 4000 to 4270 gives 90*100/360 = "25.00". Locale.CHINA fixes '.' as the
            // decimal separator.
            return String.format(Locale.CHINA, "%.2f", ((float) (cpu2 - cpu1)) * 100f / ((float) ((cpu2 + idle2) - (cpu1 + idle1)))).toString();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Returned only when /proc/stat cannot be opened or read.
        return "0";
    }
}
