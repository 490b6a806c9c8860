package app.about;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.isubway.advertising.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import h.j.ads.GdprConsent;
import app.cluster.Poi;
import app.cluster.PoiList;
import app.comms.CommsHelper;
import app.core.AppUtils;
import app.core.Subscriptions;
import app.config.EventBus;
import app.shared.startup.FirebaseHelper;
import app.home.ui.HomeNavigator;
import app.journey.TransitNetwork;
import app.location.LocationHelper;
import app.logging.AppLogger;
import app.map.ota.LogBuffer;
import app.map.ota.MapManager;
import app.mediation.AdapterVersions;
import app.notification.PushNotificationHelper;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.startup.Startup;
import app.subscription.ui.BillingManager;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Debug screen built entirely in code into contentLayout. It implements EventBus.EventListener so
 * that a bus refresh rebuilds the whole screen, and it exposes its state as public fields for the
 * listener objects it creates, each of which is given this fragment.
 */
public class DebugFragment extends Fragment implements EventBus.EventListener {

	public static final String TAG = DebugFragment.class.getSimpleName();

	public RecentsViewModel mainViewModel;
	public RouteViewModel routeViewModel;
	public LinearLayout contentLayout;

	/**
	 * Section open/closed flags live on the fragment rather than in views, so a rebuild, which
	 * discards every view, reopens the same sections. They are not written to the saved state, so
	 * a new fragment instance starts with every section closed.
	 */
	public boolean deviceInfoExpanded = false;
	public boolean viewModelExpanded = false;
	public boolean backStackExpanded = false;
	public boolean purchasesExpanded = false;
	public boolean serverExpanded = false;
	public boolean remoteConfigExpanded = false;
	public boolean tooltipsExpanded = false;
	public boolean notificationsExpanded = false;
	public boolean adsExpanded = false;
	public boolean analyticsExpanded = false;
	public boolean otaDataExpanded = false;
	/**
	 * Mirrors the analytics EditText. The field outlives each rebuild, whereas the EditText is
	 * recreated empty every time.
	 */
	public String analyticsEventName = "";

	/**
	 * Bus callback. It rebuilds everything, so any in-progress text in the OTA inputs is lost.
	 */
	@Override
	public void refresh() {
		buildDebugContent();
	}

	/**
	 * Appends to contentLayout, like every add* helper. They all require onCreateView to have
	 * assigned it first.
	 */
	public final void addButton(final String text, final View.OnClickListener listener) {

		final Button button = new MaterialButton(getContext(), null);
		button.setText(text);
		button.setOnClickListener(listener);
		contentLayout.addView(button);

	}

	/**
	 * Full-width 2dp rule with 16dp above and below. Each dpToPx result is truncated toward zero
	 * by the int cast.
	 */
	public final void addDivider() {
		View dividerView = new View(getContext());
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) AppUtils.dpToPx( 2));
		layoutParams.topMargin = (int) AppUtils.dpToPx( 16);
		layoutParams.bottomMargin = (int) AppUtils.dpToPx( 16);
		dividerView.setLayoutParams(layoutParams);
		dividerView.setBackgroundColor(Color.parseColor("#B3B3B3"));
		contentLayout.addView(dividerView);
	}

	public final void addLine(final String line) {
		addHeader(line, false);
	}

	/**
	 * header=false adds plain text with no explicit layout params. header=true makes the text bold
	 * and medium-sized, with 8dp above and below.
	 */
	public final void addHeader(final String line, final boolean header) {
		TextView textView = new TextView(getContext());
		textView.setText(line);

		if (header) {
			textView.setTypeface(null, Typeface.BOLD);
			textView.setTextAppearance(android.R.style.TextAppearance_Medium);

			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int) AppUtils.dpToPx( 8);
			layoutParams.bottomMargin = (int) AppUtils.dpToPx( 8);
			textView.setLayoutParams(layoutParams);
		}
		contentLayout.addView(textView);
	}

	/**
	 * The screen starts as a single "Loading" header. Real content, or the denial message, only
	 * appears once the location check below resolves.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// inflate view and create subviews
		View rootView = inflater.inflate(R.layout.fragment_debug, container, false);

		// Scoped to the activity, so these are the same view model instances the rest of the
		// activity uses, and the values shown are live app state. getActivity() must be non-null
		// here.
		mainViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);
		routeViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RouteViewModel.class);

		// back button
		FloatingActionButton fab = rootView.findViewById(R.id.debug_back_button);
		fab.setOnClickListener(RefreshClickListener.INSTANCE);

		// scroll view contents
		RelativeLayout root = rootView.findViewById(R.id.debug_root_view);
		contentLayout = rootView.findViewById(R.id.debug_layout);
		contentLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.horizontal_margin), 0, getResources().getDimensionPixelSize(R.dimen.horizontal_margin), 0);

		// force padding on content
		root.setPadding(0, mainViewModel.getStatusBarHeight().getValue(), 0, mainViewModel.getNavBarHeight().getValue());

		// build the debug screen
		contentLayout.removeAllViews();
		addHeader("Loading", true);

		// When location is enabled and permitted, the decision is deferred to
		// LocationSuccessListener. Otherwise the locked screen is shown at once.
		if (LocationHelper.Companion.getInstance(getActivity()).isLocationEnabled(getActivity()) && LocationHelper.Companion.getInstance(getActivity()).hasLocationPermission(getActivity())) {
			LocationHelper.Companion.getInstance(getActivity()).requestLastLocation(getActivity(), new LocationSuccessListener(this));
		} else {
			showContent(false);
		}

		return rootView;
	}


	@SuppressLint("SetTextI18n")
	public final void buildDebugContent() {

		// refresh() can arrive while the fragment is detached. Every section below needs an
		// activity or context, so the rebuild is skipped in that state.
		if (getActivity() == null) {
			return;
		}

		// Clears the unlock long-press that showContent(false) may have set, so it does not remain
		// active once content is shown.
		contentLayout.setOnLongClickListener(null);
		contentLayout.removeAllViews();

		addHeader("App", true);
		addLine("Name: " + getString(R.string.app_name));
		// These two lines, and the feature lines under Config, print fixed literals rather than
		// reading any flag at runtime.
		addLine("Variant: washingtonProduction");
		addLine("Type: release");
		addLine("Version: " + AppUtils.getVersionName(getContext()));
		addLine("Code: " + AppUtils.getVersionCode(getContext()));

		addDivider();

		addHeader("Firebase", true);
		addLine("Firebase Project: " + FirebaseHelper.getInstance().getOptions().getProjectId());
		addLine("Firebase ID: " + FirebaseHelper.getInstance().getOptions().getApplicationId());
		addLine("Firebase DB: " + FirebaseHelper.getInstance().getOptions().getDatabaseUrl());
		addLine("Firebase GCM: " + FirebaseHelper.getInstance().getOptions().getGcmSenderId());

		addDivider();

		addHeader("Custom OTA", true);
		// These three inputs are recreated empty on each rebuild. The Download and Install
		// listeners hold these particular instances, so they read what is typed until the next
		// rebuild.
		final EditText cityInput = new EditText(getContext());
		cityInput.setHint("city name (eg. singapore)");
		contentLayout.addView(cityInput);
		final EditText runInput = new EditText(getContext());
		runInput.setHint("run number (eg.1883)");
		contentLayout.addView(runInput);
		final EditText versionInput = new EditText(getContext());
		versionInput.setHint("version number (eg. 2.18)");
		contentLayout.addView(versionInput);

		addButton("Download", new OtaDownloadListener(this, cityInput, runInput, versionInput));
		addButton("Install (restart app after success)", new ForceUpdateClickListener(this, cityInput, versionInput));

		addDivider();

		addHeader("Config", true);
		addLine("name: " + getString(R.string.app_name));
        addLine("vip string: " + getString(R.string.vip));
		addLine("sign in enabled: " + Subscriptions.getSubscribed());
		addLine("Default Subs: " + Arrays.toString(Subscriptions.subscriptionSkus));
		addLine("Geo Map: " + true);
		addLine("Departures: " + true);
		addLine("Shortcuts: " + true);
		addLine("Get here: " + true);
		addLine("Remote maps: " + true);
		addLine("Pois: " + true);
		addLine("horizontal route preview: " + true);
		addLine("departures in journey: " + false);
		addLine("map in journey: " + false);
		addLine("online journeys: " + true);
		addLine("time picker: " + true);

        addLine("dark mode: " + false);

		addDivider();

		addHeader("Onboarding", true);
		addButton("Show Onboarding", new StartOnboardingListener(this));
		addButton("Show Forced Onboarding", new OnboardingClickListener(this));

		addDivider();

        addHeader("Map", true);
        addLine("map version: " + MapManager.getInstance().getCurrentVersion(getContext()));
        addButton("Reset Map", new ResetMapClickListener(this));
        addButton("Check For Updates", new ShowDialogClickListener(this));

        addLine("Map errors: ");
        // An empty error buffer prints "none" instead of leaving the heading bare. The same
        // pattern is used for the app errors and the log below.
        if (LogBuffer.getErrors().size() > 0) {
            for (String log : LogBuffer.getErrors()) {
                addLine("  " + log);
            }
        } else {
            addLine("  none");
        }

        addDivider();


		addHeader("Device Info", true);
		addButton(deviceInfoExpanded ? "Hide" : "Show", new ToggleDeviceInfoClickListener(this));

		if (deviceInfoExpanded) {
			addLine("manufacturer: " + android.os.Build.MANUFACTURER);
			addLine("model: " + android.os.Build.MODEL);
			addLine("codename: " + android.os.Build.DEVICE);
			addLine("board: " + android.os.Build.BOARD);
            addHeader("OS:",
                    true);
            // Only public fields of Build.VERSION_CODES are returned. versionCodeName maps the
            // running API level to one of their names.
            Field[] fields = Build.VERSION_CODES.class.getFields();
            int sdk_int = android.os.Build.VERSION.SDK_INT;
            addLine("name: " + versionCodeName(fields, sdk_int));
            addLine("release: " + android.os.Build.VERSION.RELEASE);
            addLine("version: " + sdk_int);
            addLine("base os: " + android.os.Build.VERSION.BASE_OS);
            addLine("patch: " + android.os.Build.VERSION.SECURITY_PATCH);
            addLine("preview: " + android.os.Build.VERSION.PREVIEW_SDK_INT);
            addLine("codename: " + android.os.Build.VERSION.CODENAME);
            addLine("increment: " + android.os.Build.VERSION.INCREMENTAL);
            addHeader("Display:",
                    true);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            addLine("screen size: "
                    + metrics.widthPixels + "w "
                    + metrics.heightPixels + "h");
            addHeader("Time:",
                    true);
            Calendar currentTime = Calendar.getInstance();
            TimeZone tz = currentTime.getTimeZone();
            addLine("Time zone: " + tz.getDisplayName());
            addLine("Time: " + currentTime.getTime().toString());
            addLine("Time (As GMT): " + currentTime.getTime().toGMTString());
        }

		addDivider();

		addHeader("View Model", true);
		addButton(viewModelExpanded ? "Hide" : "Show", new ToggleViewModelClickListener(this));

		if (viewModelExpanded) {
			addLine("update available: " + mainViewModel.getUpdateAvailable().getValue());
			addLine("ad setup complete: " + mainViewModel.getAdReady().getValue());
			addLine("map debug mode: " + mainViewModel.getMapDebugMode().getValue());
			addLine("onboarding trigger: " + mainViewModel.getOnboardingTrigger().getValue());
			addLine("location state: " + mainViewModel.getLookupState().getValue());
			addLine("-----------");
			addLine("search text: " + mainViewModel.getSearchText().getValue());
			addLine("-----------");
			addLine("to/from state: " + routeViewModel.getDirection().getValue());
			addLine("from station: " + routeViewModel.getFromName());
			addLine("to station: " + routeViewModel.getToName());
			addLine("last svg station: " + mainViewModel.getLastSvgStation().getValue());
			addLine("last geo station: " + mainViewModel.getLastGeoStation().getValue());
			addLine("nearest cluster: " + mainViewModel.getNearestCluster().getValue());
			addLine("-----------");
			addLine("available routes: " + routeViewModel.getRoutes().getValue().size());
			addLine("route: " + routeViewModel.getRouteResult().getValue());
			addLine("active route leg: " + mainViewModel.getActiveRouteLeg().getValue());
			addLine("-----------");
			addLine("top map: " + mainViewModel.getTopMap().getValue());
			addLine("last action: " + mainViewModel.getLastAction().getValue());
			addLine("active fragment: " + mainViewModel.getActiveFragment().getValue());
			addLine("previous map state: " + mainViewModel.getPreviousMapState().getValue());
			addLine("topmost about: " + mainViewModel.getTopmostAbout().getValue());
			addLine("-----------");
			addLine("status bar height: " + mainViewModel.getStatusBarHeight().getValue());
			addLine("nav bar base height: " + mainViewModel.getNavBarBaseHeight().getValue());
			addLine("nav bar height: " + mainViewModel.getNavBarHeight().getValue());
			addLine("ad height: " + mainViewModel.getAdHeight().getValue());
			addLine("keyboard height: " + mainViewModel.getKeyboardHeight().getValue());
			addLine("subscription upsell height: " + mainViewModel.getSubscriptionUpsellHeight().getValue());
			addLine("-----------");
			addLine("search box height: " + mainViewModel.getSearchBoxHeight().getValue());
			addLine("search slide state: " + mainViewModel.getSearchSheetState().getValue());
			addLine("-----------");
			addLine("station peek height: " + mainViewModel.getStationPeekHeight().getValue());
			addLine("route peek height: " + mainViewModel.getRoutePeekHeight().getValue());
			addLine("step peek height: " + mainViewModel.getStepThroughPeekHeight().getValue());
			addLine("-----------");
			addLine("station half height: " + mainViewModel.getStationHalfHeight().getValue());
			addLine("route half height: " + mainViewModel.getRouteHalfHeight().getValue());
			addLine("-----------");
			addLine("station slide offset: " + mainViewModel.getStationSheetOffset().getValue());
			addLine("station slide type: " + mainViewModel.getStationSheetState().getValue());
			addLine("route slide offset: " + mainViewModel.getRouteSheetOffset().getValue());
			addLine("route slide type: " + mainViewModel.getRouteSheetState().getValue());
			addLine("step thru slide offset: " + mainViewModel.getStepThroughSheetOffset().getValue());
			addLine("step thru slide type: " + mainViewModel.getStepThroughSheetState().getValue());
			addLine("-----------");
			addLine("station slide top: " + mainViewModel.getStationSheetTop().getValue());
			addLine("route slide top: " + mainViewModel.getRouteSheetTop().getValue());
			addLine("step thru slide top: " + mainViewModel.getStepThroughSheetTop().getValue());
			addLine("-----------");
			addLine("recents: " + mainViewModel.getRecents().getValue());
			addLine("-----------");
			addLine("prd build flag: " + true);
		}

		addDivider();

		addHeader("Back Stack", true);
		addButton(backStackExpanded ? "Hide" : "Show", new ToggleBackStackClickListener(this));

		if (backStackExpanded) {

			// Startup's config must be a HomeNavigator. Any other type fails this cast when the
			// section is opened.
			final HomeNavigator navigator = (HomeNavigator) Startup.getInstance().getConfig();
			addLine(navigator.describeBackStack());
		}

		addDivider();

		addHeader("In App Products", true);
		addButton(purchasesExpanded ? "Hide" : "Show", new ToggleForcePurchasesClickListener(this));

		if (purchasesExpanded) {
			addLine("remove ads purchased: " + BillingManager.getInstance().isOwned("remove_ads"));
			addLine("carriage exits purchased: " + BillingManager.getInstance().isOwned("tube_exits"));
			addLine("first last purchased: " + BillingManager.getInstance().isOwned("first_last"));
			addLine("bulk saver purchased: " + BillingManager.getInstance().isOwned("lifetime_saver"));
			addLine("bulk saver discount purchased: " + BillingManager.getInstance().isOwned("discount_lifetime_saver"));
			addLine("lifetime sub purchased: " + BillingManager.getInstance().isOwned("lifetime_subscription"));
			addLine("v1 monthly sub purchased: " + BillingManager.getInstance().isOwned("standard_monthly"));
			addLine("v1 quarterly sub purchased: " + BillingManager.getInstance().isOwned("standard_quarterly"));
			addLine("v1 annual sub purchased: " + BillingManager.getInstance().isOwned("standard_annually"));
			addLine("v2 monthly sub purchased: " + BillingManager.getInstance().isOwned("v2_monthly"));
			addLine("v2 annual sub purchased: " + BillingManager.getInstance().isOwned("v2_annual"));
			addLine("v2 annual trial sub purchased: " + BillingManager.getInstance().isOwned("v2_free_trial"));
			addButton("Open Upsell Screen", ShowDebugMenuListener.INSTANCE);
			addButton("Open Free Trial Screen", new FreeTrialClickListener(this));
			addButton("Manage Subscription", new OpenRateClickListener(this));

			addLine("legacy purchase buttons (may require app restart after purchase):");
			addLine("purchase consume buttons for legacy IAPs  (may require app restart after consume):");
			addButton("Consume Remove Ads (Non Reversible)", RemoveAdsPurchaseClickListener.INSTANCE);
			addButton("Consume First Last (Non Reversible)", FirstLastPurchaseClickListener.INSTANCE);
			addButton("Consume Carriage Exits (Non Reversible)", TubeExitsPurchaseClickListener.INSTANCE);
			addButton("Consume Bulk Saver (Non Reversible)", LifetimeSaverPurchaseClickListener.INSTANCE);
			addButton("Consume Bulk Saver Discount (Non Reversible)", DiscountPurchaseClickListener.INSTANCE);
			addButton("Consume Lifetime sub (Non Reversible)", LifetimePurchaseListener.instance);

            addHeader("Purchases:", true);
            // A null list skips the listing entirely. An empty list prints only the "Purchases:"
            // header.
            List<Purchase> purchases = BillingManager.getInstance().getPurchases();
            if (purchases != null) {
                int count = 0;

                while (purchases.size() > count) {
                    Purchase purchase = purchases.get(count);
                    // Incremented before the header is added, so labels are 1-based. Three
                    // purchases are shown as "1:", "2:" and "3:".
                    count++;
                    addHeader(count + ":", true);
                    addLine("sku: " + purchase.getSkus());
                    addLine("order Id: " + purchase.getOrderId());
                    addLine("purchase token: " + purchase.getPurchaseToken());
                    Calendar calendar = Calendar.getInstance();
                    // getPurchaseTime() is epoch milliseconds. It is rendered in GMT, not the
                    // device time zone.
                    calendar.setTimeInMillis(purchase.getPurchaseTime());
                    addLine("purchase time: " + calendar.getTime().toGMTString());

                    // Each button is bound to its own Purchase object, not to an index, so a later
                    // change to the list does not redirect it.
                    addButton("Consume", new ConsumePurchaseClickListener(purchase));
                }
            }
		}

		addDivider();

		addHeader("Server Endpoint", true);
		addButton(serverExpanded ? "Hide" : "Show", new ToggleServerClickListener(this));

		if (serverExpanded) {

			addLine("current environment: " + CommsHelper.getEnvironment());
			addLine("current base url: " + CommsHelper.getBaseUrl(getContext()));
			addLine("current cid: " + CommsHelper.getCityId(getContext()));
			addLine("current city: " + CommsHelper.getCityName(getContext()));

			addLine("=====");
			addLine("city data: " + CommsHelper.getCityDataUrl(getActivity()));
			addLine("push reg: " + CommsHelper.getRegisterUrl(getActivity()));
			addLine("online JP now: " + CommsHelper.getJourneyPlanPlainUrl(getActivity()));
			addLine("online JP: " + CommsHelper.getJourneyPlanLeaveArriveUrl(getActivity()));
			addLine("departures: " + CommsHelper.getDeparturesUrl(getActivity()));

			addButton("Switch to Dev Url", new DevEnvironmentClickListener(this));
			addButton("Switch to Stg Url", new SwitchToStgEnvClickListener(this));
			addButton("Switch to Prd Url", new SwitchToPrdEnvClickListener(this));
		}

		addDivider();

		addHeader("Ads", true);
		addButton(adsExpanded ? "Hide" : "Show", new ToggleFlagLClickListener(this));

		if (adsExpanded) {

			addLine("remove ads: " + AdManager.isAdsDisabled());
			addLine("GDPR consent: " + GdprConsent.getInstance().getConsentDate(getActivity()));
			addButton("Show Interstitial", new AdClickListener(this));
			addButton("Remove Ads", new AdsClickListener(this));
			addButton("Enable Test Mode", ResetStateClickListener.INSTANCE);
			addButton("Enable Ad Logs", DisableAdLoggingClickListener.INSTANCE);
			addButton("Ad Warning Test Analytic", AdIdWarningListener.INSTANCE);

			addLine("Ad Library Version: " + "release");
			addLine("Third Party Versions");
			for (String item : AdapterVersions.getVersions()) {
				// Null entries from AdapterVersions are skipped rather than printed as "null".
				if (item != null) {
					addLine("\t\t\t\t" + item);
				}
			}

		}

		addDivider();

		addHeader("Remote Config", true);
		addButton(remoteConfigExpanded ? "Hide" : "Show", new ToggleSecondaryListener(this));

		if (remoteConfigExpanded) {
			addLine("ota update backoff: " + EventBus.getRemoteConfig().getString("ota_update_backoff_seconds"));
			addLine("interstitial backoff: " + EventBus.getRemoteConfig().getString("ad_interstitial_backoff_seconds"));
			addLine("mopub banner id: " + EventBus.getRemoteConfig().getString("ad_mopub_banner_id"));
			addLine("mopub interstitial id: " + EventBus.getRemoteConfig().getString("ad_mopub_interstitial_id"));
			addLine("ogury key: " + EventBus.getRemoteConfig().getString("ad_ogury_key"));
			addLine("server test on: " + EventBus.getRemoteConfig().getBoolean("rc_servertest_enabled"));
			addLine("server test url: " + EventBus.getRemoteConfig().getString("rc_servertest_url"));
			addLine("free trial: " + EventBus.getRemoteConfig().getString("subscription_free_trial"));
			addLine("subscription format: " + EventBus.getRemoteConfig().getString("subscription_screen_format"));
			addLine("extra map info: " + EventBus.getRemoteConfig().getString("extra_maps_info"));
			addButton("Refresh Remote Config", new FetchConfigClickListener(this));
			addButton("Remote Config Logs Toggle", ToggleSharedFlagClickListener.INSTANCE);
			addLine("last fetch time: " + EventBus.getRemoteConfig().getLastFetchTime());
		}
		addDivider();

		addHeader("Analytics", true);
		addButton(analyticsExpanded ? "Hide" : "Show", new ToggleAnalyticsListener(this));

		if (analyticsExpanded) {
			addLine("Enter event to send:");
			final EditText eventInput = new EditText(getContext());
			eventInput.setHint("Event name");
			// Restores the previously typed event name before the watcher is attached. The watcher
			// then keeps analyticsEventName current for LogEventClickListener.
			eventInput.setText(analyticsEventName);
			eventInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					analyticsEventName = s.toString();
				}
			});
			contentLayout.addView(eventInput);
			addButton("Send", new LogEventClickListener(this));
			addButton("Exceptions To Crashlytics", EnableLoggingClickListener2.instance);
			addButton("Enable Debug Logging", EnableAnalyticsDebugClickListener.INSTANCE);
			addButton("Send SPS Healthcheck", HealthcheckClickListener.INSTANCE);
		}

		addDivider();

		addHeader("Tooltips", true);
		addButton(tooltipsExpanded ? "Hide" : "Show", new ToggleTooltipsClickListener(this));

		if (tooltipsExpanded) {
			addLine("Saved values:");
			if (getActivity() != null) {
				// Mode 0 is Context.MODE_PRIVATE. Every key in this preferences file is listed,
				// whatever its value type.
				final Map<String, ?> all = getActivity().getSharedPreferences("tooltipPrefs", 0).getAll();
				for (Map.Entry<String, ?> entry : all.entrySet()) {
					addLine("[" + entry.getKey() + "]: " + entry.getValue().toString());
				}
			}
			addButton("Reset Tooltips", new ResetAllClickListener(this));
		}

		addDivider();

		addHeader("Notifications", true);
		addLine("Enabled: true");
		addLine("Test Mode: " + PushNotificationHelper.getInstance().getNotificationTestEnabled(getActivity()));
		addLine("Last Register: " + PushNotificationHelper.getInstance().getLastCheckTime(getActivity()));
		addButton(notificationsExpanded ? "Hide" : "Show", new ToggleFlagKClickListener(this));

		if (notificationsExpanded) {
			addButton("Enable Notification Logs", EnableLoggingClickListener.INSTANCE);
			addButton("Toggle Test Mode", new ToggleTestModeClickListener(this));
			addButton("Share Token", new FetchTokenClickListener(this));
			addButton("Fake Notification", new FakeNotificationListener(this));
			addButton("Fake Url Notification", new FakeUrlNotificationClickListener(this));
			addButton("Fake Deep Link Notification", new DeepLinkClickListener(this));
			addButton("Broken Deep Link Notification", new FakeDeepLinkNotificationClickListener(this));
			addButton("Fake Popup", new FakePopupClickListener(this));
		}

		addDivider();

		addHeader("User Account", true);
		// The same flag drives the "sign in enabled" line under Config. Exactly one of the two
		// button sets is shown.
		if (!Subscriptions.getSubscribed()) {
			addButton("Enable Sign In", new ToggleDebugFlagListener(this));
		} else {
			addButton("Disable Sign In", new ToggleStaticFlagClickListener(this));
			addButton("Sign Out", ActionClickListener.instance);
		}

		addDivider();

		addHeader("OTA Data", true);
		addButton(otaDataExpanded ? "Hide" : "Show", new ToggleBundleOptionsClickListener(this));

		if (otaDataExpanded) {
			addLine("Services");
			// The cluster data must already be loaded into the view model when this section is
			// opened.
			for (TransitNetwork.Service service : routeViewModel.getClusters().getValue().services) {
				addLine("   " + service.getLongName() + " (" + service.code + ")");
			}
			addLine("Clusters");
			for (TransitNetwork.Cluster item : routeViewModel.getClusters().getValue().clusters) {
                addLine("   " + item.clusterName + " (" + item.clusterId + ")");
                addLine("           active [" + !item.inactive + "] latlng [" + item.latitude + "," + item.longitude + "]");
            }
			final PoiList helper = routeViewModel.getHelper();
			// A null helper omits the POI list and its heading entirely.
			if (helper != null) {
			    addLine("POIs");
                for (Poi item : helper.findPois(routeViewModel, mainViewModel)) {
                    addLine("   " + item.getName() + " (" + item.getCode() + ")");
                    addLine("           near [" + item.getNearest() + "] latlng [" + item.getLatitude() + "," + item.getLongitude() + "]");
                }
            }
		}
		addDivider();

		addHeader("Debug", true);
		addButton("Logcat On", EnableLoggingListener.INSTANCE);
		addButton("Enable Strict Mode", EnableStrictModeClickListener.INSTANCE);
		addButton("Crash App", CrashTestListener.instance);
		addButton("Toggle Map Debug", new ToggleClickListener(this));
		addButton("Toggle Departure Group Merge", DebugToggleListener.INSTANCE);
		addButton("Unlock Left Menu", FlagOffClickListener.instance);
		addButton("Turn Translated Stations On", LocaleClickListener.INSTANCE);
		addButton("Show Rating Prompt", new ShowAboutClickListener(this));
		addButton("Show Update Prompt", new OpenSettingsClickListener(this));

		addDivider();

		addLine("Errors: ");
		if (AppLogger.getLogHistory().size() > 0) {
			for (String log : AppLogger.getLogHistory()) {
				addLine("  " + log);
			}
		} else {
			addLine("  none");
		}

		addDivider();

		addLine("Log: ");
		if (LogBuffer.getLines().size() > 0) {
			// only the most recent lines are shown
			for (String log : LogBuffer.getLines().subList(Math.max(LogBuffer.getLines().size() - 99, 0), LogBuffer.getLines().size())) {
				addLine("  " + log);
			}
		} else {
			addLine("  none");
		}
		addButton("send email", new SendLogsClickListener(this));

		addDivider();
	}

	/**
	 * true builds the full screen. false shows a denial header whose long-press listener depends
	 * on whether location is currently enabled and permitted; location is checked again here, not
	 * carried over from onCreateView.
	 */
	public final void showContent(boolean unlocked) {
		if (unlocked) {
			buildDebugContent();
		} else {
			contentLayout.removeAllViews();

			if (LocationHelper.Companion.getInstance(getActivity()).isLocationEnabled(getActivity()) && LocationHelper.Companion.getInstance(getActivity()).hasLocationPermission(getActivity())) {
				addHeader("Access Denied. Please speak to a developer", true);
				contentLayout.setOnLongClickListener(new RevealLongClickListener(this));
			} else {
				addHeader("Access Denied. This screen requires location to be enabled", true);
				contentLayout.setOnLongClickListener(new UnlockLongClickListener(this));
			}

		}
	}

	/**
	 * Unregisters by identity, so every registration of this instance is dropped, including
	 * duplicates. This stops refresh() from rebuilding into the layout of a view that has been
	 * destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// a remote config refresh asked for here no longer rebuilds this screen
		EventBus.getInstance().listeners.removeIf(listener -> listener == this);
	}

	/** The name of the Build.VERSION_CODES constant whose value is the API level. */
	public static String versionCodeName(Field[] fields, int sdkInt) {
		// Class.getFields() returns fields in no particular order, so if two constants share the
		// API level, either name may be returned.
		for (Field field : fields) {
			// Only static fields can be read with a null receiver. Instance fields are skipped
			// instead of being passed to getInt(null).
			if (!Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				// A field that cannot be read as an int throws IllegalArgumentException. It is
				// logged and skipped so the search continues.
				if (field.getInt(null) == sdkInt) {
					return field.getName();
				}
			} catch (IllegalAccessException | IllegalArgumentException e) {
				AppLogger.error(TAG, "version code " + field.getName() + " not readable");
			}
		}
		// When no constant matches, for example on an API level newer than the known constants,
		// the number itself is returned. Level 99 gives "99".
		return String.valueOf(sdkInt);
	}

}
