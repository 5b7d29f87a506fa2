/*
 * Stand-in for the game SDK shell's game parameters (outside SDK, no registry serves it):
 * only the debug switch that selects the test environment's key.
 */
package cn.gundam.sdk.shell.param;

public class GameParams {
    public static final GameParams INSTANCE = new GameParams();

    public boolean debugMode;

    /** True when the SDK runs against its test environment. */
    public boolean debug() {
        return debugMode;
    }
}
