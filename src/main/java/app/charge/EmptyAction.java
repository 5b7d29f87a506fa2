/*
 * Holds a single static method that does nothing when called.
 */
package app.charge;

public class EmptyAction {
	public static void noOp() {
	}
}
