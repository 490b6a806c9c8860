package app.transit.billing;

import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Asks Play for the details of the given products of one type.
 */
public final class BillingRequest implements Runnable {
    public final BillingHelper helper;
    public final List<String> skus;
    public final String skuType;
    public final SkuDetailsResponseListener listener;

    public BillingRequest(BillingHelper helper, List<String> skus, String skuType, SkuDetailsResponseListener listener) {
        this.helper = helper;
        this.skus = skus;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public void run() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        helper.billingClient.querySkuDetailsAsync(params, listener);
    }
}
