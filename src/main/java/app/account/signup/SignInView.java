/*
 * Account panel controller that listens to AuthManager and decides which layout and step fragment
 * to show. Subscriptions.subscribed chooses between the signed-out layout and the legacy sign-in
 * layout; inside the latter, refreshUserState switches between LoggedInFragment and
 * LoggedOutFragment by whether Firebase has a user, and updates the photo, the loading animation
 * and the VIP chip. A fresh sign-in first plays the loading animation, and SignInAnimatorListener
 * receives its events. No view field, the fragment manager or the activity reference is assigned
 * in this class, so they must be set before any callback arrives.
 */
package app.account.signup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.firebase.auth.FirebaseAuth;
import com.melvovio.isubway.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.core.Subscriptions;
import app.logging.AppLogger;
import app.subscription.ui.BillingManager;
import uk.co.mxdata.washingtonmetro.R;

public class SignInView implements AuthManager.AuthListener, MiddleStep {
    public final static String TAG = "k0";

    public FrameLayout userSignInLayout;
    public RelativeLayout legacySignInLayout;
    public RelativeLayout signedOutLayout;

    public TextView infoText;
    public LottieAnimationView loadingAnimation;
    public LottieAnimationView placeholderAnimation;
    public CircularImageView profileImage;
    public Chip vipChip;

    /**
     * Manager whose R.id.user_sign_in_layout container receives each step fragment.
     */
    public FragmentManager fragmentManager;
    public ScrollView scrollView;
    /**
     * Held weakly so this object does not keep the activity alive; photo loading is skipped once
     * the activity is gone.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Shows the same toast whatever the provider; nothing is shown while userSignInLayout is null.
     */
    @Override
    public void onSignInFailed(AuthManager.AuthProvider authProvider) {
        if (userSignInLayout != null) {
            if (userSignInLayout.getContext() != null) {
                Toast.makeText(userSignInLayout.getContext(), R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onUserAccountChanged(boolean isSignedIn) {
        AppLogger.debug(TAG, "onUserAccountChanged");

        // The flag alone is not trusted: Firebase must also report a current user, otherwise the
        // layout is rebuilt for the actual state.
        if (AuthManager.getInstance().isLoggedIn() && isSignedIn) {
            updateProfilePhoto();
            loadingAnimation.setVisibility(View.VISIBLE);
            // SignInAnimatorListener receives the loading animation's events, so the step after
            // the animation is handled there rather than here.
            loadingAnimation.addAnimatorListener(new SignInAnimatorListener(this));
            loadingAnimation.playAnimation();
        }
        else {
            updateLayout();
        }
    }

    /**
     * Needs a current Firebase user, since getCurrentUser() is used without a check. With no photo
     * URL the placeholder animation shows and the image is hidden with the blank picture set;
     * otherwise the image shows and Glide loads the URL while the activity is still alive.
     */
    public final void updateProfilePhoto() {
        profileImage.setVisibility(View.VISIBLE);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        AppLogger.debug(TAG, "user photo is " + auth.getCurrentUser().getPhotoUrl());
        if (auth.getCurrentUser().getPhotoUrl() == null) {
            placeholderAnimation.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
        }
        else {
            placeholderAnimation.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);
            if (activityRef != null && activityRef.get() != null) {
                // Load the user's photo into the profile image
                Activity activity = activityRef.get();
                Objects.requireNonNull(activity,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                RequestManager requestManager = Glide.with(activity);
                Uri photoUrl = auth.getCurrentUser().getPhotoUrl();
                Objects.requireNonNull(requestManager);
                RequestBuilder<Drawable> requestBuilder = requestManager.load(photoUrl);
                requestBuilder.into(profileImage);
            }
        }
    }

    /**
     * Replaces whatever is in the step container with the fragment under the tag, sliding when
     * animate is true and fading otherwise; commitNow applies it before returning, so getFragments
     * reflects it at once. Nothing happens while Subscriptions.subscribed is false.
     */
    public final void showUserFragment(Fragment fragment, String tag, boolean animate) {
        AppLogger.debug(TAG, "showUserFragment [" + tag + "]");
        if (Subscriptions.subscribed) {
            if (animate) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                transaction.replace(R.id.user_sign_in_layout, fragment, tag);
                transaction.commitNow();
            } else {
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.user_sign_in_layout, fragment, tag).commitNow();
            }

            // Scrolls back to the top so the new step is seen from its start.
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }
    }

    /**
     * Shows the step matching the Firebase state, replacing the fragment only when the last one is
     * of the wrong kind, so a sign-up or sign-in step already shown survives a refresh while
     * logged out.
     */
    public final void refreshUserState() {
        if (AuthManager.getInstance().isLoggedIn()) {
            AppLogger.debug(TAG, "onUserAccountChanged logged in");

            // Example: signed in with [LoggedOutFragment] showing adds a new LoggedInFragment;
            // with [LoggedInFragment] already last, nothing is replaced.
            if (fragmentManager.getFragments().size() == 0 || !(fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1) instanceof LoggedInFragment)) {
                AppLogger.debug(TAG, "onUserAccountChanged show logged in fragment");
                showUserFragment(new LoggedInFragment(), LoggedInFragment.TAG, false);
            }
            loadingAnimation.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            userSignInLayout.setVisibility(View.VISIBLE);
            updateProfilePhoto();
        }
        else {
            AppLogger.debug(TAG, "onUserAccountChanged logged out [" + fragmentManager.getFragments().size() + "]");
            if (fragmentManager.getFragments().size() > 0) {
                AppLogger.debug(TAG, "onUserAccountChanged current is [" + fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1) + "]");
            }
            AppLogger.debug(TAG, "onUserAccountChanged show logged out fragment");
            // Only an empty container or a LoggedInFragment is replaced; any other step that is
            // showing stays in place.
            if (fragmentManager.getFragments().size() == 0 || fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1) instanceof LoggedInFragment) {
                AppLogger.debug(TAG, "onUserAccountChanged show logged out fragment");
                LoggedOutFragment f = new LoggedOutFragment();
                f.host = this;
                showUserFragment(f, LoggedOutFragment.TAG, false);
            }
            loadingAnimation.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            placeholderAnimation.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.GONE);
            userSignInLayout.setVisibility(View.VISIBLE);
        }

        // The VIP chip follows BillingManager purchases, apart from the sign-in state.
        if (BillingManager.getInstance().hasPurchases()) {
            vipChip.setVisibility(View.VISIBLE);
            vipChip.setText(R.string.vip);
        }
        else {
            vipChip.setVisibility(View.GONE);
        }
    }

    /**
     * Full refresh: while Subscriptions.subscribed is false only the signed-out layout is shown
     * and the step container is not touched.
     */
    public final void updateLayout() {
        if (Subscriptions.subscribed) {
            signedOutLayout.setVisibility(View.GONE);
            legacySignInLayout.setVisibility(View.VISIBLE);
            refreshUserState();
        }
        else {
            legacySignInLayout.setVisibility(View.GONE);
            signedOutLayout.setVisibility(View.VISIBLE);

        }
    }


}
