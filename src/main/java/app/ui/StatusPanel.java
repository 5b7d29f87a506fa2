package app.ui;

/**
 * The recharge step of the world map (pageMode 32, opened by RechargeScreen.verifyLogin and drawn
 * by RechargeScreen.update); 0 once that flow ends, as CityPanel and MarketScreen read it.
 */
public class StatusPanel {

    public static int getStatus() {
        // The same stepper as RechargePanel.update; 0 means the recharge flow has ended.
        return RechargeScreen.stepState();
    }
}
