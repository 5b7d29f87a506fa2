package app.sys;

/**
 * The device the client runs on.
 */
public class Device {

    /** Platform name the screens compare with ("j2me" builds drop sound effects): this client is "android". */
    public static String platform() {
        // Constant for this build, so every platform comparison on the screens resolves the same
        // way.
        return "android";
    }
}
