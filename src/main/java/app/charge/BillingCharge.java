/*
 * Builds MyCard charge requests and sends them through PassportSender. Each request method appends
 * the current session token and a fixed query to a relative action path, logs the URL and enqueues
 * it; the replies are handled by other code. The static arrays hold a fetched charge list, and
 * openCommonChargeList re-maps them onto the fields the card page reads before it switches
 * RechargeScreen to state 99. requestIngameCharge also sends the static authCode and the player's
 * role id, and raises ActionDispatcher's pending flag.
 */
package app.charge;

import app.data.PlayerData;
import app.net.PassportSender;
import app.ui.ActionDispatcher;
import app.ui.RechargeScreen;

import scriptAPI.baseAPI.BaseUtil;

public class BillingCharge {
    /**
     * Sent verbatim as the authCode parameter of requestIngameCharge, so it must hold its intended
     * value before that call.
     */
    public static String authCode = "";
    public static String[] chargeNames;
    public static String[] chargeLabels;
    public static String[] chargeTypes;
    public static String[] chargeUrls;
    public static String[] chargeValues;
    public static String[] chargeStates;
    public static String[] chargeIds;
    public static String[] chargeOptions;
    public static String[] chargePrices;
    public static String[] chargeGolds;
    /**
     * The request builders index into this array: index 1 gives reqType billinglogin and index 3
     * gives paymensQueryFor. Reordering the array changes what those requests ask for.
     */
    public static final String[] actionNames = {"billingauth", "billinglogin", "productsQuery", "paymensQueryFor", "paymensQueryForPriceUrl", "commonchargeList"};

    public static void requestBillingCharge() {
        String url = "";
        // Values are appended without URL encoding, so they must not contain characters such as &
        // or =.
        url = new StringBuffer().append(url).append("asset/charge/mycardapi.action").append("?session=").append(PassportSender.getSessionToken()).append("&chargeType=").append("billing").append("&reqType=").append(actionNames[3]).append("&target=1,91").toString();
        BaseUtil.println(new StringBuffer().append("请求billing 金流服务").append(url).toString());
        PassportSender.enqueue(20, url);
    }

    /** 已取到的金流列表：按列表页的字段摆好并打开列表页 */
    public static void openCommonChargeList() {
        // Array references are reassigned, not copied, so the card page fields and the list fields
        // share the same arrays. These four assignments must run before initChargeCardPage reads
        // them.
        chargeValues = chargeNames;
        chargeIds = chargeLabels;
        chargeStates = chargeTypes;
        chargeOptions = chargeUrls;
        ChargeCardPage.initChargeCardPage();
        RechargeScreen.screenState = 99;
    }

    public static void requestCommonChargeList() {
        String url = "";
        // Unlike the billing request, this one sends no reqType; commonchargeList goes in as the
        // chargeType itself.
        url = new StringBuffer().append(url).append("asset/charge/mycardapi.action").append("?session=").append(PassportSender.getSessionToken()).append("&chargeType=").append("commonchargeList").append("&target=1,91").toString();
        BaseUtil.println(new StringBuffer().append("请求billing 金流服务").append(url).toString());
        PassportSender.enqueue(20, url);
    }

    public static void requestBillingAuth(String serviceId, String order, int amount) {
        String url = "";
        url = new StringBuffer().append(url).append("asset/charge/mycardapi.action").append("?session=").append(PassportSender.getSessionToken()).append("&chargeType=").append("billing").append("&reqType=").append(actionNames[1]).append("&serviceId=").append(serviceId).append("&order=").append(order).append("&amount=").append(amount).append("&target=1,91").toString();
        BaseUtil.println(new StringBuffer().append("请求billing授权").append(url).toString());
        PassportSender.enqueue(20, url);
    }

    public static void requestIngameAuth(String order) {
        String url = "";
        url = new StringBuffer().append(url).append("asset/charge/mycardapi.action").append("?session=").append(PassportSender.getSessionToken()).append("&chargeType=").append("ingame").append("&reqType=").append("memberlogin").append("&order=").append(order).append("&target=1,91").toString();
        BaseUtil.println(new StringBuffer().append("请求ingame授权").append(url).toString());
        PassportSender.enqueue(20, url);
    }

    public static void requestMemberAuth(String order, int amount) {
        String url = "";
        url = new StringBuffer().append(url).append("asset/charge/mycardapi.action").append("?session=").append(PassportSender.getSessionToken()).append("&chargeType=").append("member").append("&amount=").append(amount).append("&reqType=").append("memberlogin").append("&order=").append(order).append("&target=1,91").toString();
        BaseUtil.println(new StringBuffer().append("请求会员授权").append(url).toString());
        PassportSender.enqueue(20, url);
    }

    public static void requestIngameCharge(String typeId, String account, String password, String order) {
        String url = "";
        // authCode and the role id are read at call time; typeId, account, password and order go
        // into the query as given.
        url = new StringBuffer().append(url).append("asset/charge/mycardingame.action").append("?session=").append(PassportSender.getSessionToken()).append("&typeId=").append(typeId).append("&account=").append(account).append("&password=").append(password).append("&gameUser=").append(PlayerData.getRoleId()).append("&authCode=").append(authCode).append("&order=").append(order).append("&target=1,91").toString();
        // Only non-secret parameters are logged; the URL carries the card password.
        BaseUtil.println(new StringBuffer().append("ingame请求充值：").append("typeId=").append(typeId).append("&order=").append(order).toString());
        // The pending flag is raised here and is not cleared anywhere in this class. This request
        // also uses enqueue code 12, where the other requests use 20.
        ActionDispatcher.ingameChargePending = true;
        PassportSender.enqueue(12, url);
    }
}
