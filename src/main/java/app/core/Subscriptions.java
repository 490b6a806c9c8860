/*
 * Static subscription state: the subscription product IDs, a subscribed flag read through
 * getSubscribed, and an enabled switch.
 */
package app.core;

public class Subscriptions {
    public static final String[] subscriptionSkus = {"lifetime_subscription", "v2_annual", "v2_monthly"};

    public static boolean getSubscribed() {
        return subscribed;
    }

    public static boolean subscribed = false;

    public static boolean enabled = true;

}
