/*
 * Finds log files in the internal and external log folders and deletes, uploads or trims them.
 * Paths come from LogContext, so its system proxy must be set first. Uploads go through the static
 * uploader, which setUploader must install before uploadLogFiles runs.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LogFileManager {
    public static LogUploader uploader;

    public static void setUploader(LogUploader uploader) {
        LogFileManager.uploader = uploader;
    }

    /**
     * Internal files come first. A folder that is missing, or whose path is null, contributes
     * nothing, so the list is never null but may be empty.
     */
    public static List<File> listLogFiles(LogContext logContext, FileFilter fileFilter) {
        String externalPath = logContext.getExternalLogPath();
        String internalPath = logContext.getInternalLogPath();
        List<File> files = new ArrayList<>();
        collectFiles(internalPath, fileFilter, files);
        collectFiles(externalPath, fileFilter, files);
        return files;
    }

    public static void uploadLogFiles(LogContext logContext, FileFilter filter) {
        Context applicationContext = logContext.getSystemProxy().getAppContext();
        // Without a connected network nothing is uploaded, and nothing here schedules a retry.
        if (!NetWorkInfoUtil.isNetworkAvailableAndConnected(applicationContext)) {
            return;
        }
        List files = listLogFiles(logContext, filter);
        if (files == null) {
            return;
        }
        for (Iterator localIterator = files.iterator(); localIterator.hasNext(); ) {
            File file = (File) localIterator.next();
            uploader.upload(file.getAbsolutePath());
        }
    }

    public static void deleteAndUpload(LogContext logContext, FileFilter deleteFilter, FileFilter uploadFilter) {
        deleteLogFiles(logContext, deleteFilter);
        uploadLogFiles(logContext, uploadFilter);
    }

    public static void trimOldLogs(LogContext logContext) {
        List<File> files = listLogFiles(logContext, null);
        if (files == null) {
            return;
        }
        if (files.size() == 0) {
            return;
        }
        LogConfig config = logContext.getConfig();
        // Example: with 12 files and a maximum of 10, selectOldest picks 2 files to delete.
        int configMax = config.getMaxLogFiles();
        if (files.size() <= configMax) {
            return;
        }
        List<File> oldest = selectOldest(files, configMax);
        for (File file : oldest) {
            file.delete();
        }
    }

    /**
     * 交换文件名中第一个下划线前后的两部分
     */
    public static String getSwappedName(String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                int position = fileName.indexOf('_');

                if (position != -1) {
                    // Example: "debug_17.log" becomes "17.logdebug", so sorting by the swapped
                    // name orders files by the part after the first underscore first.
                    return fileName.substring(position + 1) + fileName.substring(0, position);
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public static List<File> selectOldest(List<File> files, int threshold) {
        List<File> selectFiles = new ArrayList<>();
        // A TreeMap iterates keys in ascending order, so files with the smallest swapped names are
        // taken first. If two files share a swapped name, only the later one is kept.
        Map<String, File> logFiles = new TreeMap<>();

        for (File localFile : files) {
            String strFileName = getSwappedName(localFile.getName());
            if (strFileName != null) {
                logFiles.put(strFileName, localFile);
            }
        }

        // Callers must pass a threshold below files.size(), as trimOldLogs ensures; otherwise
        // deleteMax never reaches zero and every file is selected.
        int deleteMax = files.size() - threshold;
        for (Map.Entry<String, File> localEntry : logFiles.entrySet()) {
            selectFiles.add(localEntry.getValue());
            deleteMax--;
            if (deleteMax == 0) {
                break;
            }
        }
        return selectFiles;
    }

    public static void deleteLogFiles(LogContext logContext, FileFilter fileFilter) {
        List<File> files = listLogFiles(logContext, fileFilter);
        // Delete results are not checked, so a file that cannot be removed stays without notice.
        for (Iterator<File> iterator = files.iterator(); iterator.hasNext(); ) {
            File file = iterator.next();
            file.delete();
        }
    }

    public static void collectFiles(String path, FileFilter filter, List<File> files) {
        File[] fileName = listFilesIn(path, filter);
        if (fileName == null) {
            return;
        }
        for (File file : fileName) {
            files.add(file);
        }
    }

    public static File[] listFilesIn(String path, FileFilter filter) {
        try {
            // A null path makes the File constructor throw, and an absent or unreadable folder
            // makes listFiles return null; both cases end as null.
            File file = new File(path);
            return file.listFiles(filter);
        } catch (Throwable localThrowable) {
        }
        return null;
    }
}
