/*
 * Runs the onboarding flow and hosts its steps in R.id.container. On a fresh start it shows the
 * privacy step if location permission is already granted, otherwise the location step. It hands
 * its fragment manager to the shared OnboardingManager singleton and registers that singleton as a
 * lifecycle observer, so the manager's isActive flag follows this activity's resume and pause. A
 * dismissed dialog ends onboarding and closes the activity only when a purchase exists or
 * free-with-ads was chosen. A location permission result updates the view model's offer flag.
 */
package com.melvovio.isubway.onboarding;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import com.melvovio.analytics.AnalyticsManager;

import app.core.AppUtils;
import app.location.LocationHelper;
import app.logging.AppLogger;
import app.onboarding.NavigationBarObserver;
import app.onboarding.OnboardingLocationFragment;
import app.onboarding.OnboardingViewModel;
import app.onboarding.PrivacyFragment;
import app.onboarding.WindowInsetsListener;
import app.subscription.ui.BillingManager;

import uk.co.mxdata.washingtonmetro.R;

/**
 * the onboarding activity in which the user agrees to the data usage permission/privacy policy
 */
@SuppressLint("Registered")
public class OnboardingActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, DialogInterface.OnDismissListener {
    
    /** onboarding as a view model */
    public OnboardingViewModel onboardingViewModel;
    
    /**
     * Back only pops the fragment back stack, and super is never called, so back cannot close the
     * activity from the first step.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.onboarding_activity);
        
        // This must run before the transactions below, which go through manager.fragmentManager;
        // it is reassigned on every creation so it points at the current activity.
        OnboardingManager.getInstance().fragmentManager = getSupportFragmentManager();
        
        onboardingViewModel = new ViewModelProvider(this).get(OnboardingViewModel.class);
        // The flag is recomputed from the current permission state on every creation, including
        // after recreation.
        onboardingViewModel.getOfferFlag().setValue(LocationHelper.Companion.getInstance(this).hasLocationPermission(this));
        
        // After recreation the fragment manager restores the previous fragments itself, so adding
        // one again would stack a duplicate step.
        if(savedInstanceState==null) {
            if(onboardingViewModel.getOfferFlag().getValue()) {
                OnboardingManager manager = OnboardingManager.getInstance();
                try {
                    // An exception from the commit is only printed and not rethrown.
                    manager.fragmentManager.beginTransaction().add(R.id.container, new PrivacyFragment()).commit();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                // location permission not granted yet, show the location step
                OnboardingManager.getInstance().fragmentManager.beginTransaction().add(R.id.container, new OnboardingLocationFragment()).commit();
            }
        }
        
        // This flag lets the window lay out past the screen bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        
        AppUtils.switchToDarkNavigationIcons(getWindow());
        
        AppUtils.lockOrientation(this);
        
        onboardingViewModel.getBottomInset().observe(this, new NavigationBarObserver(this));
        
        findViewById(R.id.container).setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
        // OnboardingManager's ON_RESUME and ON_PAUSE handlers set isActive to true and false.
        getLifecycle().addObserver(OnboardingManager.getInstance());
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLogger.debug(TAG, "onDismiss, check purchase state and close if needed");
        // detect did they buy or make some purchases
        if (BillingManager.getInstance().hasPurchases()) {
            AppLogger.debug(TAG, "dismissal, user purchased subscription");
            OnboardingManager.getInstance().completeOnboarding(OnboardingActivity.this, true);
            AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Accepted");
            finish();
        } else {
            AppLogger.debug(TAG, "dismissal, but not purchased");
            // This flag is reset to false in OnboardingManager.start, so only a choice made during
            // this run completes onboarding without a purchase.
            if(OnboardingManager.getInstance().freeWithAdsSelected) {
                AppLogger.debug(TAG, "dismissal, and user has decided to skip free trial");
                OnboardingManager.getInstance().completeOnboarding(OnboardingActivity.this, false);
                AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Accepted");
                finish();
            } else {
                // Neither case applies, so the activity stays open and the user remains in
                // onboarding.
                AppLogger.debug(TAG, "dismissal, but not purchased and not selected free with ads");
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            // The permission is read again through LocationHelper rather than from grantResults; a
            // denial leaves the offer flag unchanged.
            case 3456:
                if (LocationHelper.Companion.getInstance(this).hasLocationPermission(this)) {
                    AppLogger.debug(TAG, "user granted the location permission");
                    onboardingViewModel.getOfferFlag().setValue(true);
                } else {
                    AppLogger.debug(TAG, "user did not grant the location permission");
                }
                break;
            default:
                break;
        }
    }
    
    /** the tag for logging */
    public static final String TAG = OnboardingActivity.class.getSimpleName();
}
