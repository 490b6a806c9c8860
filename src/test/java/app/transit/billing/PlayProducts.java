package app.transit.billing;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.subscription.ui.BillingManager;

/**
 * The app's billing helper with Play's side of the product queries, which can't be reached here: each product
 * query the app sends (a BillingRequest: products, type, the app's listener) is held for the test to answer as
 * Play would. Everything else goes to the real BillingClient.
 */
public final class PlayProducts extends BillingHelper {
    public final List<BillingRequest> queries = new ArrayList<>();

    /** Takes the place of the helper that BillingManager.init made, with the licence key init decoded. */
    public static PlayProducts install(AppCompatActivity activity) {
        BillingManager manager = BillingManager.getInstance();
        PlayProducts play = new PlayProducts(activity, manager.billingHelper.publicKey);
        manager.billingHelper = play;
        return play;
    }

    private PlayProducts(AppCompatActivity activity, String publicKey) {
        super(activity, BillingManager.getInstance().setupListener, publicKey);
    }

    @Override
    public void executeServiceRequest(Runnable request) {
        if (request instanceof BillingRequest) {
            queries.add((BillingRequest) request);
        } else {
            super.executeServiceRequest(request);
        }
    }

    /** Answers the oldest open query with those of the given products it asked for. */
    public void answer(SkuDetails... products) {
        BillingRequest query = queries.remove(0);
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products) {
            if (query.skus.contains(product.getSku()) && query.skuType.equals(product.getType())) {
                found.add(product);
            }
        }
        query.listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), found);
    }

    /** The details Play gives for a product. */
    public static SkuDetails product(String sku, String type, String period, long priceMicros, String freeTrial) throws Exception {
        JSONObject json = new JSONObject().put("productId", sku).put("type", type).put("title", sku + " (iSubway)")
                .put("description", "").put("price_currency_code", "USD").put("price_amount_micros", priceMicros)
                .put("price", String.format(Locale.US, "$%.2f", priceMicros / 1e6));
        if (period != null) {
            json.put("subscriptionPeriod", period);
        }
        if (freeTrial != null) {
            json.put("freeTrialPeriod", freeTrial);
        }
        return new SkuDetails(json.toString());
    }
}
