/*
 * Holds process-wide payment SDK settings in mutable static fields: the application context, SDK,
 * game and channel ids, device model and OS release read from android.os.Build when the class
 * loads, and user and network details. Most strings start empty and the context starts null until
 * some code assigns them.
 */
package cn.uc.paysdk.common;

import android.content.Context;

/**
 * SDK 运行期公共参数：应用上下文与设备、游戏、用户信息，供日志与模块加载读取
 */
public class CommonVars {
    public static Context context;
    public static String SDK_VERSION = "7.0.2.7";
    public static String GAME_SDK_VER = "";
    public static String GAME_SDK_CI = "";
    public static String GAME_ID = "";
    public static String GAME_BIZ_ID = "";
    public static String CHANNEL_ID = "";
    public static String EQUIPMENT_MODEL = android.os.Build.MODEL;
    public static String EQUIPMENT_OS = android.os.Build.VERSION.RELEASE;
    public static String EQUIPMENT_OS_NAME = "android";
    public static String EQUIPMENT_IMEI = "";
    public static String UTDID = "";
    public static String USER_ID = "";
    public static String UCID = "";
    public static String NETWORK_TYPE = "";
    public static String SIM_OPERATOR = "";
    public static String PHONE_NUMBER = "";
}
