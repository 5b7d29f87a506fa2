/*
 * Offers one status query whose result is always the constant 0.
 */
package app.charge;

// 占位充值类
public class ZeroPay {

    public static int getStatus() {
        return 0;
    }
}
