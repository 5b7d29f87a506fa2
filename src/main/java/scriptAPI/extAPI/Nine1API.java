package scriptAPI.extAPI;

/**
 * 91 助手渠道。91 SDK 不在本构建中：平台页、论坛页与暂停页都没有可打开的 SDK。
 */
public class Nine1API {

	/** 打开 91 平台：无 SDK，不打开 */
	public static void OnPlatForm() {
		// no 91 SDK in this build
	}

	/** 打开 91 论坛：无 SDK，不打开 */
	public static void enterAppBBS() {
		// no 91 SDK in this build
	}

	/** 显示 91 暂停页：无 SDK，不显示 */
	public static void pageIndex() {
		// no 91 SDK in this build
	}
}
