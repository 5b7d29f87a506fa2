/*
 * Offers reset and load hooks whose empty bodies do nothing.
 */
package app.charge;

public class PromoStub {
   public static void reset() {
   }

   public static void load(String data) {
   }
}
