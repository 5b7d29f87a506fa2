package app.ui;

import app.GameFlow;

/**
 * The system menu of the main menu's "more" dropdown: the new login screen (LoginScreen2, scene
 * 71) at one of its stages, the account page (stage 4, setStage) with its binding, password,
 * return and enter-game buttons. returnToMenu is LoginScreen2's: set, the flow reloads the main
 * menu after its stage-11 tip.
 */
public class SystemMenu extends LoginScreen2 {

    public static void show(int stage) {
        // The scene switches first; the backdrop and the login panel below are then built for
        // scene 71.
        GameFlow.setState(71);
        // the login scene's backdrop, which its frames animate (runStartup), as resetScene builds it
        initLoading2();
        // setStage's buttons (layoutLoginButtons) go on the login panel of stage 1 (its list and its
        // rect), laid out as where the login reaches it (initLoadScreen, and handleFlow's passwordmanager)
        handleLoginPanel();
        // Last, because stage 4's buttons go on the login panel laid out just above.
        setStage(stage);
    }
}
