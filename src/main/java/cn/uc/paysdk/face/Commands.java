package cn.uc.paysdk.face;

/**
 * @describe 定义SDK操作指令
 */
public enum Commands {
    /**
     * 初始化SDK
     */
    InitSdk,
    /**
     * 支付操作
     */
    Pay,
    /**
     * JS支付操作
     */
    JsPay,
    /**
     * 退出SDK
     */
    ExitSdk,
    /**
     * 启动服务
     */
    StartService,
    /**
     * 停止服务
     */
    StopService,
    /**
     * 检测并下载
     */
    CheckAndDownload,
    /**
     * 回调宿主activity方法
     */
    ActivityCallback;

    /**
     * 根据操作名称，获取操作指令
     *
     * @param command 操作名称
     * @return 操作指令
     */
    public static Commands getCommand(String command) {
        // valueOf throws IllegalArgumentException for a name that matches no constant; that case
        // returns null instead. A null name throws NullPointerException, which is not caught here.
        try {
            return Commands.valueOf(command);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
