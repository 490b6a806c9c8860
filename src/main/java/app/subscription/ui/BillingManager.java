/*
 * Wraps one BillingHelper behind a shared, lazily created manager. init decodes the licence key,
 * marks the state as requested and builds the helper, whose setup result BillingSetupListener
 * passes to every registered BillingListener. SKU detail queries go through the helper's
 * executeServiceRequest and answer through a SkuDetailsCallback. resolveTier chains such a query
 * with getPeriodCode to turn cached purchases into a tier code. Ownership and consumption read the
 * helper's live purchase list, while the manager's own purchases list serves as the cached copy.
 * Within this class the listeners list is only read or changed inside a synchronized block on
 * itself.
 */
package app.subscription.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.perf.PerformanceTracer;
import app.transit.billing.BillingHelper;
import app.transit.billing.BillingRequest;
import app.transit.billing.ConsumeListener;
import app.transit.billing.ConsumeTask;
import app.core.Subscriptions;
import app.logging.AppLogger;

public class BillingManager {

    /**
     * Lifecycle of the billing connection: its ordinal feeds getState, and only STATE_READY lets
     * runWhenConnected run a task at once.
     */
    public enum BillingState {
        STATE_NONE,
        STATE_REQUESTED,
        STATE_READY
    }

    /**
     * Receiver of billing events, registered with addListener; of its methods, this class itself
     * only fires onBillingReady, from the setup callback.
     */
    public interface BillingListener {

        void onPurchasesUpdated(List<Purchase> purchases);

        void onStateChanged();

        void onErrorCode(int code);

        void onBillingReady(boolean available);

        void onPremiumChanged(boolean premiumChanged);
    }


    /**
     * Answer to a details query: querySubscriptions gives onSkuDetails a copy of the returned
     * list, and calls onError when there is no helper or the response is not OK.
     */
    public interface SkuDetailsCallback {

        void onSkuDetails(List<SkuDetails> skus);

        void onError();
    }

    public static final String TAG = BillingManager.class.getSimpleName();

    /**
     * Null until init runs; the query, consume and ownership methods check for null and then
     * report an error, do nothing, or search only the cached list.
     */
    public BillingHelper billingHelper;

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static BillingManager instance;

    /**
     * init sets this to STATE_REQUESTED; runWhenConnected runs a task immediately only when it is
     * STATE_READY.
     */
    public BillingState state = BillingState.STATE_NONE;

    /**
     * Cached purchases kept apart from billingHelper.purchases; isOwned uses them as a fallback,
     * and resolveTier, hasAutoRenewing and hasPurchases read only this list.
     */
    public List<Purchase> purchases = new ArrayList<>();

    public BillingHelper.SetupCallback setupListener = new BillingSetupListener();

    /**
     * A synchronized list locks each single call, but iteration and check-then-act steps such as
     * contains followed by add still need the explicit synchronized blocks below. Without them a
     * concurrent change could throw ConcurrentModificationException or add a duplicate.
     */
    public final List<BillingListener> listeners = Collections.synchronizedList(new ArrayList<BillingListener>());

    public class BillingSetupListener implements BillingHelper.SetupCallback {

        @Override
        public void onSetupFinished(final boolean supported) {
            AppLogger.debug(TAG, "onBillingClientSetupFinished [" + supported + "]");
            String error = "WARNING_billing_not_supported";
            // An unsupported result is logged as an analytics event before the listeners hear of
            // it.
            if (!supported) {
                AnalyticsManager.getInstance().logEventToFirebase(error);
            }
            // Every registered listener is told the outcome, whether supported or not.
            synchronized (listeners) {
                for (BillingListener listener : listeners) {
                    listener.onBillingReady(supported);
                }
            }
        }
    }

    /**
     * Returns the same manager on every call after the first.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * The licence key arrives Base64 encoded and is decoded to a UTF-8 string before it reaches
     * the helper. The performance trace spans decoding and helper construction. A second call
     * replaces the helper on the same shared manager.
     */
    public static void init(AppCompatActivity context, String licenceKey) {
        Trace handlerInitTrace = PerformanceTracer.startTrace("billingHandlerInit");
        final BillingManager manager = getInstance();
        final String key;
        final byte[] keyDecoded = Base64.decode(licenceKey, Base64.DEFAULT);
        key = new String(keyDecoded, StandardCharsets.UTF_8);
        // requested first: the helper may report its setup at once
        manager.state = BillingState.STATE_REQUESTED;
        manager.billingHelper = new BillingHelper(context, manager.setupListener, key);
        handlerInitTrace.stop();
    }

    public void removeListener(final BillingListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void addListener(BillingListener listener) {
        synchronized (listeners) {
            // The contains check keeps each listener registered once, so registering it twice
            // still gives one callback per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Finds the token of a purchase whose SKUs include packId in the helper's live list and
     * schedules a ConsumeTask for it. Without a helper, or without a matching purchase, nothing
     * happens.
     */
    public void consumePurchase(String packId) {
        final BillingHelper helper = billingHelper;
        if (helper == null) {
            return;
        }
        String purchaseToken = null;
        // The loop does not stop at the first match, so when several purchases contain packId the
        // last one's token is used.
        for (final Purchase p : helper.purchases) {
            if (p.getSkus().contains(packId)) {
                purchaseToken = p.getPurchaseToken();
            }
        }
        if (purchaseToken != null) {
            // a token is only scheduled for consumption once
            final Set<String> tokens = helper.tokensToBeConsumed;
            // A null set is created here, and the token is still added to it below, so the first
            // consume needs no earlier setup.
            if (tokens == null) {
                helper.tokensToBeConsumed = new HashSet<>();
            }
            else if (tokens.contains(purchaseToken)) {
                Log.i(BillingHelper.TAG, "Token was already scheduled to be consumed - skipping...");
                return;
            }
            helper.tokensToBeConsumed.add(purchaseToken);
            final ConsumeListener consumeListener = new ConsumeListener(helper);
            helper.executeServiceRequest(new ConsumeTask(helper, purchaseToken, consumeListener));
        }
    }

    /**
     * Returns a fresh mutable copy, so callers can add or remove SKUs without changing
     * Subscriptions.subscriptionSkus.
     */
    public ArrayList<String> getSkuList() {
        return new ArrayList<String>(Arrays.asList(Subscriptions.subscriptionSkus));
    }

    /**
     * True only for the SUBS type; in-app SKUs give false.
     */
    public static boolean isSubscription(final SkuDetails skuDetails) {
        return BillingClient.SkuType.SUBS.equals(skuDetails.getType());
    }

    public interface TypeCallback {
        void onResult(final String type);
    }

    /**
     * Subscriptions map to a period code, with "_FT" appended when a free trial is set: P3M with a
     * trial gives "3M_FT", and P1Y without one gives "12M". Any other period gives "unknown" with
     * no suffix. Non-subscription SKUs give "legacy" when listed in LEGACY_SKUS and "lifetime"
     * otherwise.
     */
    public String getPeriodCode(final SkuDetails skuDetails) {
        if (BillingClient.SkuType.SUBS.equals(skuDetails.getType())) {
            /**
             * P1W = weekly
             * P1M = 1 month
             * P3M = 3 months
             * P6M = 6 months
             * P1Y = 12 months
             */
            final String period = skuDetails.getSubscriptionPeriod();
            final String suffix;
            // An empty free-trial string counts as no trial, the same as null.
            if (skuDetails.getFreeTrialPeriod() != null && skuDetails.getFreeTrialPeriod().length() > 0) {
                suffix = "_FT";
            }
            else {
                suffix = "";
            }
            if ("P1W".equals(period)) {
                return "1W" + suffix;
            }
            if ("P1M".equals(period)) {
                return "1M" + suffix;
            }
            else if ("P3M".equals(period)) {
                return "3M" + suffix;
            }
            else if ("P6M".equals(period)) {
                return "6M" + suffix;
            }
            else if ("P1Y".equals(period)) {
                return "12M" + suffix;
            }
            else {
                return "unknown";
            }
        }
        else {
            for (final String legacy : LEGACY_SKUS) {
                if (legacy.equals(skuDetails.getSku())) {
                    return "legacy";
                }
            }
            return "lifetime";
        }
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }

    /**
     * Queries SUBS details for the given SKU ids. The callback is held only through a
     * WeakReference, so if nothing else keeps it alive the result is dropped and only logged.
     */
    public void querySubscriptions(final SkuDetailsCallback callback, final ArrayList<String> subscriptions) {

        AppLogger.debug(TAG, "getListOfAvailableSubscriptions");

        if (billingHelper == null) {
            callback.onError();
            return;
        }

        final WeakReference<SkuDetailsCallback> ref = new WeakReference<>(callback);

        billingHelper.executeServiceRequest(new BillingRequest(billingHelper, subscriptions, BillingClient.SkuType.SUBS, new BillingHelper.SkuResponseListener() {
                    @Override
                    public void onQueryResult(BillingResult billingResult, List<SkuDetails> list) {

                        // A null result, or any response code other than OK, goes to onError.
                        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            AppLogger.debug(TAG, "loadSubscriptionList  loaded successfully");
                            // On OK with a null list only a log line is written, and neither
                            // callback method runs.
                            if (list != null) {
                                // Process the result.
                                AppLogger.debug(TAG, "... list is [" + list.size() + "]");
                                // The list is copied, so the callback gets its own list,
                                // independent of the one the library passed in.
                                final List<SkuDetails> details = new ArrayList<>();
                                details.addAll(list);
                                if (ref.get() != null) {
                                    ref.get().onSkuDetails(details);
                                }
                                else {
                                    AppLogger.debug(TAG, "ERROR querySubsList reference has been GARBAGE COLLECTED");
                                }

                            }
                            else {
                                AppLogger.debug(TAG, "ERROR list is null - " + billingResult.getDebugMessage());
                            }
                        }
                        else {
                            AppLogger.debug(TAG, "loadSubscriptionList failed");
                            if (ref.get() != null) {
                                ref.get().onError();
                            }
                            else {
                                AppLogger.debug(TAG, "ERROR querySubsList reference has been GARBAGE COLLECTED");
                            }

                        }

                    }

                }
        ));


    }

    /**
     * SkuDetails of the given products: subscriptions first, and when fewer come back, in-app products too
     */
    public void querySkuDetails(final SkuDetailsCallback callback, final ArrayList<String> skus) {
        AppLogger.debug(TAG, "querySkuDetails");
        if (billingHelper == null) {
            callback.onError();
            return;
        }
        // SubscriptionsResponseListener receives this manager, the SKU list, and the callback both
        // directly and through a WeakReference.
        billingHelper.executeServiceRequest(new BillingRequest(billingHelper, skus, BillingClient.SkuType.SUBS,
                new SubscriptionsResponseListener(this, skus, callback, new WeakReference<>(callback))));
    }

    /**
     * Reduces the cached purchases to a tier code. It gives "ads" when there are no purchases, on
     * error, or on an empty result; otherwise it gives getPeriodCode of the first returned
     * SkuDetails, so one monthly subscription with a trial yields "1M_FT". With several purchased
     * SKUs only the first detail returned counts.
     */
    public void resolveTier(final TypeCallback callback) {
        // Reads the cached list, not the helper's live one.
        final List<Purchase> purchases = this.purchases;

        final ArrayList<String> skuList = new ArrayList<>();
        for (final Purchase p : purchases) {
            skuList.addAll(p.getSkus());
        }

        if (skuList.size() > 0) {
            querySkuDetails(new SkuDetailsCallback() {

                @Override
                public void onError() {
                    callback.onResult("ads");
                }

                @Override
                public void onSkuDetails(final List<SkuDetails> list) {
                    if (list.size() > 0) {
                        final SkuDetails type = list.get(0);
                        final String result = getPeriodCode(type);
                        callback.onResult(result);
                    }
                    else {
                        callback.onResult("ads");
                    }
                }
            },
                    skuList);
        }
        else {
            // no one has spent money so mark as free
            callback.onResult("ads");
        }
    }

    /**
     * A missing helper is treated as an empty live list, so then only the cached purchases decide.
     * A pid found in neither list gives false.
     */
    public boolean isOwned(String pid) {
        boolean approved = false;

        // check against all loaded purchases
        for (final Purchase p : billingHelper == null ? new ArrayList<Purchase>() : billingHelper.purchases) {
            if (p.getSkus().contains(pid)) {
                approved = true;
                break;
            }
        }
        // otherwise also check the cached purchases
        if (!approved) {
            if (purchases != null) {
                for (final Purchase p : purchases) {
                    if (p.getSkus().contains(pid)) {
                        approved = true;
                        break;
                    }
                }
            }
        }

        return approved;
    }


    /**
     * True when at least one cached purchase renews automatically; an empty list gives false.
     */
    public boolean hasAutoRenewing() {
        boolean autorenewing = false;

        for (final Purchase p : purchases) {
            if (p.isAutoRenewing()) {
                autorenewing = true;
                break;
            }
        }
        return autorenewing;
    }


    /**
     * Counts only the cached list, not the helper's.
     */
    public boolean hasPurchases() {
        return purchases.size() > 0;
    }

    /** the state as a number: 1 none (connect again), 2 requested, 3 ready */
    public int getState() {
        return state.ordinal() + 1;
    }

    /** runs the task now when the purchases are known, otherwise once they are */
    public void runWhenConnected(final Runnable task) {
        // Only STATE_READY runs the task at once; STATE_NONE and STATE_REQUESTED both wait.
        if (state == BillingState.STATE_READY) {
            task.run();
            return;
        }
        // This one-shot listener unregisters itself on the first purchases update and then runs
        // the task, so the task runs once. It ignores the other events, so a setup result alone
        // never runs the task.
        addListener(new BillingListener() {
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                removeListener(this);
                task.run();
            }

            @Override
            public void onStateChanged() {
            }

            @Override
            public void onErrorCode(int code) {
            }

            @Override
            public void onBillingReady(boolean available) {
            }

            @Override
            public void onPremiumChanged(boolean premiumChanged) {
            }
        });
    }

    /**
     * Opens the store's subscription management page through an ACTION_VIEW intent, leaving the
     * system to pick the app that handles it.
     */
    public void openSubscriptionManagement(final Context context) {
        AppLogger.debug(TAG, "openSubManageScreen");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions"));
        context.startActivity(browserIntent);
    }


    /**
     * One-off product ids that getPeriodCode reports as "legacy" instead of "lifetime".
     */
    public static final String[] LEGACY_SKUS = new String[]{
            "remove_ads",
            "first_last",
            "tube_exits",
            "lifetime_saver",
            "discount_lifetime_saver"
    };



}
