/*
 * Offers one static no-op method, and calling it has no effect.
 */
package app.charge;

public class EmptyHandler {
	public static void noOp() {
	}
}
