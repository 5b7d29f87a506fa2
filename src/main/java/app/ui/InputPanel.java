package app.ui;

/**
 * The amount entry that CityPanel's state 50 draws; its input is read by
 * ArmyScreen2.readAmountInput, so it is ArmyScreen2's amount entry.
 */
public class InputPanel {

    public static void draw() {
        // Drawing only; ArmyScreen2.readAmountInput reads the input.
        ArmyScreen2.drawAmountInput();
    }
}
