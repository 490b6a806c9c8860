/*
 * Routes an incoming launch intent to push-notification handling, to a route or subscription deep
 * link, or to Firebase email-link sign-in. handleDeepLink stores the two view models in fields and
 * checks the intent's action, data and host. If the push client does not claim the intent, it
 * passes the URI path segments to loadFromSegments. When cluster data is still null, it first
 * registers an observer and starts loading. loadFromSegments looks for a subscription marker or
 * from/to station ids and checks those ids against the loaded clusters. It then clears the
 * matching parts of the route selection, logs an analytics event and posts DeepLinkApplyRunnable
 * with the surviving ids after 1.5 seconds.
 */
package app.home.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import h.j.ads.AdLog;
import h.j.ads.CampaignState;
import app.account.signup.AuthManager;
import app.account.signup.EmailLinkCompleteListener;
import app.logging.AppLogger;
import app.notification.NotificationFailureDialog;
import app.notification.PushNotificationHelper;
import app.startup.Startup;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.perf.PerformanceTracer;
import outline.StringConcat;

import uk.co.mxdata.washingtonmetro.R;

public class DeepLinkHandler {
    public static final String TAG = "c1";
    /**
     * Both view-model fields are overwritten on every handleDeepLink call, and loadFromSegments
     * dereferences them without checks, so handleDeepLink must have run at least once before
     * loadFromSegments is called.
     */
    public RecentsViewModel searchState;
    public RouteViewModel searchViewModel;

    /**
     * Parses path segments into a subscription request or a from/to pair. For example, segments
     * [from marker, "A01&x", to marker, "B02"] give fromName "A01" and toName "B02". If a marker
     * repeats, the later one wins.
     */
    public final void loadFromSegments(List<String> deepLinkSegments, Context context) {
        Trace trace;
        Trace trace2 = PerformanceTracer.startTrace("openDeepLink");
        AppLogger.debug(TAG, "loadFromSegments");
        // The scan ends at the last segment or at the first subscription marker, so from/to
        // markers after a subscription marker are never read.
        int idx = 0;
        boolean subscription = false;
        String fromName = null;
        String toName = null;
        while (true) {
            if (idx >= deepLinkSegments.size()) {
                // trace is assigned from trace2 at each loop exit, so it is always set once the
                // loop ends.
                trace = trace2;
                break;
            }
            String part = deepLinkSegments.get(idx);
            if (part.equals(context.getString(R.string.deep_link_subscription_segment))) {
                AppLogger.debug(TAG, "subscription segment found");
                subscription = true;
                trace = trace2;
                break;
            }
            // The index check ignores a marker that is the last segment instead of reading past
            // the list. split("&")[0] keeps only the text before the first '&'.
            if (part.equals(context.getString(R.string.deep_link_from_segment)) && idx < deepLinkSegments.size() - 1) {
                fromName = deepLinkSegments.get(idx + 1).split("&")[0];
                StringConcat.logConcat("from id = ", fromName, TAG);
            }
            if (part.equals(context.getString(R.string.deep_link_to_segment)) && idx < deepLinkSegments.size() - 1) {
                toName = deepLinkSegments.get(idx + 1).split("&")[0];
                StringConcat.logConcat("to id = ", toName, TAG);
            }
            idx++;
        }
        // A subscription link ignores any ids collected before the marker and only opens the
        // subscription dialog through the HomeNavigator held in Startup.
        if (subscription) {
            AppLogger.debug(TAG, "subscription load");
            AnalyticsManager.getInstance().logEventToFirebase("DeepLink_Launch", "type", "subscription");
            ((HomeNavigator) Startup.instance.config).showSubscriptionDialog(null, null);
        } else {
            // When no marker yielded an id, a failure dialog is shown and no analytics event is
            // logged.
            if (fromName == null && toName == null) {
                HomeNavigator navigator = (HomeNavigator) Startup.instance.config;
                Objects.requireNonNull(navigator);
                new NotificationFailureDialog().show(navigator.fragmentManager, "notificationFailure");
            } else {
                if (fromName != null) {
                    AppLogger.debug(TAG, "set deep link from cluster");
                    // An id is dropped, becoming null, when it already equals the current origin,
                    // is not a known cluster, or belongs to an inactive cluster.
                    // getClusters().getValue() is dereferenced directly, so cluster data must
                    // already be loaded.
                    if (fromName.equals(this.searchViewModel.getFromName()) || this.searchViewModel.getClusters().getValue().findClusterById(fromName) == null || this.searchViewModel.getClusters().getValue().findClusterById(fromName).inactive) {
                        fromName = null;
                    } else {
                        // For a valid origin, the lookup state is marked DEEP_LINK and the
                        // selection is replaced with a copy whose from is cleared. The new value
                        // is applied later by the posted runnable.
                        this.searchState.getLookupState().setValue(RecentsViewModel.LookupState.DEEP_LINK);
                        RouteViewModel.RouteSelection selection = this.searchViewModel.copySelection();
                        selection.from = null;
                        this.searchViewModel.getSelection().setValue(selection);
                    }
                }
                // Destination ids get the same checks as origins but do not change the lookup
                // state.
                if (toName != null) {
                    if (toName.equals(this.searchViewModel.getToName()) || this.searchViewModel.getClusters().getValue().findClusterById(toName) == null || this.searchViewModel.getClusters().getValue().findClusterById(toName).inactive) {
                        toName = null;
                    } else {
                        RouteViewModel.RouteSelection toSelection = this.searchViewModel.copySelection();
                        toSelection.to = null;
                        // When the requested destination is the current origin, the origin is
                        // cleared too, so the same station is not left at both ends.
                        if (toName.equals(this.searchViewModel.getFromName())) {
                            toSelection.from = null;
                        }
                        this.searchViewModel.getSelection().setValue(toSelection);
                    }
                }
                // The event type reflects the ids that survived validation: both give "route",
                // only from gives "from", only to gives "to". If neither survived, nothing is
                // logged.
                if (fromName != null && toName != null) {
                    AnalyticsManager.getInstance().logEventToFirebase("DeepLink_Launch", "type", "route");
                } else if (fromName != null) {
                    AnalyticsManager.getInstance().logEventToFirebase("DeepLink_Launch", "type", "from");
                } else if (toName != null) {
                    AnalyticsManager.getInstance().logEventToFirebase("DeepLink_Launch", "type", "to");
                }
                // The ids are wrapped in AtomicReference objects for the runnable. If both were
                // rejected, nothing is posted and the method returns after stopping the trace.
                if (fromName != null || toName != null) {
                    // the selection is applied after a delay so the cleared values settle first
                    new Handler().postDelayed(new DeepLinkApplyRunnable(this, new AtomicReference(fromName), new AtomicReference(toName)), 1500);
                } else {
                    trace.stop();
                    return;
                }
            }
            // Every path except the subscription path stops the trace and returns here or earlier,
            // so the trace is stopped exactly once.
            trace.stop();
            return;
        }
        trace.stop();
    }

    /**
     * Entry point for a launch intent. registrationPending only matters when the push client
     * claims the intent; in that case the helper's pending intent is executed.
     */
    public void handleDeepLink(Intent intent, RecentsViewModel locationViewModel, RouteViewModel searchViewModel, AppCompatActivity activity, boolean registrationPending) {
        Trace trace = PerformanceTracer.startTrace("onDeepLinkReceived");
        this.searchState = locationViewModel;
        this.searchViewModel = searchViewModel;
        // Without an intent or action there is nothing to route, so only push registration
        // happens.
        if (intent == null || intent.getAction() == null) {
            PushNotificationHelper.getInstance().register(activity);
        } else {
            AppLogger.debug(TAG, "handleIntent valid intent");
            String action = intent.getAction();
            AppLogger.debug(TAG, "action = " + action);
            Uri data = intent.getData();
            // The activity's stored intent is cleared before processing; the local intent and data
            // references are still used below.
            activity.setIntent(null);
            boolean isHandled = false;
            // Only VIEW intents whose URI is not a Firebase email sign-in link are treated as deep
            // links. Email links fall through to the data branch below.
            if ("android.intent.action.VIEW".equals(action) && data != null && !FirebaseAuth.getInstance().isSignInWithEmailLink(data.toString())) {
                AppLogger.debug(TAG, StringConcat.prefixBuilder("data = ").append(data.toString()).toString());
                String host = data.getHost();
                // A host matching neither resource string leaves isHandled false, so push
                // registration runs at the end instead.
                if (host != null && (host.equals(activity.getString(R.string.deep_link_host)) || host.equals(activity.getString(R.string.deep_link_mapyway_host)))) {
                    CampaignState campaignState = CampaignState.getInstance();
                    Objects.requireNonNull(campaignState);
                    AdLog.debug(CampaignState.TAG, "onAppOpenedFromDeepLink");
                    // Records on the shared campaign state that the app was opened from a deep
                    // link.
                    campaignState.openedFromDeepLink = true;
                    PushNotificationHelper instance = PushNotificationHelper.getInstance();
                    Objects.requireNonNull(instance);
                    String pushTag = PushNotificationHelper.TAG;
                    AppLogger.debug(pushTag, "checkIntent");
                    // The push client gets first claim on the intent. When it claims it, the
                    // intent's extras, data, flags and action are emptied. Otherwise the helper
                    // registers, and the result is kept in actionPending.
                    boolean pushHandled = instance.pushClient.handleIntent(activity, intent);
                    if (pushHandled) {
                        AppLogger.debug(pushTag, "checkIntent set intent null");
                        if (activity.getIntent() != null) {
                            activity.getIntent().removeExtra("key");
                            activity.getIntent().replaceExtras(new Bundle());
                            activity.getIntent().setData(null);
                            activity.getIntent().setFlags(0);
                            activity.getIntent().setAction("");
                        }
                        activity.setIntent(null);
                    } else {
                        AppLogger.debug(pushTag, "checkIntent register");
                        instance.register(activity);
                    }
                    instance.actionPending = pushHandled;
                    AppLogger.debug(pushTag, "checkIntent handled = " + pushHandled);
                    // Path segments are only parsed when the push client did not claim the intent,
                    // and an empty path does nothing further.
                    if (!pushHandled) {
                        List<String> deepLinkSegments = data.getPathSegments();
                        if (deepLinkSegments.size() > 0) {
                            AppLogger.debug(TAG, StringConcat.prefixBuilder("loading from deep link ").append(data.getPath()).toString());
                            // If clusters are not loaded yet, an observer tied to the activity's
                            // lifecycle receives the segments and loading is started. Otherwise
                            // parsing happens immediately.
                            if (this.searchViewModel.getClusters().getValue() == null) {
                                this.searchViewModel.getClusters().observe(activity, new DeepLinkSegmentsObserver(this, deepLinkSegments, activity));
                                this.searchViewModel.loadAllData();
                            } else {
                                loadFromSegments(deepLinkSegments, activity);
                            }
                        }
                    } else if (registrationPending) {
                        PushNotificationHelper.getInstance().executePendingIntent(activity);
                    }
                    // Any matching host counts as handled, which keeps the final register call
                    // from running a second time after register was already called above.
                    isHandled = true;
                }
            } else if (data != null) {
                AuthManager authManager = AuthManager.getInstance();
                Objects.requireNonNull(authManager);
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                String urlString = data.toString();
                String authTag = AuthManager.TAG;
                AppLogger.debug(authTag, "check if deep link is firebase email auth");
                Objects.requireNonNull(firebaseAuth);
                if (firebaseAuth.isSignInWithEmailLink(urlString)) {
                    AppLogger.debug(authTag, "is an email auth");
                    // The email used to complete the link sign-in is read from the "Account"
                    // preferences under "Email". Without it, the link is only logged and ignored.
                    String savedEmail = activity.getSharedPreferences("Account", 0).getString("Email", null);
                    if (savedEmail == null) {
                        AppLogger.debug(authTag, "no saved email for email auth");
                    } else if (firebaseAuth.isSignInWithEmailLink(urlString)) {
                        // A credential is built from the saved email and the full link URL.
                        // EmailLinkCompleteListener handles the sign-in result asynchronously.
                        firebaseAuth.signInWithCredential(EmailAuthProvider.getCredentialWithLink(savedEmail, urlString)).addOnCompleteListener(new EmailLinkCompleteListener(authManager, activity, firebaseAuth));
                    } else {
                        throw new IllegalArgumentException("Given link is not a valid email link. Please use FirebaseAuth#isSignInWithEmailLink(String) to determine this before calling this function");
                    }
                }
            } else {
                AppLogger.debug(TAG, "intent data is null");
            }
            // Covers null data, non-matching hosts and email links, which all still get push
            // registration.
            if (!isHandled) {
                PushNotificationHelper.getInstance().register(activity);
            }
        }
        trace.stop();
    }
}
