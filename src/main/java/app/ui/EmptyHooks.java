/*
 * Three static hooks, each with an empty body that does nothing.
 */
package app.ui;

public class EmptyHooks {

    public static void onCreate() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }
}
