package app.ui;

/**
 * The expedition overlay that CityPanel draws over its pages: page 12 (polled by
 * ExpeditionPanel.updateState3) and action states 2 and 64 (polled by ExpeditionPanel.updateState4,
 * state 2 also drawn by CityPanel.dispatchAction through ExpeditionPanel.draw). Both calls draw the
 * expedition panel.
 */
public class Overlay {

    public static void draw() {
        // Draws only; ExpeditionPanel.updateState3 and updateState4 do the polling for these
        // states.
        ExpeditionPanel.draw();
    }

    public static void update() {
        ExpeditionPanel.draw();
    }
}
