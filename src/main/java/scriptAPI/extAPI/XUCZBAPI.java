package scriptAPI.extAPI;

/**
 * UC 九游渠道（XUCZB）。九游 SDK 不在本构建中：isInit 保持 false，
 * 社区页与角色上报没有可调用的 SDK。
 */
public class XUCZBAPI {

	/** 九游 SDK 是否已初始化 */
	public static boolean isInit;

	/** 打开九游社区：无 SDK，不打开 */
	public static void jiuyouService() {
		// no 九游 SDK in this build
	}

	/** 向九游上报登录的游戏角色：无 SDK，不上报 */
	public static void loginGameRole() {
		// no 九游 SDK in this build
	}
}
