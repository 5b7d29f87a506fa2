package app.ui;

/**
 * The recharge offer that CityPanel's treasure panel opens when gold is short (states 6 and 10).
 * It is the recharge screen, opened and polled as MallPage does: resetCharge, then stepState
 * until it answers 0.
 */
public class RechargePanel {

    public static void open() {
        // Call once before polling; update then steps the charge flow until it returns 0.
        RechargeScreen.resetCharge();
    }

    public static int update() {
        return RechargeScreen.stepState();
    }
}
