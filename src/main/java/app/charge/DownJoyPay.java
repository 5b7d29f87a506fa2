/*
 * Wraps DangleYAPI: pay sends the stored productCode and productAmount with the given data, so
 * both must be set beforehand, while handleNoop ignores its input.
 */
package app.charge;

import scriptAPI.extAPI.DangleYAPI;

// DownJoy计费
public class DownJoyPay {

    public static String productCode;       // 商品码
    public static int productAmount;        // 购买数量

    public static void pay(String data) {
        DangleYAPI.downJoyPay(productCode, productAmount, data);
    }

    public static void handleNoop(String data) {
    }

    public static void logout() {
        DangleYAPI.downJoyLogout();
    }

    public static void exit() {
        DangleYAPI.downJoyExit();
    }
}
