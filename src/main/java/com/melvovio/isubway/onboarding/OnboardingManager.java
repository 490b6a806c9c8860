package com.melvovio.isubway.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.transition.TransitionInflater;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.analytics.AnalyticsManager;

import h.j.ads.GdprConsent;
import app.core.AppUtils;
import app.consent.ConsentUpdateTask;
import app.consent.GrantConsentTask;
import app.layout.Tagged;
import app.logging.AppLogger;
import app.onboarding.OnboardingHolder;
import app.onboarding.PrivacyFragment;
import app.onboarding.WelcomeCompletedListener;
import app.subscription.ui.BillingManager;
import app.config.EventBus;

import uk.co.mxdata.washingtonmetro.R;

/**
 * manager instance for the onboarding
 */
public class OnboardingManager implements Tagged, LifecycleObserver {
    
    /** returns the instance of the onboarding manager */
    public static OnboardingManager getInstance() {
        if(instance==null) {
            instance = new OnboardingManager();
            OnboardingHolder.instance = new OnboardingHolder(instance);
        }
        return instance;
    }
    
    /**
     * initializes a new instance of the onboarding manager object
     */
    private OnboardingManager() {
    
    }
    
    /**
     * starts the onboarding in an activity instance
     */
    public void start(Context context, boolean forStudy) {
        if(!showAgain)
            showAgain = forStudy;
        if(!context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_FLAG, false)) {
            showAgain = true;
        }
        freeWithAdsSelected = false;
        inProgress = true;
        context.startActivity(new Intent(context, OnboardingActivity.class));
    }
    
    /** whether the user has seen the onboarding components for GDPR */
    public boolean hasUserSeenOnboarding(Context context) {
        AppLogger.debug(TAG, "hasUserSeenOnboarding");
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean hasUserSeenOnboarding = prefs.getBoolean(PREFS_FLAG, false);
        if(!hasUserSeenOnboarding) {
            AppLogger.debug(TAG, "hasUserSeenOnboarding false, prefs_seen was false");
            return false;
        } else {
            boolean hasDoneOnboardingAlreadyButSubscribed = prefs.getBoolean(PREFS_FLAG_SUB, false);
            boolean isSubscribed = BillingManager.getInstance().hasPurchases();
            AppLogger.debug(TAG, "hasUserSeenOnboarding hasDoneOnboardingAlreadyButSubscribed[" + hasDoneOnboardingAlreadyButSubscribed + "][" + isSubscribed + "]");
            // a lapsed subscriber is only known once billing has loaded the purchases
            if (hasDoneOnboardingAlreadyButSubscribed && !isSubscribed
                    && BillingManager.getInstance().state == BillingManager.BillingState.STATE_READY) {
                AppLogger.debug(TAG, "hasUserSeenOnboarding false, hasDoneOnboardingAlreadyButSubscribed && !isSubscribed");
                showAgain = true;
                return false;
            } else {
                AppLogger.debug(TAG, "hasUserSeenOnboarding true");
                return true;
            }
        }
    }
    
    /**
     * show the onboarding card with a shared transition
     * @param v the share element
     */
    public void showWithTransition(View v) {
        try {
            Fragment fragment = new PrivacyFragment();
            fragment.setSharedElementEnterTransition(TransitionInflater.from(v.getContext()).inflateTransition(android.R.transition.move));
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addSharedElement(v, v.getTransitionName())
                    .commit();
        } catch(Exception e) { e.printStackTrace(); }
    }
    
    /**
     * completes onboarding and files the consents: a consent update when the user subscribed,
     * otherwise the consents are granted when still needed or when the onboarding is shown again
     */
    public void completeOnboarding(Context context, boolean isSubscribing) {
        if (context == null) {
            return;
        }
        // opt the user into analytics
        AnalyticsManager.getInstance().optUserIn(context);
        if(!isSubscribing) {
            boolean needsConsent = context == null || !GdprConsent.getInstance().hasConsent(context);
            if(needsConsent || showAgain) {
                if(context != null) {
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                    EventBus.getInstance().post(new GrantConsentTask(context, showAgain));
                }
            }
        } else {
            if(context != null) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                EventBus.getInstance().post(new ConsentUpdateTask(context, showAgain));
            }
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFS_FLAG, true);
        editor.putLong(PREFS_DATE, System.currentTimeMillis());
        editor.putString(PREFS_VERSION, AppUtils.getVersionName(context));
        editor.putInt(PREFS_VERSION_NO, AppUtils.getVersionCode(context));
        editor.putBoolean(PREFS_FLAG_SUB, isSubscribing);
        if(isSubscribing) editor.putBoolean(PREFS_HAS_BEEN_PAID, true);
        editor.apply();
        if(showAgain) showAgain = false;
        inProgress = false;
        // ask the billing manager to resolve the tier
        BillingManager.getInstance().resolveTier(WelcomeCompletedListener.INSTANCE);
        if (dismissListener != null) {
            dismissListener.onOnboardingDismissed(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onboardingActive() {
        isActive = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onboardingInactive() {
        isActive = false;
    }

    /** the tag for logging */
    private static final String TAG = "OnboardingManager";

    /** whether the user has completed the onboarding */
    private static final String PREFS_FLAG = "seen_with_gdpr";
    
    /** whether the user completed the onboarding while subscribing */
    private static final String PREFS_FLAG_SUB = "seen_as_sub";
    
    /** whether the user has ever subscribed */
    private static final String PREFS_HAS_BEEN_PAID = "has_been_sub";

    /** the prefs name */
    private static final String PREFS_NAME = "OnboardingPrefs";
    
    /** the date the onboarding was completed */
    private static final String PREFS_DATE = "date";
    
    /** the version name */
    private static final String PREFS_VERSION = "versionName";
    
    /** the version number of the app */
    private static final String PREFS_VERSION_NO = "versionNo";
    
    /** whether the onboarding should be shown again */
    public boolean showAgain = false;

    /** whether the user has chosen the free version with ads instead of the free trial */
    public boolean freeWithAdsSelected = false;

    /** whether the onboarding has been started and not completed yet */
    public boolean inProgress = false;

    /** whether the onboarding is resumed */
    public boolean isActive = false;
    
    /** the static reference to the onboarding instance */
    public static OnboardingManager instance;
    
    /** the reference to the onboarding fragment content */
    public FragmentManager fragmentManager;
    
    /** the listener notified when the onboarding is dismissed */
    public Tagged.Tag dismissListener;
}
