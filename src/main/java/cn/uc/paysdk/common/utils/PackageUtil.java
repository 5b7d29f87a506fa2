/*
 * Wraps Android package and activity queries: starting the system installer for an APK file,
 * checking whether an app is installed, and reading version codes, version names and the target
 * SDK level. All methods are static and keep no state. Most pre-check their arguments or catch
 * exceptions and return a fallback ("unKnown", -1, "-1" or 0) instead of throwing.
 */
package cn.uc.paysdk.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class PackageUtil {

    public static final String TAG = "PackageUtil";
    public static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";
    public static final String ALIPAY_APP_PKG_NAME = "com.eg.android.AlipayGphone";
    public static final String QQ_APP_PKG_NAME = "com.tencent.mobileqq";
    public static final int INVALID_VERSION_CODE = -1;

    /**
     * Returns silently on a null activity, an empty path, or a file that does not exist or is not
     * absolute. Otherwise it opens an ACTION_VIEW intent on the file URI with the APK MIME type.
     */
    public static void startInstallActivity(Activity context,
                                            String appPath,
                                            boolean needResult,
                                            int requestCode) {
        if (context == null || TextUtils.isEmpty(appPath)) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        File file = new File(appPath);
        if (!file.exists() || !file.isAbsolute()) {
            return;
        }
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        try {
            // needResult picks startActivityForResult, so the activity's onActivityResult receives
            // requestCode. Any launch exception is logged, not thrown.
            if (needResult) {
                context.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG,
                    "安装APK " + appPath
                            + " 失败!  原因:" + e.toString());
        }
    }

    /**
     * Fire-and-forget install; requestCode 0 is ignored because needResult is false.
     */
    public static void installAPK(Activity context, String appPath) {
        startInstallActivity(context, appPath, false, 0);
    }

    /**
     * Install whose result comes back to the activity under requestCode.
     */
    public static void installAPK(Activity context, String appPath, int requestCode) {
        startInstallActivity(context, appPath, true, requestCode);
    }


    // 获取包名
    public static String getPkgName(Context context) {
        // Fallback returned if getPackageName throws, for example on a null context.
        String pkgName = "unKnown";

        try {
            pkgName = context.getPackageName();
        } catch (Exception e) {

        }
        return pkgName;
    }

    public static String getTopActivity(Context context) {
        String topActivity = "unKnown";

        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Takes the first of at most one running task. An empty list or a null context throws
            // inside the try and leaves "unKnown". toShortString renders the component as
            // {package/class}.
            ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
            topActivity = task.topActivity.toShortString();
        } catch (Exception e) {

        }
        return topActivity;
    }

    public static boolean isPackageInstalled(Context ctx, String appPkgName) {
        if (ctx == null || TextUtils.isEmpty(appPkgName)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false.
            PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(appPkgName, 0);
            if (pkgInfo.packageName.equals(appPkgName)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 获取 apk 版本号 ,即 versionCode
     *
     * @return 如果获取失败则返回 INVALID_VERSION_CODE
     */
    public static int getPackageVersionCode(Context context, String appPath) {
        if (context == null || TextUtils.isEmpty(appPath)) {
            return INVALID_VERSION_CODE;
        }
        // getPackageArchiveInfo parses the APK file at appPath without installing it. It returns
        // null when it cannot parse the file, which maps to INVALID_VERSION_CODE (-1).
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(appPath, 0);
        if (info == null) {
            return INVALID_VERSION_CODE;
        }
        Log.d(TAG, "获取apk " + appPath + "版本号成功 versionCode:" + info.versionCode);
        return info.versionCode;
    }

    /**
     * 获取当前程序的 版本号
     */
    public static int getPackageVersionCode(Context context) {
        String packageName = context.getPackageName();
        return getPackageVersionCodeByName(context, packageName);
    }

    /**
     * 根据包名获取 程序 的 版本号 versionCode
     *
     * @return 如果出现异常则返回-1
     */
    public static int getPackageVersionCodeByName(Context context, String packageName) {
        if (context == null) {
            return -1;
        }
        try {
            // A missing package throws and falls through to -1, the same value as
            // INVALID_VERSION_CODE.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pkgInfo != null) {
                return pkgInfo.versionCode;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 获取 指定包名的 程序 版本名
     *
     * @return 获取失败 则返回-1
     */
    public static String getPackageVersionName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "-1";
        }
        try {
            // The fallback is the string "-1", not a number. The returned versionName may itself
            // be null if the package declares none.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pkgInfo != null) {
                return pkgInfo.versionName;
            }
        } catch (Exception e) {
        }
        return "-1";
    }

    /**
     * 获得target的sdk版本
     */
    public static int getTargetSDKVersion(Context context) {
        // Stays 0 when the lookup fails. targetSdkVersion is read from the app's own
        // ApplicationInfo.
        int k = 0;
        try {
            k = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return k;
    }
}
