/*
 * Each method except accountInfo has an empty body, and accountInfo returns an empty string, so
 * login, payment and balance calls have no effect.
 */
package scriptAPI.extAPI;

/**
 * 游戏堂充值
 */
public class YouxitangAPI {

    public static void run() {
    }

    public static void init() {
    }

    public static void getUserInfo() {
    }

    public static void pay(String orderNum, String itemData) {
    }

    public static void showGameCenter() {
    }

    public static void CheckBalance() {
    }

    public static void login() {
    }

    public static String accountInfo() {
        return "";
    }

    public static void reLogin() {
    }

    public static void charge() {
    }

}
