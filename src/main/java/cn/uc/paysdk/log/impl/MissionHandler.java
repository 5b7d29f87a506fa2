/*
 * Uploads log files over HTTP on the shared network executor and stores the outcome in the static
 * LogContext.sIsUploadSuccess flag. upload reads the address from the current LogConfig on the
 * caller's thread, then hands the file to post on the executor. post streams the raw bytes as the
 * request body and reports success only for a 2xx status.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogUploader;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 日志上传任务：把日志文件以 POST 发往配置的上传地址（LogConfig.uploadUrl），在网络线程上执行；
 * 没有配置地址时不上传。deleteAfterUpload 为 true 时上传成功且上传期间文件没有被追加内容，才删除该文件。
 */
public class MissionHandler implements LogUploader {
    public final boolean deleteAfterUpload;

    public MissionHandler(boolean deleteAfterUpload) {
        this.deleteAfterUpload = deleteAfterUpload;
    }

    @Override
    public void upload(final String filePath) {
        LogConfig config = LogContext.getInstance().getConfig();
        final String url = config == null ? null : config.uploadUrl;
        if (url == null || url.length() == 0) {
            return;
        }
        LogContext.NETWORK_EXECUTOR.execute(new Runnable() {
            public void run() {
                File file = new File(filePath);
                // The length is taken before sending so that the later check can tell whether the
                // log grew while it was being posted. A file that grew is kept, so lines added
                // during the upload are not deleted with it.
                long length = file.length();
                LogContext.sIsUploadSuccess = post(url, file);
                if (LogContext.sIsUploadSuccess && deleteAfterUpload && file.length() == length) {
                    new File(filePath).delete();
                }
            }
        });
    }

    static boolean post(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-Log-File", file.getName());
            try (OutputStream out = conn.getOutputStream(); FileInputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // Any status from 200 to 299 counts as success, while 404 gives 4 and fails. Errors
            // thrown anywhere above also yield false.
            return conn.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
