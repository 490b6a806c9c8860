package app.transit.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.healthcheck.HealthcheckManager;
import app.logging.AppLogger;
import app.subscription.ui.BillingManager;

/**
 * The app's connection to Play Billing: connects, loads the owned purchases, keeps those whose signature
 * verifies with the app's licence key (acknowledging new ones), and hands them to the BillingManager and its listeners.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    public static final String TAG = "BillingHelper";

    public interface SetupCallback {
        void onSetupFinished(boolean supported);
    }

    /** A sku details answer, as BillingManager reads it. */
    public interface SkuResponseListener extends SkuDetailsResponseListener {
        void onQueryResult(BillingResult billingResult, List<SkuDetails> list);

        @Override
        default void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            onQueryResult(billingResult, list);
        }
    }

    public final BillingClient billingClient;
    public final SetupCallback setupCallback;
    public final String publicKey;
    public boolean ready;
    public List<Purchase> purchases = new ArrayList<>();
    public Set<String> tokensToBeConsumed;

    public BillingHelper(Context context, SetupCallback setupCallback, String publicKey) {
        this.setupCallback = setupCallback;
        this.publicKey = publicKey;
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        startServiceConnection(() -> {
            this.setupCallback.onSetupFinished(ready);
            queryPurchases();
        });
    }

    /** Connects to Play, then runs the work whether or not the connection was made (a request then answers with its error). */
    public void startServiceConnection(final Runnable onFinished) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                AppLogger.debug(TAG, "onBillingSetupFinished [" + billingResult.getResponseCode() + "]");
                ready = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (onFinished != null) {
                    onFinished.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AppLogger.debug(TAG, "onBillingServiceDisconnected");
                ready = false;
            }
        });
    }

    public void executeServiceRequest(Runnable request) {
        if (ready) {
            request.run();
        } else {
            startServiceConnection(request);
        }
    }

    public void execute(Runnable request) {
        executeServiceRequest(request);
    }

    public void enqueue(Runnable request) {
        executeServiceRequest(request);
    }

    public void post(Runnable request) {
        executeServiceRequest(request);
    }

    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        executeServiceRequest(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            // a failure to start is answered by the BillingClient itself, through onPurchasesUpdated
            billingClient.launchBillingFlow(activity, params);
        });
    }

    /** Loads the owned subscriptions and in-app products and hands them on. */
    public void queryPurchases() {
        if (!ready) {
            publish(new ArrayList<>());
            return;
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subs) ->
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (iapResult, iaps) -> {
                    List<Purchase> owned = new ArrayList<>();
                    if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        owned.addAll(subs);
                    }
                    if (iapResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        owned.addAll(iaps);
                    }
                    publish(verified(owned));
                }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int code = billingResult.getResponseCode();
        AppLogger.debug(TAG, "onPurchasesUpdated [" + code + "]");
        if (code == BillingClient.BillingResponseCode.OK && list != null) {
            List<Purchase> owned = new ArrayList<>(purchases);
            for (Purchase purchase : verified(list)) {
                owned.removeIf(p -> p.getPurchaseToken().equals(purchase.getPurchaseToken()));
                owned.add(purchase);
            }
            publish(owned);
            return;
        }
        BillingManager manager = BillingManager.getInstance();
        synchronized (manager.listeners) {
            for (BillingManager.BillingListener listener : new ArrayList<>(manager.listeners)) {
                if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                    listener.onStateChanged();
                } else {
                    listener.onErrorCode(code);
                }
            }
        }
    }

    /** The purchases whose signature verifies with the licence key; new ones are acknowledged. */
    public List<Purchase> verified(List<Purchase> list) {
        List<Purchase> valid = new ArrayList<>();
        for (Purchase purchase : list) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                    || !verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                AppLogger.debug(TAG, "purchase not valid [" + purchase.getOrderId() + "]");
                continue;
            }
            if (!purchase.isAcknowledged() && billingClient.isReady()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, result ->
                        AppLogger.debug(TAG, "acknowledged [" + result.getResponseCode() + "]"));
            }
            valid.add(purchase);
        }
        return valid;
    }

    public boolean verifySignature(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            AppLogger.error(TAG, "signature not verified: " + e.getMessage());
            return false;
        }
    }

    /** Makes the owned purchases known: BillingManager holds them, is ready, and its listeners are told. */
    public void publish(List<Purchase> owned) {
        BillingManager manager = BillingManager.getInstance();
        boolean wasPaid = manager.hasPurchases();
        purchases = owned;
        manager.purchases = new ArrayList<>(owned);
        manager.state = BillingManager.BillingState.STATE_READY;
        HealthcheckManager.getInstance().markIapSet();
        synchronized (manager.listeners) {
            for (BillingManager.BillingListener listener : new ArrayList<>(manager.listeners)) {
                listener.onPurchasesUpdated(manager.purchases);
                if (wasPaid != manager.hasPurchases()) {
                    listener.onPremiumChanged(manager.hasPurchases());
                }
            }
        }
    }
}
