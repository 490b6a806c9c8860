package com.melvovio.isubway.app;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.impl.sdk.l0;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.advertising.MelvovioBanner;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.AdCallbackWrapper;
import com.melvovio.isubway.advertising.AdConfig;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.AdProviderHolder;
import com.melvovio.isubway.advertising.AdRemovalListener;
import com.melvovio.isubway.advertising.InterstitialCountdown;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.melvovio.isubway.view.RoundedCutoutView;
import com.melvovio.view.BottomSheetBehaviour;

import adevent.AdEventAction;

import ads.AdHost;
import ads.AdLog;
import ads.AdTask;
import ads.AppOpenAdHandler;
import ads.AppOpenManager;
import ads.ConfigStore;
import ads.InteractionType;
import ads.InterstitialAdHandler;
import ads.InterstitialManager;
import ads.InterstitialTask;

import anim.TranslationEndListener;

import billing.ActivityHolder;
import billing.BillingCallbacks;
import billing.BillingHandler;
import billing.SplashProgressListener;
import billing.SubscriptionConfig;

import countdown.RatingCountdownTimer;

import helpers.ActionBarHelper;
import helpers.ViewModelUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import locator.PreferenceFactory;
import locator.ServiceLocator;

import logging.AppLog;

import mapupdate.MapUpdateListener;

import mapview.MapFragment;

import migration.MigrationPhase;
import migration.MigrationSettings;

import navigation.FragmentRegistry;

import notification.NotificationHandler;

import perf.PerformanceTracer;

import project.ProjectApp;

import rating.RatingPrompter;

import remoteconfig.FetchCompleteListener;
import remoteconfig.FetchWaiter;
import remoteconfig.RemoteConfig;

import route.RoutePlannerFragment;

import search.SearchState;

import splash.LoadingAnimationListener;

import startup.ActivityInitListener;

import station.StationInfoFragment;

import ui.BillingEventListener;
import ui.ButtonClickListener;
import ui.MapOverlayFragment;

import uk.co.mxdata.washingtonmetro.R;

import util.ScreenStateReceiver;
import util.SessionInfo;
import util.WindowUtils;

import values.ValueUtils;

import viewmodel.KeyboardViewModel;
import viewmodel.RouteField;
import viewmodel.RoutePlannerViewModel;
import viewmodel.RouteSelection;

import watcher.SearchTextWatcher;

public class HomeActivity extends AppCompatActivity
        implements ActivityInitListener,
                   MapUpdateListener,
                   AdRemovalListener,
                   AdHost,
                   BillingCallbacks,
                   HomeCallbacks,
                   DialogInterface.OnShowListener,
                   DialogInterface.OnDismissListener {

    public static final int defaultFlags = 0;
    public final ConfigStore configStore = ServiceLocator.configStore();
    public final BillingEventListener billingListener = new BillingEventListener(this, 1);
    public final AdCallbackHandler adCallbacks = new AdCallbackHandler(this);
    public MelvovioBanner adBanner;

    public final InsetsListener interstitialListener = new InsetsListener(this, 1);
    public final ScreenReceiverCallback screenStateListener = new ScreenReceiverCallback(this);
    public final SearchTextWatcher searchTextWatcher = new SearchTextWatcher(this, 2);
    public final BackPressedCallback backPressedCallback = new BackPressedCallback(this, false, 0);
    public FloatingActionButton mapAboutButton, mapShortcutsButton;
    public CardView mapFromToBox;
    public TextView staticSearchText;
    public TextInputEditText searchText;
    public TextInputLayout searchInputLayout;
    public ImageButton swapButton;
    public ImageButton clearButton;
    public Button stepThroughBackButtonRtl;
    public Button stepThroughBackButton;
    public Button stepThroughClearButton;
    public SplashController splashController;
    public RoutePlannerViewModel routeViewModel;
    public KeyboardViewModel mapViewModel;
    public ActionBarHelper actionBarHelper;
    public View navigationColourBlock;
    public Button subscriptionUpsellButton;
    public TextView upsellBannerText;
    public RelativeLayout subscriptionUpsellBanner;
    public FragmentNavigator navigator;
    public RelativeLayout stationSheet, routeSheet, stepThroughSheet, searchSheetLayout;
    public LinearLayout advertArea;
    public RelativeLayout adBannerLayout;
    public RelativeLayout homeButtonPanel;
    public ImageView navigationBackground;
    public boolean gdprConsentPending = false;
    public KeyboardObserverLegacy keyboardObserver;
    public BottomSheetBehavior stationSheetBehavior;
    public BottomSheetBehavior routeSheetBehavior;
    public BottomSheetBehavior stepThroughSheetBehavior;
    public BottomSheetBehavior searchSheetBehavior;
    public ViewGroup routeSheetCard;
    public ViewGroup stationSheetCard;
    public RatingPrompter ratingPrompter;
    public final com.bumptech.glide.h_2 imageCache = new com.bumptech.glide.h_2(2);
    public IntentRouter intentRouter;
    public long lastKeyboardMarginUpdate = 0L;

    public TextView migrationToastHeader;
    public TextView migrationToastFooter;
    public View migrationToastCard;
    public RelativeLayout homeMainFrame;
    public ImageView routeDragNotch, stationDragNotch;
    public boolean isLoadingMap = false;

    public final void updateMigrationToastVisibility() {
        if (mapViewModel.getActiveFragment()
                .getValue() != null && !ViewModelUtils.isActiveFragment(mapViewModel, "map")) {
            migrationToastCard.setVisibility(View.GONE);
        } else {
            migrationToastCard.setVisibility(View.VISIBLE);
        }
    }

    public final void updateSearchHint() {
        if (routeViewModel.getRouteField()
                .getValue() == RouteField.FROM) {
            staticSearchText.setText(R.string.where_from);
            searchInputLayout.setHint(getString(R.string.where_from));
        } else {
            staticSearchText.setText(R.string.where_to);
            searchInputLayout.setHint(getString(R.string.where_to));
        }
    }

    public final void updateSubscriptionUpsell() {
        AppLog.debug("HomeActivity", "updateSubscriptionUpsell");
        if (adBanner != null && !AdConfig.adsRemoved) {
            if ((subscriptionUpsellBanner.getVisibility() == View.GONE &&
                 (!navigator.drawerLayout.isDrawerOpen(navigator.rightDrawer) && !navigator.isOverlayOpen()) &&
                 (mapViewModel.getActiveFragment()
                          .getValue() == null || ViewModelUtils.isActiveFragment(mapViewModel, "map")))) {
                AppLog.debug("HomeActivity", "updateSubscriptionUpsell show");
                try {
                    subscriptionUpsellBanner.setVisibility(View.VISIBLE);
                    subscriptionUpsellBanner.setAlpha(0);
                    animateUpsellHeight(0, getResources().getDimensionPixelSize(R.dimen.ad_upsell_height));
                    ViewPropertyAnimator alpha = subscriptionUpsellBanner.animate()
                            .setStartDelay(getResources().getInteger(android.R.integer.config_shortAnimTime))
                            .alpha(1);
                    alpha.setStartDelay(100);
                    alpha.setDuration(100)
                            .start();
                } catch (Exception e) {
                }
            } else if (subscriptionUpsellBanner.getVisibility() == View.VISIBLE &&
                       (navigator.drawerLayout.isDrawerOpen(navigator.rightDrawer) ||
                        navigator.isOverlayOpen() || (mapViewModel.getActiveFragment()
                                .getValue() != null && !ViewModelUtils.isActiveFragment(mapViewModel, "map")))) {

                AppLog.debug("HomeActivity", "updateSubscriptionUpsell hide");
                try {
                    animateUpsellHeight(getResources().getDimensionPixelSize(R.dimen.ad_upsell_height), 0);
                    subscriptionUpsellBanner.animate()
                            .alpha(0)
                            .setDuration(100)
                            .withEndAction(new HomeActionTask(this, 18))
                            .start();
                } catch (Exception e) {
                }
            }
        } else {
            AppLog.debug("HomeActivity", "updateSubscriptionUpsell remove");
            subscriptionUpsellBanner.setVisibility(View.GONE);
            WindowUtils.resetSystemBars(getWindow());
        }
    }

    public final void animateUpsellHeight(int start, int end) {
        ValueAnimator anim = ValueAnimator.ofInt(start, end);
        anim.addUpdateListener(new AnimatorUpdateListener(this));
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        anim.setStartDelay(100);
        anim.start();
    }

    @Override
    public final void onDrawerClosed(int success) {
        AppLog.debug("HomeActivity", "onDrawerClosed");
        AdManager.recordInteraction(this, InteractionType.MINOR_INTERACTION, AdManager.getInstance());
        WindowUtils.updateSystemBars(getWindow());
        updateSubscriptionUpsell();
        startRatingCountdown();
        updateBackCallbackEnabled();
    }

    @Override
    public final void onDrawerOpened(int success) {
        AppLog.debug("HomeActivity", "onDrawerOpened");
        AdManager.recordInteraction(this, InteractionType.MAJOR_INTERACTION, AdManager.getInstance());
        updateSubscriptionUpsell();
        cancelRatingCountdown();
        updateBackCallbackEnabled();
    }

    @Override
    public final void onMapUpdateInstalled() {
        AppLog.debug("HomeActivity", "Map Update Installed");
        runOnUiThread(new HomeActionTask(this, 14));
    }

    @Override
    public final void onMapUpdateFailed(String errorCode) {
        AppLog.debug("HomeActivity", "Map Update Failed. Reason [" + errorCode + "]");
        runOnUiThread(new HomeActionTask(this, 11));
    }

    public final void animateSwapButton(int newVisibility) {
        if (swapButton.getVisibility() != newVisibility) {

            if (newVisibility == View.VISIBLE) {
                swapButton.setVisibility(newVisibility);
                staticSearchText.setTranslationX(-swapButton.getWidth());
            }

            swapButton.animate()
                    .alpha(newVisibility == View.GONE ? 0F : 1F)
                    .setDuration(300)
                    .setListener(new AnimatorEndListener(this, newVisibility));

            staticSearchText.animate()
                    .translationX(!(newVisibility == View.VISIBLE) ? -swapButton.getWidth() : 0F)
                    .setDuration(300)
                    .setListener(new TranslationEndListener(this, 10))
                    .start();
        }
    }

    public final void updateHomeButtonPanelPosition() {
        float maxValue = Math.max((mapViewModel.getStationSlideOffset().getValue()), (mapViewModel.getRouteSlideOffset().getValue()));
        if (maxValue < 0.8F) {
            homeButtonPanel.setTranslationY(0F);
        } else {
            int sheetTop = mapViewModel.getTopInset().getValue();
            int homeButtonHeight = homeButtonPanel.getHeight();
            homeButtonPanel.setTranslationY(-(sheetTop + homeButtonHeight) * (1 - (1 - maxValue) * 5F));
        }
    }

    public final void handleBackNavigation() {
        AppLog.debug("HomeActivity", "onBackPressed");
        // see if we were showing additional drawer view
        if (((View) actionBarHelper.overlayView).getVisibility() == View.VISIBLE) {
            ((View) actionBarHelper.overlayView).setVisibility(View.GONE);
        } else if (splashController.isShowing()) {
            // exit app
            finish();
        } else {
            this.searchText.setText("");
            SearchState searchState = routeViewModel.getSearchState().getValue();

            FragmentNavigator nav = navigator;
            AppLog.debug("f", "navigateBack");
            AppLog.debug("f", "navigateBack backstack count [" + nav.fragmentManager.getBackStackEntryCount() + "]");
            String lastFragment = "search";
            if (nav.searchDismissing) {
                AppLog.debug("f", "navigateBack search already dismissing, so ignore");
            } else {
                DrawerLayout rightDrawerLayout = nav.drawerLayout;
                if (rightDrawerLayout != null && rightDrawerLayout.isDrawerOpen(nav.rightDrawer)) {
                    if (!"abouturl".equals(nav.getTopFragmentTag()) && !"subscription".equals(nav.getTopFragmentTag())
                            && !"debug".equals(nav.getTopFragmentTag())) {
                        nav.drawerLayout.closeDrawer(nav.rightDrawer);
                        AnalyticsManager.getInstance().logEvent("MapView_Main");
                        lastFragment = null;
                    } else {
                        lastFragment = nav.getTopFragmentTag();
                        nav.fragmentManager.popBackStackImmediate();
                    }
                    AppLog.debug("f", "navigateBack within right drawer");
                } else {
                    DrawerLayout leftDrawerLayout = nav.drawerLayout;
                    if (leftDrawerLayout != null && leftDrawerLayout.isDrawerOpen(nav.leftDrawer)) {
                        if (!"shortcutSearch".equals(nav.getTopFragmentTag()) && !"remotePdf".equals(nav.getTopFragmentTag())) {
                            nav.drawerLayout.closeDrawer(nav.leftDrawer);
                            AnalyticsManager.getInstance().logEvent("MapView_Main");
                            lastFragment = null;
                        } else {
                            lastFragment = nav.getTopFragmentTag();
                            nav.fragmentManager.popBackStackImmediate();
                        }
                        AppLog.debug("f", "navigateBack within left drawer");
                    } else {
                        BottomSheetBehavior searchBehavior = nav.searchSheetBehavior;
                        if (searchBehavior != null && searchBehavior.L == 3) {
                            AppLog.debug("f", "navigateBack popped search");
                            nav.searchDismissing = true;
                            AnalyticsManager.getInstance().logEvent("MapView_Main");
                            ((BottomSheetBehaviour) nav.searchSheetBehavior).addStateCallback(new BottomSheetStateCallback(4, "search-frg", nav));
                            AppLog.debug("f", "navigateBack start search collapse");
                            nav.searchSheetBehavior.u(4);
                        } else {
                            BottomSheetBehavior stationBehavior = nav.stationSheetBehavior;
                            if (stationBehavior != null && stationBehavior.L == 3) {
                                AppLog.debug("f", "close station info");
                                AnalyticsManager.getInstance().logEvent("MapView_Main");
                                nav.stationSheetBehavior.u(6);
                                lastFragment = null;
                            } else {
                                BottomSheetBehavior routeBehavior = nav.routeSheetBehavior;
                                if (routeBehavior == null || routeBehavior.L != 3) {
                                    for (int i = 0; i < nav.fragmentManager.getBackStackEntryCount(); i++) {
                                        AppLog.debug("f", new StringBuilder("backstack [").append(i).append("] is [")
                                                .append(nav.fragmentManager.getBackStackEntryAt(i).getName()).append("]").toString());
                                    }
                                    lastFragment = nav.getTopFragmentTag();
                                    AppLog.debug("f", "top fragment = " + lastFragment);
                                    nav.fragmentManager.popBackStackImmediate();
                                    if ("route".equals(lastFragment)) {
                                        AppLog.debug("f", "popped route");
                                        RoutePlannerViewModel routeVm = (RoutePlannerViewModel) nav.routeViewModelRef.get();
                                        KeyboardViewModel mapVm = (KeyboardViewModel) nav.mapViewModelRef.get();
                                        AppLog.debug("d", "clearSelectedFromOrTo");
                                        routeVm.getSelectedStop().setValue(null);
                                        routeVm.getSearchResults().setValue(new ArrayList<>());
                                        routeVm.refresh(mapVm, routeVm.getRouteField().getValue());
                                    } else if ("station".equals(lastFragment)) {
                                        AppLog.debug("f", "popped station info");
                                        ((RoutePlannerViewModel) nav.routeViewModelRef.get()).clearStationInfo();
                                        AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Closed");
                                    } else if ("stepthrough".equals(lastFragment)) {
                                        AppLog.debug("f", "popped step thru");
                                        AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Exit");
                                        if (((RoutePlannerViewModel) nav.routeViewModelRef.get()).getOrigin() != null
                                                && ((RoutePlannerViewModel) nav.routeViewModelRef.get()).getDestination() != null) {
                                            ((KeyboardViewModel) nav.mapViewModelRef.get()).getStepThroughStep().setValue(ValueUtils.initialValue());
                                            nav.restoreRoute();
                                        }
                                    }
                                } else {
                                    AppLog.debug("f", "close route info");
                                    AnalyticsManager.getInstance().logEvent("MapView_Main");
                                    nav.routeSheetBehavior.u(6);
                                    lastFragment = null;
                                }
                            }
                        }
                    }
                }
                Reference viewModelRef = nav.mapViewModelRef;
                if (viewModelRef != null && viewModelRef.get() != null) {
                    AppLog.debug("f", "set active fragment [" + nav.getTopFragmentTag() + "]");
                    ((KeyboardViewModel) nav.mapViewModelRef.get()).getActiveFragment().setValue(nav.getTopFragmentTag());
                }
                AppLog.debug("f", "backstack count [" + nav.fragmentManager.getBackStackEntryCount() + "]");
            }

            AppLog.debug("HomeActivity", "onBackPressed popped " + lastFragment);
        }
    }

    public final void updateSheetOffset(float slideOffset) {
        AppLog.debug("HomeActivity", "offset = " + slideOffset);
        if (slideOffset >= 0) {
            if (slideOffset > 0.8) {
                stationDragNotch.setAlpha(10 * (0.9F - slideOffset));
            } else if (slideOffset > 0.9) {
                stationDragNotch.setAlpha(0F);
            } else {
                stationDragNotch.setAlpha(1F);
            }
            SearchState searchState = routeViewModel.getSearchState().getValue();
        }

        SearchState searchState = routeViewModel.getSearchState().getValue();
        LinearLayout.LayoutParams dragNotchLp = (LinearLayout.LayoutParams) stationDragNotch.getLayoutParams();
        if (slideOffset >= 0) {
            int marginRequired = (int) (mapViewModel.getTopInset().getValue() * slideOffset);
            dragNotchLp.topMargin = marginRequired;
        }
        stationDragNotch.setLayoutParams(dragNotchLp);

        RelativeLayout.LayoutParams sheetCardLp = (RelativeLayout.LayoutParams) stationSheetCard.getLayoutParams();
        if (slideOffset > 0.8) {
            sheetCardLp.topMargin = (int) (getResources().getDimension(R.dimen.default_card_shadow_margin) -
                                           ((WindowUtils.dpToPx(4)) * (1 - (1 - slideOffset) * 5)));
        } else if (slideOffset >= 0) {
            sheetCardLp.topMargin = (int) getResources().getDimension(R.dimen.default_card_shadow_margin);
        }
        stationSheetCard.setLayoutParams(sheetCardLp);

        updateHomeButtonPanelPosition();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("HomeActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.debug("HomeActivity", "new config = " + newConfig);
        AppLog.debug("HomeActivity", "new conf multi window = " + isInMultiWindowMode());
        if (!isInMultiWindowMode()) {
            WindowUtils.updateSystemBars(getWindow());
        }

        if (mapViewModel != null) {
            ViewCompat.setOnApplyWindowInsetsListener(homeMainFrame, new InsetsListener(this, 0));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Trace onCreateTrace = PerformanceTracer.startTrace("onCreateTrace");
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        AppLog.debug("HomeActivity", "onCreate sw[" + getResources().getConfiguration().smallestScreenWidthDp + "]");

        // apply a stored debug migration phase, if any
        MigrationSettings migrationSettings = PreferenceFactory.migrationSettings();
        SharedPreferences migrationPrefs = getSharedPreferences("Migration", 0);
        if (migrationPrefs.contains("debug")) {
            int phaseIndex = migrationPrefs.getInt("debug", migrationSettings.phase.ordinal());
            MigrationPhase phase;
            if (phaseIndex >= 0 && phaseIndex < 6) {
                phase = MigrationPhase.values()[phaseIndex];
            } else {
                phase = MigrationPhase.PHASE_3;
            }
            if (phase != MigrationPhase.PHASE_0) {
                migrationSettings.phase = phase;
            }
        }

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // below API 30 let the window lay out beyond the system bars
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        WindowCompat.setDecorFitsSystemWindows(getWindow(), Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
        WindowUtils.resetSystemBars(getWindow());

        // detect whether we run under Espresso, cached after the first check
        boolean runningTest;
        synchronized (WindowUtils.class) {
            if (WindowUtils.runningTest == null) {
                boolean espressoFound;
                try {
                    Class.forName("android.support.test.espresso.Espresso");
                    espressoFound = true;
                } catch (ClassNotFoundException e1) {
                    try {
                        Class.forName("androidx.test.espresso.Espresso");
                        espressoFound = true;
                    } catch (ClassNotFoundException e2) {
                        espressoFound = false;
                    }
                }
                WindowUtils.runningTest = new AtomicBoolean(espressoFound);
            }
            runningTest = WindowUtils.runningTest.get();
        }
        if (runningTest) {
            AppLog.debug("HomeActivity", "RUNNING TEST");
        } else {
            AppLog.debug("HomeActivity", "NO TEST");
        }

        // run the callback once remote config has been fetched
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        HomeActionTask onConfigReady = new HomeActionTask(this, 1);
        if (remoteConfig.config == null) {
            remoteConfig.initialise();
        }
        if (remoteConfig.config.e().b == 0) {
            RemoteConfig.log("whenFetchedAndReady last fetch [" + remoteConfig.config.e().b + "]");
            FetchWaiter fetchWaiter = new FetchWaiter(remoteConfig, onConfigReady);
            remoteConfig.pendingCallbacks.add(fetchWaiter);
        } else {
            remoteConfig.config.b().addOnCompleteListener(new FetchCompleteListener(remoteConfig, onConfigReady, 1));
        }

        AdManager adManager = AdManager.getInstance();
        AdEventAction adEventCallback = new AdEventAction(7);
        if (!AdManager.useAppOpenAds()) {
            InterstitialAdHandler interstitialHandler = adManager.interstitialHandler;
            interstitialHandler.activityRef = new WeakReference<>(this);
            interstitialHandler.callback = new AdCallbackWrapper(adEventCallback, 0);
        } else {
            AppOpenAdHandler appOpenHandler = adManager.appOpenHandler;
            appOpenHandler.activityRef = new WeakReference<>(this);
            appOpenHandler.callback = new AdCallbackWrapper(adEventCallback, 1);
        }

        WindowUtils.saveDeviceInfo(this);

        ratingPrompter = new RatingPrompter();

        CoordinatorLayout llayout = findViewById(R.id.card_holder_layout);
        llayout.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));

        homeButtonPanel = findViewById(R.id.home_button_panel);

        migrationToastCard = findViewById(R.id.migration_toast_card);
        migrationToastHeader = findViewById(R.id.migration_toast_header);
        migrationToastFooter = findViewById(R.id.migration_toast_footer);

        migrationToastCard.setOnClickListener(new ClickActionListener(this, 0));

        homeMainFrame = findViewById(R.id.home_main_frame);

        stationSheet = findViewById(R.id.sheet_station);
        searchSheetLayout = findViewById(R.id.search_sheet);
        stepThroughSheet = findViewById(R.id.step_through_sheet);

        routeSheet = findViewById(R.id.route_sheet);
        mapAboutButton = findViewById(R.id.map_about_button);
        mapShortcutsButton = findViewById(R.id.map_shortcuts_button);
        mapFromToBox = findViewById(R.id.map_from_to_box);
        staticSearchText = findViewById(R.id.static_search_text);
        searchText = findViewById(R.id.search_text);
        searchInputLayout = findViewById(R.id.search_input_layout);
        swapButton = findViewById(R.id.swap_button_inset);
        if (WindowUtils.isRtl()) {
            swapButton.setScaleX(-1F);
        }
        clearButton = findViewById(R.id.clear_button_inset);
        stepThroughBackButton = findViewById(R.id.step_through_back_button);
        stepThroughBackButtonRtl = findViewById(R.id.step_through_back_button_rtl);
        stepThroughClearButton = findViewById(R.id.step_through_clear_button);
        RoundedCutoutView adShadow = findViewById(R.id.ad_shadow);
        advertArea = findViewById(R.id.advert_area);
        subscriptionUpsellBanner = findViewById(R.id.subscription_upsell_banner);
        upsellBannerText = findViewById(R.id.upsell_banner_text);
        subscriptionUpsellButton = findViewById(R.id.subscription_upsell_button);
        stationDragNotch = findViewById(R.id.station_drag_notch);
        routeDragNotch = findViewById(R.id.route_drag_notch);
        stationSheetCard = findViewById(R.id.station_sheet_card);
        routeSheetCard = findViewById(R.id.route_sheet_card);
        navigationBackground = findViewById(R.id.navigation_background);

        adBannerLayout = findViewById(R.id.ad_banner_layout);
        navigationColourBlock = findViewById(R.id.navigation_colour_block);

        Trace checkBackgroundRestrictionsTrace = PerformanceTracer.startTrace("checkBackgroundRestrictions");
        // first check for background restrictions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // check if in background restricted state
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                boolean restrictionState = am.isBackgroundRestricted();
                AppLog.debug("i", "background restriction mode = " + restrictionState);
                if (restrictionState) {
                    String eventString = "Background_Restricted";
                    AnalyticsManager.getInstance().logEvent(eventString);
                }
            }
        }
        checkBackgroundRestrictionsTrace.stop();

        actionBarHelper = new ActionBarHelper(this);

        boolean configChange = savedInstanceState != null;

        boolean initWithRecreate = configChange;

        // register the navigator and run any actions queued before it existed
        FragmentNavigator createdNavigator = new FragmentNavigator();
        FragmentRegistry.instance = new FragmentRegistry(createdNavigator);
        ArrayList<Runnable> pendingActions = FragmentRegistry.pendingActions;
        for (Runnable runnable : pendingActions) {
            runnable.run();
        }
        pendingActions.clear();
        navigator = (FragmentNavigator) FragmentRegistry.instance.navigator;
        navigator.fragmentManager = getSupportFragmentManager();
        navigator.handler = new Handler(Looper.getMainLooper());

        DrawerLayout drawerLayout = findViewById(R.id.drawer_handler);
        NavigationView leftDrawer = findViewById(R.id.left_sheet_view);
        NavigationView rightDrawer = findViewById(R.id.right_sheet_view);
        navigator.drawerLayout = drawerLayout;
        navigator.leftDrawer = leftDrawer;
        navigator.rightDrawer = rightDrawer;
        drawerLayout.addDrawerListener(new DrawerStateListener(navigator, drawerLayout));

        stepThroughSheetBehavior = BottomSheetBehavior.j(stepThroughSheet);
        stepThroughSheetBehavior.s(true);
        ((BottomSheetBehaviour) stepThroughSheetBehavior).addStateCallback(new BottomSheetStateCallback(0, "stepthru", HomeActivity.this));
        navigator.stepThroughSheetBehavior = stepThroughSheetBehavior;

        boolean is24Hour = DateFormat.is24HourFormat(this);
        AppLog.debug("HomeActivity", "is24hour [" + is24Hour + "]");

        routeSheetBehavior = BottomSheetBehavior.j(routeSheet);
        routeSheetBehavior.s(true);
        routeSheetBehavior.q(false);
        TypedValue tv = new TypedValue();
        getResources().getValue(R.dimen.route_sheet_default_ratio, tv, true);
        float defaultRouteSheetRatio = tv.getFloat();
        routeSheetBehavior.r(defaultRouteSheetRatio);
        ((BottomSheetBehaviour) routeSheetBehavior).addStateCallback(new BottomSheetStateCallback(1, "route", HomeActivity.this));
        navigator.routeSheetBehavior = routeSheetBehavior;

        stationSheetBehavior = BottomSheetBehavior.j(stationSheet);
        stationSheetBehavior.s(true);
        stationSheetBehavior.q(false);
        tv = new TypedValue();
        getResources().getValue(R.dimen.station_sheet_default_ratio, tv, true);
        float defaultStationSheetRatio = tv.getFloat();
        stationSheetBehavior.r(defaultStationSheetRatio);
        ((BottomSheetBehaviour) stationSheetBehavior).addStateCallback(new BottomSheetStateCallback(2, "station", HomeActivity.this));
        navigator.stationSheetBehavior = stationSheetBehavior;

        searchSheetBehavior = BottomSheetBehavior.j(searchSheetLayout);
        BottomSheetBehaviour searchBehaviour = (BottomSheetBehaviour) searchSheetBehavior;
        searchBehaviour.dragEnabled = false;
        searchBehaviour.addStateCallback(new BottomSheetStateCallback(3, "search", HomeActivity.this));
        navigator.searchSheetBehavior = searchSheetBehavior;

        navigator.sheetListeners.add(this);

        subscriptionUpsellButton.setOnClickListener(new ClickActionListener(this, 1));

        if (initWithRecreate) {
            // collapse search if it was showing before the activity was recreated
            if ("search".equals(navigator.getTopFragmentTag())) {
                navigator.dismissTopSheet();
            }

            // hide the keyboard
            try {
                View view = this.getCurrentFocus();
                if (view == null) {
                    view = new View(this);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (mapViewModel != null) {
                    mapViewModel.getKeyboardHeight()
                            .setValue(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            WindowUtils.updateSystemBars(getWindow());
        }

        splashController = new SplashController(this, this);

        Trace viewModelFrequently = PerformanceTracer.startTrace("setUpViewModelHomeActivity");
        mapViewModel = new ViewModelProvider(this).get(KeyboardViewModel.class);
        routeViewModel = new ViewModelProvider(this).get(RoutePlannerViewModel.class);
        // pass the keyboard view model to splash
        splashController.mapViewModel = mapViewModel;

        // the fragment navigator only keeps weak references to the view models
        navigator.mapViewModelRef = new WeakReference<>(mapViewModel);
        navigator.routeViewModelRef = new WeakReference<>(routeViewModel);

        routeViewModel.getSearchState()
                .observe(this, new LiveDataObserver(this, 1));
        routeViewModel.getRouteField()
                .observe(this, new LiveDataObserver(this, 8));
        mapViewModel.getMapLoadState()
                .observe(this, new LiveDataObserver(this, 9));
        mapViewModel.getUserLocation()
                .observe(this, new LiveDataObserver(this, 10));
        mapViewModel.getBottomInset()
                .observe(this, new LiveDataObserver(this, 11));
        mapViewModel.getTopInset()
                .observe(this, new LiveDataObserver(this, 12));
        mapViewModel.getActiveFragment()
                .observe(this, new LiveDataObserver(this, 13));
        mapViewModel.getButtonsVisible()
                .observe(this, new LiveDataObserver(this, 14));
        mapViewModel.getKeyboardHeight()
                .observe(this, new LiveDataObserver(this, 15));
        mapViewModel.getDrawerState()
                .observe(this, new LiveDataObserver(this, 16));
        mapViewModel.getSplashState()
                .observe(this, new LiveDataObserver(splashController, 21));
        mapViewModel.getRouteSlideOffset()
                .observe(this, new LiveDataObserver(this, 2));
        mapViewModel.getRouteSheetState()
                .observe(this, new LiveDataObserver(this, 3));
        mapViewModel.getStationSlideOffset()
                .observe(this, new LiveDataObserver(this, 4));
        mapViewModel.getStationSheetState()
                .observe(this, new LiveDataObserver(this, 5));
        mapViewModel.getStepThroughState()
                .observe(this, new LiveDataObserver(this, 6));
        mapViewModel.getOrientation()
                .observe(this, new LiveDataObserver(this, 7));
        mapViewModel.setHost(this);
        viewModelFrequently.stop();

        Trace viewActionsSetupTrace = PerformanceTracer.startTrace("initialiseViewActionsHomeActivity");
        // we handle the window insets ourselves
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_root_view), new InsetsListener(this, 2));

        mapAboutButton.setOnClickListener(new ButtonClickListener(23));

        mapShortcutsButton.setOnClickListener(new ButtonClickListener(24));

        searchText.setOnFocusChangeListener(new FocusChangeListener(this));
        searchText.addTextChangedListener(searchTextWatcher);
        swapButton.setOnClickListener(new ClickActionListener(this, 2));
        clearButton.setOnClickListener(new ClickActionListener(this, 3));
        // do open search when we click anywhere on the search bar
        mapFromToBox.setOnClickListener(new ClickActionListener(this, 4));
        mapFromToBox.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));

        stepThroughClearButton.setOnClickListener(new ClickActionListener(this, 5));
        stepThroughBackButton.setOnClickListener(new ClickActionListener(this, 6));
        viewActionsSetupTrace.stop();

        updateSearchMargin();
        updateSearchHint();

        routeViewModel.getRouteSelection()
                .observe(this, new LiveDataObserver(this, 17));

        // setup device information variables
        SessionInfo.getInstance();
        String deviceId = WindowUtils.deviceIdentifier(this);
        SessionInfo.deviceId = deviceId;

        if (savedInstanceState == null) {
            AppLog.debug("HomeActivity", "standard onCreate");
            SplashController splash = splashController;
            AppLog.debug("w", "showLocationSplash");
            splash.splashView.setVisibility(View.VISIBLE);
            Window window = splash.activity.getWindow();
            AppLog.debug("i", "switchToLightStatusIcons");
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < 31 && sdkInt < 30) {
                // toggle the light status bar flag
                int visibility = window.getDecorView().getSystemUiVisibility() ^ 0x2000;
                window.getDecorView().setSystemUiVisibility(visibility);
            }
            AppLog.debug("w", "handleLoadingSquadAnimation lottie startIconAnimation");
            SplashProgressListener progressListener = new SplashProgressListener(splash, 3);
            LottieAnimationView animationView = splash.loadingAnimation;
            animationView.e.b_3.a(progressListener);
            LoadingAnimationListener animationListener = new LoadingAnimationListener(splash, 4);
            animationView.e.b_3.b(animationListener);
            new Handler(Looper.getMainLooper()).postDelayed(new AnimationStartTask(animationView, 2), 200L);
        } else {
            AppLog.debug("HomeActivity", "configured onCreate");
            SplashController splash = splashController;
            AppLog.debug("w", "disable");
            splash.splashView.setVisibility(View.GONE);
            WindowUtils.updateSystemBars(splash.activity.getWindow());
        }

        if (savedInstanceState == null) {
            Thread thread = new Thread(new HomeActionTask(this, 3));
            thread.start();
        }

        ActivityHolder.getInstance().activity = this;

        BillingHandler.getInstance()
                .addListener(billingListener);
        BillingHandler.connect(this, getString(R.string.base64key));

        AdProviderHolder.instance = new AdProviderHolder(new AdCallbackHandler(this), 3);
        SubscriptionConfig.vipProductId = getString(R.string.vip);
        WindowUtils.sessionInfo = new SessionInfo();

        // monitor the soft keyboard ourselves below API 30
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            keyboardObserver = new KeyboardObserverLegacy(this, mapViewModel);
            getLifecycle().addObserver(keyboardObserver);
        }

        intentRouter = new IntentRouter();
        intentRouter.handle(getIntent(), mapViewModel, routeViewModel, this, !splashController.isShowing());

        ProjectApp projectApp = ProjectApp.getInstance();
        projectApp.ensureActive();
        String projectId = projectApp.options.projectId;
        if (projectId != null && projectId.equals("dev-melvovio")) {
            Toast.makeText(HomeActivity.this, "firebase project is dev-example", Toast.LENGTH_SHORT)
                    .show();
        }

        AdManager debugAdManager = AdManager.getInstance();
        TextView adDebugStatus = findViewById(R.id.ad_debug_status);
        debugAdManager.debugStatusView = new WeakReference<>(adDebugStatus);

        mapViewModel.getAdState()
                .observe(this, new LiveDataObserver(this, 0));

        onCreateTrace.stop();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppLog.debug("HomeActivity", "onDismiss, resume ads");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug("HomeActivity", "onNewIntent");
        if (intentRouter == null) {
            intentRouter = new IntentRouter();
        }
        intentRouter.handle(intent, mapViewModel, routeViewModel, this, !splashController.isShowing());
    }

    @Override
    public final void onPause() {
        super.onPause();
        AdManager adManager = AdManager.getInstance();
        AppLog.debug("h", "onPause");
        if (!AdManager.useAppOpenAds()) {
            InterstitialAdHandler interstitialHandler = adManager.interstitialHandler;
            if (interstitialHandler != null && interstitialHandler.refreshTimer != null) {
                AdLog.debug("h0", "onPause");
                interstitialHandler.refreshTimer.cancel();
            }
        } else {
            AppOpenAdHandler appOpenHandler = adManager.appOpenHandler;
            if (appOpenHandler != null && appOpenHandler.refreshTimer != null) {
                AdLog.debug("q", "onPause");
                appOpenHandler.refreshTimer.cancel();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.debug("HomeActivity", "onResume");
        AppLog.debug("HomeActivity", "onResume BillingHandler state is "
                .concat(com.google.android.gms.internal.ads.a_2.z(BillingHandler.getInstance().state)));
        if (BillingHandler.getInstance().state == 1) {
            BillingHandler.getInstance()
                    .addListener(billingListener);
            BillingHandler.connect(this, getString(R.string.base64key));
        }

        AppLog.debug("HomeActivity", "resumeInterstitialRefreshManager");
        if (!OnboardingManager.getInstance().inProgress && !BillingHandler.getInstance().isVip()) {
            AdManager adManager = AdManager.getInstance();
            InsetsListener listener = interstitialListener;
            if (System.currentTimeMillis() > adManager.nextInterstitialTime) {
                if (!AdManager.useAppOpenAds()) {
                    RemoteConfig.getInstance()
                            .runWhenReady(new l0(15));
                } else {
                    RemoteConfig.getInstance()
                            .runWhenReady(new AdTask(this, listener, 4));
                }
            }
        }

        SplashController splash = splashController;
        if (splash != null && !splash.isShowing()) {
            RemoteConfig.getInstance()
                    .runWhenReady(new HomeActionTask(this, 0));
        } else if (BillingHandler.getInstance().state == 3) {
            AppLog.debug("HomeActivity", "loading splash visible and onboarding is [" + OnboardingManager.getInstance().isComplete(this) + "] [" + OnboardingManager.getInstance().inProgress + "]");
            if (!OnboardingManager.getInstance().isComplete(this) && !OnboardingManager.getInstance().inProgress) {
                triggerOnboarding(true);
            } else {
                boolean isDone = OnboardingManager.getInstance().isComplete(this);
            }
        }

        RemoteConfig.getInstance().runWhenReady(new HomeActionTask(this, 2));

        updateMigrationToastVisibility();
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AppLog.debug("HomeActivity", "onShow, pause ads");
    }

    @Override
    public final void onStart() {

        super.onStart();


        try {
            SharedPreferences prefs = getSharedPreferences("firebasecounters", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            long counter = prefs.getLong("numberOfSessions", 0);
            counter++;
            editor.putLong("numberOfSessions", counter);
            editor.apply();
        } catch (Exception e) {

        }
    }

    public final void loadMap() {
        AppLog.debug("HomeActivity", "loadMap");

        try {
            navigator.resetBackStack();
            navigator.unlockDrawers();

            navigator.addFragment(new MapOverlayFragment(), 3, null, 0, 0, 0, 0, null);
            navigator.addFragment(new MapFragment(), 1, null, 0, 0, 0, 0, null);
            // check if we need to open the route card or station card
            updateBottomFragment();

            // restore step through
            new Handler(Looper.myLooper()).postDelayed(new HomeActionTask(this, 19), 200L);
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                if (ScreenStateReceiver.instance == null) {
                    ScreenStateReceiver.instance = new ScreenStateReceiver();
                }
                ScreenStateReceiver screenReceiver = ScreenStateReceiver.instance;
                ScreenReceiverCallback callback = this.screenStateListener;
                synchronized (screenReceiver) {
                    screenReceiver.listeners.add(callback);
                }
                registerReceiver(screenReceiver, intentFilter);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public final void cancelRatingCountdown() {
        RatingPrompter prompter = ratingPrompter;
        if (prompter.hasSeenRouteCard && prompter.countdownTimer != null) {
            AppLog.debug(RatingPrompter.TAG, "onInteractionThatCancelsRatingCountdown");
            CountDownTimer countdownTimer = prompter.countdownTimer;
            countdownTimer.cancel();
        }
    }

    public final void startRatingCountdown() {
        RatingPrompter prompter = ratingPrompter;
        if (prompter.hasSeenRouteCard) {
            String tag = RatingPrompter.TAG;
            AppLog.debug(tag, "onReturnToMap and has seen route card");
            // only prompt if the last prompt is more than 10 days ago and the user has not rated yet
            if (getSharedPreferences("RatingPrefs", 0).getLong("lastRatingDateTime", 0L) + 864000000L
                    < System.currentTimeMillis()
                    && !getSharedPreferences("RatingPrefs", 0).getBoolean("userHasRated", false)) {
                WeakReference activityRef = new WeakReference<>(this);
                prompter.countdownTimer = new RatingCountdownTimer(prompter, activityRef).start();
            } else {
                AppLog.info(tag, "rating prompt shown in previous 10 days, ignoring");
            }
        }
    }

    // hides the upsell banner and the ad banner once ads are removed
    public final void onAdsRemoved() {
        AppLog.debug("HomeActivity", "onAdsRemoved");
        subscriptionUpsellBanner.setVisibility(View.GONE);
        adBannerLayout.setVisibility(View.GONE);
        mapViewModel.getAdHeight().setValue(0);
        BillingHandler.getInstance().runWhenConnected(new AdEventAction(8));
        WindowUtils.resetSystemBars(getWindow());
        LinearLayout.LayoutParams navigationColourBlockLayoutParams = (LinearLayout.LayoutParams) navigationColourBlock.getLayoutParams();
        navigationColourBlockLayoutParams.height = mapViewModel.getNavigationHeight()
                .getValue();
        navigationColourBlock.setLayoutParams(navigationColourBlockLayoutParams);
    }

    public final void onSplashRemovedPartTwo() {
        AppLog.debug("HomeActivity", "onSplashRemovedPartTwo");
        runOnUiThread(new HomeActionTask(this, 13));
    }

    public final void updateBackCallbackEnabled() {
        boolean enabled = navigator.isOverlayOpen() || (navigator.drawerLayout.isDrawerOpen(navigator.rightDrawer)) ||
                          (mapViewModel.getActiveFragment()
                                   .getValue() != null && !ViewModelUtils.isActiveFragment(mapViewModel, "map"));
        backPressedCallback.setEnabled(enabled);
    }

    public final void updateSearchMargin() {
        Trace updateSearchMarginsTrace = PerformanceTracer.startTrace("setSearchMarginHomeActivity");
        AppLog.debug("HomeActivity", "setSearchMargin " + mapViewModel.getTopInset()
                .getValue());

        if (actionBarHelper != null) {
            int appBarTop = mapViewModel.getTopInset()
                    .getValue();
            View toolbar = (Toolbar) actionBarHelper.toolbar;
            toolbar.setPadding(toolbar.getPaddingStart(), appBarTop, ((Toolbar) actionBarHelper.toolbar).getPaddingEnd(),
                    ((Toolbar) actionBarHelper.toolbar).getPaddingBottom());
        }

        RelativeLayout.LayoutParams mapFromToLp = (RelativeLayout.LayoutParams) mapFromToBox.getLayoutParams();
        int marginStart = mapFromToLp.getMarginStart();
        int marginEnd = mapFromToLp.getMarginEnd();
        int marginTop = (int) (getResources().getDimension(R.dimen.vertical_half_margin) + mapViewModel.getTopInset()
                .getValue());
        int marginBottom = mapFromToLp.bottomMargin;
        mapFromToLp.setMargins(marginStart, marginTop, marginEnd, marginBottom);
        mapFromToBox.setLayoutParams(mapFromToLp);
        updateSearchMarginsTrace.stop();
    }

    public final void setUpAds() {
        AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial");
        if (isDestroyed()) {
            return;
        }

        boolean isAdFree = BillingHandler.getInstance().isVip();

        if (!isAdFree && adBanner == null && AdConfig.adsReady) {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial init banner");
            Configuration configuration = getResources().getConfiguration();
            RelativeLayout bannerLayout = adBannerLayout;
            int screenWidthDp = configuration.smallestScreenWidthDp;
            AdConfig.initialise();
            MelvovioBanner banner;
            if (RemoteConfig.getInstance().getBoolean("ad_banner_manual_refresh_enabled")) {
                AppLog.debug("e", "createNewBanner with manual refresh");
                banner = new MelvovioBanner(this, bannerLayout, (int) RemoteConfig.getInstance().getNumber("ad_banner_refresh_seconds"));
            } else {
                AppLog.debug("e", "createNewBanner with auto refresh");
                banner = new MelvovioBanner(this, bannerLayout);
            }
            View bannerView = banner.adView;
            bannerView.setLayoutParams((LinearLayout.LayoutParams) bannerView.getLayoutParams());
            adBanner = banner;
            banner.listener = this;
            bannerView.addOnLayoutChangeListener(new LayoutChangeListener(this, 2));
            updateSubscriptionUpsell();
        } else if (!(AdConfig.adsReady) && RemoteConfig.getInstance()
                .getBoolean("ad_gdpr_consent_form")) {
            gdprConsentPending = true;
        }

        if (AdConfig.instance == null) {
            AdConfig.instance = new AdConfig();
        }
        AdConfig.instance.attach(this);

        AppLog.debug("e", "listenForRemoveAds");
        AdConfig.removeAdsListener = this;

        if (isAdFree) {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial is vip");

            AdConfig.removeAds();
            onAdsRemoved();
            WindowUtils.updateSystemBars(getWindow());
        } else {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial not vip");
            WindowUtils.updateSystemBars(getWindow());
            updateAdvertMargin();
        }

        if (NotificationHandler.getInstance().pending) {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial notification pending, execute");
            NotificationHandler.getInstance().execute(this);
        } else {
            if (AdConfig.adsReady && !isAdFree) {
                AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial check for interstitial");
                if (!AdManager.useAppOpenAds()) {
                    AdManager.getInstance();
                    AppLog.debug("h", "setupAdvertising we would like to check if we can show an interstitial");
                    if (!AdManager.getInstance().campaignShown) {
                        AdManager.getInstance().campaignShown = true;
                        AppLog.debug("h", "setupAdvertising try to show interstitial campaign if allowed");
                        AdConfig.initialise();
                        if (InterstitialManager.instance == null) {
                            InterstitialManager.instance = new InterstitialManager();
                        }
                        InterstitialManager interstitialManager = InterstitialManager.instance;
                        AdManager adManager = AdManager.getInstance();
                        AdLog.debug("g0", "showCampaignIfAllowed");
                        AdLog.event("g0", "showCampaignIfAllowed");
                        InterstitialTask interstitialTask = new InterstitialTask(interstitialManager, this, adManager, 0);
                        InterstitialManager.executor.execute(interstitialTask);
                        new InterstitialCountdown(1).start();
                    } else {
                        AppLog.debug("h", "setupAdvertising interstitial in countdown");
                    }
                } else {
                    AdManager.getInstance();
                    AdManager adManager = AdManager.getInstance();
                    getApplication();
                    AppLog.debug("h", "setupAppOpenAds");
                    if (!AdManager.getInstance().campaignShown) {
                        AppLog.debug("h", "setupAdvertising try to show interstitial campaign if allowed");
                        AppOpenManager appOpenManager = AppOpenManager.getInstance();
                        AdManager.getInstance();
                        AdLog.debug("m", "showCampaignIfAllowed");
                        AdTask appOpenTask = new AdTask(1, appOpenManager, this);
                        AppOpenManager.executor.execute(appOpenTask);
                        new InterstitialCountdown(0).start();
                    } else {
                        AppLog.debug("h", "setupAdvertising interstitial in countdown");
                    }
                }
            }
        }
    }

    public final void triggerOnboarding(boolean isInitialLoading) {
        AppLog.debug("HomeActivity", "triggerOnboardingScreen [" + isInitialLoading + "]");

        if (isInitialLoading) {
            if (splashController.isShowing()) {
                // start onboarding once the splash animation has finished
                SplashController splash = splashController;
                AppLog.debug("w", "triggerOnboardingAtEndOfAnimation");
                splash.onboardingPending = true;
                if (splash.animationFinished) {
                    splash.startOnboarding();
                }
            } else {
                // hold back interstitials for a minute while onboarding shows
                AdManager adManager = AdManager.getInstance();
                adManager.nextInterstitialTime = System.currentTimeMillis() + 60_000L;
                OnboardingManager.getInstance()
                        .show(this, false);
            }
            mapViewModel.getButtonsVisible()
                    .setValue(false);
        }
    }

    public final void updateAdvertMargin() {
        AppLog.debug("HomeActivity", "updateAdvertMargin");
        // if user has ads visible, make sure the bottom margin is correct
        if (adBanner != null) {
            int navigationHeight = mapViewModel.getNavigationHeight()
                    .getValue();
            if (navigationHeight > 0) {
                LinearLayout.LayoutParams navigationColourBlockLayoutParams = (LinearLayout.LayoutParams) navigationColourBlock.getLayoutParams();
                navigationColourBlockLayoutParams.height = navigationHeight;
                navigationColourBlock.setLayoutParams(navigationColourBlockLayoutParams);
            }

            int keyboardHeight = mapViewModel.getKeyboardHeight()
                    .getValue();

            AppLog.debug("HomeActivity", "updateAdvertMargin keyboardHeight[" + keyboardHeight + "] navigationHeight[" + navigationHeight + "]");
            if (!BillingHandler.getInstance()
                    .isVip() || keyboardHeight == 0) {
                int keyboardDelta = navigationHeight;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    keyboardDelta = (keyboardHeight - keyboardDelta);
                } else {
                    keyboardDelta = keyboardHeight;
                }

                AppLog.debug("HomeActivity", "updateAdvertMargin Set keyboard margin to [" + keyboardDelta + "]");
                if (keyboardDelta < 0) {
                    keyboardDelta = 0;
                }

                long lastMarginTime = System.currentTimeMillis();

                // below API 30 ignore a zero margin that arrives within 30 ms of the previous update
                if (lastMarginTime - lastKeyboardMarginUpdate < 30 &&
                    keyboardDelta == 0 &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    AppLog.debug("HomeActivity", "updateAdvertMargin Set keyboard margin IGNORED, < 30");
                    lastKeyboardMarginUpdate = lastMarginTime;
                    return;
                } else {
                    lastKeyboardMarginUpdate = lastMarginTime;

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advertArea.getLayoutParams();
                    lp.bottomMargin = keyboardDelta;
                    advertArea.setLayoutParams(lp);
                }
            } else if (BillingHandler.getInstance()
                               .isVip()) {
                AppLog.debug("HomeActivity", "updateAdvertMargin Set keyboard margin to zero as user has now subscribed mid session");
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advertArea.getLayoutParams();
                lp.bottomMargin = 0;
                advertArea.setLayoutParams(lp);
            }

            AppLog.debug("HomeActivity", "updateAdvertMargin [" + mapViewModel.getNavigationHeight()
                    .getValue() + "][" + mapViewModel.getKeyboardHeight()
                    .getValue() + "]");
        }
    }

    public final void updateBottomFragment() {
        if (!ViewModelUtils.isActiveFragment(mapViewModel, "stepthrough")) {
            AppLog.debug("HomeActivity", "updateBottomFragment");

            RouteSelection routeSelection = routeViewModel.getRouteSelection()
                    .getValue();

            if (routeSelection.from() != null && routeSelection.to() != null) {
                AppLog.debug("HomeActivity", "updateBottomFragment from and to both not null");

                FragmentNavigator nav = navigator;
                AppLog.debug("f", "openRoutePlannerBottom");
                RoutePlannerFragment routePlannerFragment = new RoutePlannerFragment();
                if (!"route".equals(nav.getTopFragmentTag())) {
                    nav.addFragment(routePlannerFragment, 4, "route", 0, 0, 0, 0, null);
                } else {
                    // replace any route fragments already on top
                    while ("route".equals(nav.getTopFragmentTag())) {
                        AppLog.debug("f", "openRoutePlannerBottom route pop to replace");
                        nav.fragmentManager.popBackStackImmediate();
                        nav.closeBottomSheets();
                    }
                    nav.addFragment(routePlannerFragment, 4, "route", 0, 0, 0, 0, null);
                }

                cancelRatingCountdown();
            } else if (routeSelection.from() == null && routeSelection.to() == null) {
                navigator.closeBottomSheets();

                startRatingCountdown();
            } else {
                AppLog.debug("HomeActivity", "updateBottomFragment from or to null");
                FragmentNavigator nav = navigator;
                AppLog.debug("f", "openStationInformationBottom");
                StationInfoFragment stationInfoFragment = new StationInfoFragment();
                if ("route".equals(nav.getTopFragmentTag())) {
                    nav.dismissTopSheet();
                }
                if (!"station".equals(nav.getTopFragmentTag())) {
                    nav.addFragment(stationInfoFragment, 4, "station", 0, 0, 0, 0, null);
                }
                nav.showStationSheet();

                cancelRatingCountdown();

                AppLog.debug("HomeActivity", "updateBottomFragment station sheet = " + stationSheetBehavior.L + ", peek = " + (stationSheetBehavior.f ? -1 : stationSheetBehavior.e));
            }
        }
    }
}
