/*
 * Marker ConfigCallback that carries the SubscriptionChoicesScreen that started a sku load in
 * loadSkus.
 */
package app.subscription.ui;

public final class SubscriptionChoicesCallback implements SubscriptionConfig.ConfigCallback {

   public SubscriptionChoicesCallback(
         final SubscriptionChoicesScreen screen)
   {
      this.screen = screen;
   }

   public final SubscriptionChoicesScreen screen;
}
