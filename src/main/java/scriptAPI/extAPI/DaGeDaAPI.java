/*
 * Static holders for a product table that is filled from outside this class, plus a login flag
 * that the login-data request always leaves false.
 */
package scriptAPI.extAPI;

/**
 * 大哥大渠道：商品表由充值页从服务器取得后填入；渠道 SDK 不在本构建中，登录被拒。
 */
public class DaGeDaAPI {

	/** 商品 id、名称、描述、金币、价格（逗号分隔的列表切分而来） */
	public static String[] iapContentID;
	public static String[] iapContentName;
	public static String[] iapContentDesc;
	public static String[] iapGold;
	public static String[] iapMoney;

	/** 是否已登录大哥大 */
	public static boolean isDagedaLogin;

	/** 向渠道取登录数据：无 SDK，登录被拒 */
	public static void getLoginData() {
		isDagedaLogin = false;
	}
}
