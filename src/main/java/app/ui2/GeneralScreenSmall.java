package app.ui2;

/**
 * The general manager screen in its small-screen layout: the same list, rows and tabs as
 * GeneralScreen (the soldiers are tab 2 there); the guide uses it when the screen is small.
 */
public class GeneralScreenSmall extends GeneralScreen {
}
