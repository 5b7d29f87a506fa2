/*
 * Provides one static method that does nothing when called.
 */
package app.charge;

// 占位充值类
public class NoopPay {

    public static void noop() {
    }
}
