/*
 * Drives the splash sequence. The icon animation runs to a pause point, where either onboarding
 * starts or the location lookup state is set from the permission. playEndAnimation later resumes
 * the icon animation with a further update listener. reachedPausePoint and showOnboarding carry
 * state between the pause point and the onboarding dismissal callback, which re-runs the
 * pause-point logic while the splash is still visible. locationViewModel is not set in the
 * constructor, so it must be assigned before the pause point is reached without onboarding.
 */
package app.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.layout.Tagged;
import app.location.LocationHelper;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.melvovio.isubway.onboarding.OnboardingManager;

import uk.co.mxdata.washingtonmetro.R;

public class SplashScreen implements Tagged.Tag {

    public static final String TAG = "q1";

    public FragmentActivity activity;
    public RecentsViewModel locationViewModel;
    public RelativeLayout locationUpdateLayout;
    public LottieAnimationView iconAnimation;
    public LottieAnimationView loadingAnimation;
    public TextView findingUserText;
    public boolean showOnboarding;
    public boolean authorised;
    public boolean reachedPausePoint;
    public SplashCallback callback;
    public LottieAnimationView linesAnimation;
    public LottieAnimationView pinholeAnimation;
    public ImageView initialBackground;

    /**
     * All three flags start false. A missing animation or text view throws on its setter below.
     * The loading animation starts visible and the finding-user text starts hidden.
     */
    public SplashScreen(FragmentActivity fragmentActivity, SplashCallback callback) {
        this.showOnboarding = false;
        this.authorised = false;
        this.reachedPausePoint = false;
        this.activity = fragmentActivity;
        this.callback = callback;
        this.locationUpdateLayout = activity.findViewById(R.id.location_update_layout);
        this.iconAnimation = activity.findViewById(R.id.animation_view_icon);
        this.loadingAnimation = activity.findViewById(R.id.animation_loading_blueprint);
        this.initialBackground = activity.findViewById(R.id.animation_initial_background);
        this.linesAnimation = activity.findViewById(R.id.animation_view_lines);
        this.pinholeAnimation = activity.findViewById(R.id.animation_pinhole_background);
        this.findingUserText = activity.findViewById(R.id.finding_user_text);
        this.pinholeAnimation.setAnimation(R.raw.pinhole_reveal);
        this.linesAnimation.setAnimation(R.raw.loading_lines);
        this.iconAnimation.setAnimation(R.raw.icon_transform);
        this.loadingAnimation.setVisibility(View.VISIBLE);
        this.findingUserText.setVisibility(View.GONE);
    }

    /**
     * Each call adds another update listener before resuming the paused icon animation. The
     * authorised flag is set before the resume.
     */
    public final void playEndAnimation() {
        AppLogger.debug(TAG, "authoriseEndAnimation");
        authorised = true;
        AppLogger.debug(TAG, "completeIconAnimationToEnd");
        iconAnimation.addAnimatorUpdateListener(new PinholeUpdateListener(this));
        iconAnimation.resumeAnimation();
    }

    public boolean isVisible() {
        return locationUpdateLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Called when the icon animation reaches its pause point. With onboarding pending, it hands
     * control to the onboarding manager. Otherwise, a missing location permission sets DISABLED
     * and finishes the animation at once, while a granted permission sets FIND_USER and does not
     * call playEndAnimation here.
     */
    public final void onReachedPausePoint() {
        AppLogger.debug(TAG, "onIconAnimationReachedPausePoint");
        reachedPausePoint = true;
        if (showOnboarding) {
            AppLogger.debug(TAG, "showOnboarding");
            OnboardingManager.getInstance().dismissListener = this;
            OnboardingManager.getInstance().start(activity, false);
            // The flag is cleared after start, so the re-entry from onOnboardingDismissed takes
            // the location branch instead of starting onboarding again.
            this.showOnboarding = false;
        } else {
            if (!LocationHelper.Companion.getInstance(activity).hasLocationPermission(activity)) {
                AppLogger.debug(TAG, "user location permission set to disabled");
                locationViewModel.getLookupState().setValue(RecentsViewModel.LookupState.DISABLED);
                playEndAnimation();
            } else {
                AppLogger.debug(TAG, "user location permission set to enabled");
                locationViewModel.getLookupState().setValue(RecentsViewModel.LookupState.FIND_USER);
            }
        }
    }

    /** the onboarding started at the pause point is over: carry on from there */
    @Override
    public void onOnboardingDismissed(OnboardingManager manager) {
        AppLogger.debug(TAG, "onOnboardingDismissed");
        // The listener is detached first, so a later dismissal does not call back into this
        // splash.
        manager.dismissListener = null;
        // Skips resuming if the pause point was never reached or the splash layout is no longer
        // visible.
        if (reachedPausePoint && isVisible()) {
            onReachedPausePoint();
        }
    }

    /**
     * Marker interface with no methods. The callback stored in the constructor is not invoked
     * anywhere in this class.
     */
    public interface SplashCallback {}
}
