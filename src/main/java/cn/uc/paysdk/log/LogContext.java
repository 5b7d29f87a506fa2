/*
 * Process-wide holder for logging state: the config, the system-info provider and the folder name
 * used to build log directory paths, plus shared single-thread executors. setSystemProxy must be
 * called before either path getter, since both read the app context through it.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.log.impl.DefaultLogEncoder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogContext {
    public static final String SHELL_LOGS_FOLDER_NAME = "shell_logs";//默认的日志文件夹
    public static final LogEncoder M9_LOG_ENCODER = new DefaultLogEncoder();
    /**
     * Each single-thread executor runs its tasks one at a time in submission order.
     */
    public static final Executor NETWORK_EXECUTOR = Executors.newSingleThreadExecutor();//网络上传线程
    public static final Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();//文件读写线程
    public static boolean sIsUploadSuccess = false;

    public LogConfig config;
    public SystemInfoProvider systemProxy;
    public String logFolderName = SHELL_LOGS_FOLDER_NAME;

    public static final LogContext getInstance() {
        return LogContextHolder.get();
    }

    private LogContext() {
    }

    public LogConfig getConfig() {
        return this.config;
    }

    public String getExternalLogPath() {
        // Example: with folder name "shell_logs" the result is the app's external files directory
        // plus a separator and "shell_logs"; null when no external directory is available, so
        // callers must handle a missing path.
        File file = this.systemProxy.getAppContext().getExternalFilesDir(null);
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath() + File.separator + logFolderName;
    }

    public String getInternalLogPath() {
        // Same layout under the internal files directory.
        File file = this.systemProxy.getAppContext().getFilesDir();
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath() + File.separator + logFolderName;
    }

    public SystemInfoProvider getSystemProxy() {
        return this.systemProxy;
    }

    public void setLogConfig(LogConfig config) {
        this.config = config;
    }

    public void setLogFolderName(String logFolderName) {
        // Null or empty names are ignored, keeping the previous name, initially "shell_logs".
        if (!TextUtils.isEmpty(logFolderName)) {
            this.logFolderName = logFolderName;
        }
    }

    public void setSystemProxy(SystemInfoProvider systemProxy) {
        this.systemProxy = systemProxy;
    }

    /**
     * Supplies device, app and user details to the logging code; Logger's
     * DefaultSystemInfoProvider answers them from CommonVars.
     */
    public interface SystemInfoProvider {
        Context getAppContext();

        long getInternalStorageSize();

        String getSdkVersion();

        String getGameSdkVersion();

        String getGameSdkCi();

        String getGameId();

        String getGameBizId();

        String getChannelId();

        String getModel();

        String getOsVersion();

        String getOsName();

        String getImei();

        String getUtdid();

        String getUserId();

        String getUcid();

        String getNetworkType();

        String getSimOperator();

        String getPhoneNumber();

        long getReserved();
    }

    /**
     * The holder class yields one shared instance, created when the holder is first loaded.
     */
    public static class LogContextHolder {
        public static final LogContext INSTANCE = new LogContext();

        public static LogContext get() {
            return INSTANCE;
        }
    }
}
