/*
 * Builds the About screen. onCreateView inflates the layout and gives a SignInView its sign-in
 * views before registering it with AuthManager. It then attaches listeners for help, subscription,
 * links, rating, sharing and the analytics switch. Subscription button visibility comes from
 * BillingManager: it is set once at creation, then again whenever billing becomes ready or
 * purchases update. That listener is added in onCreateView and removed in onDestroyView. Top
 * margins of the back button, secret menu button and sign-in holder are derived from heights held
 * in the shared RecentsViewModel.
 */
package app.about;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import app.account.signup.AuthManager;
import app.account.signup.SignInView;
import app.core.AppUtils;
import app.home.ui.HomeNavigator;
import app.layout.ViewLayout;
import app.logging.AppLogger;
import app.map.ota.MapManager;
import app.recents.RecentsViewModel;
import app.startup.Flags;
import app.startup.Startup;
import app.subscription.ui.BillingManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import uk.co.mxdata.washingtonmetro.R;

/**
 * Registered as a swipe listener so it reacts when a side opens or closes; most listener objects
 * built here receive this fragment so they can call back into it.
 */
public class AboutFragment extends Fragment implements ViewLayout.SwipeListener {
    public static final String TAG = AboutFragment.class.getSimpleName();
    public FloatingActionButton backButton;
    public SignInView accountController;
    /**
     * Status bar style saved in onSideOpened for the right side and read in onSideClosed to choose
     * between light and dark icons.
     */
    public boolean wasStatusBarLight;
    public FloatingActionButton secretMenuFab;
    public ScrollView scrollView;
    public Button upgradeButton;

    public int scrollPosition;
    public int pendingCount;
    public Button manageButton;
    /**
     * Obtained with the activity as owner, so this instance and its heights are shared with
     * anything else in the same activity that asks for RecentsViewModel.
     */
    public RecentsViewModel viewModel;
    /** Keeps the subscription buttons current while the view exists. */
    public BillingManager.BillingListener billingListener;

    public AboutFragment() {
        scrollPosition = 0;
        pendingCount = 0;
        wasStatusBarLight = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug(AboutFragment.TAG, "onCreate");
        // Hands this fragment to a runnable that Startup.runWhenReady schedules; when it actually
        // runs is decided by Startup.
        Startup.runWhenReady(new RegisterFragmentRunnable(this));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // With Flags.enabled set, every enter and exit transition is replaced by an empty
        // animation lasting zero milliseconds, so the fragment appears and disappears instantly;
        // otherwise the superclass default is used.
        if (Flags.enabled) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    @SuppressLint({"RestrictedApi", "MissingPermission"})
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_root, container, false);
        AppLogger.debug(TAG, "onCreateView");

        secretMenuFab = view.findViewById(R.id.secret_menu_fab);
        secretMenuFab.setOnClickListener(DebugScreenClickListener.INSTANCE);

        // getActivity() must be non-null here, both as the owner and to reach the Application for
        // the factory.
        viewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);


        // Each layout field, the weak activity reference and the child fragment manager are
        // assigned before updateLayout is called at the end of this block.
        accountController = new SignInView();
        FragmentActivity activity = getActivity();
        RelativeLayout disabledLayout = view.findViewById(R.id.user_sign_in_disabled_layout);
        FragmentManager childFragmentManager = getChildFragmentManager();
        accountController.signedOutLayout = disabledLayout;
        accountController.activityRef = new WeakReference<>(activity);
        accountController.fragmentManager = childFragmentManager;
        AuthManager authManager = AuthManager.getInstance();
        Objects.requireNonNull(authManager);
        AppLogger.debug(AuthManager.TAG, "addAccountUpdateListener");
        // The listener list holds only a weak reference, so the accountController field is what
        // keeps this SignInView reachable and receiving account updates.
        authManager.listeners.add(new WeakReference<>(accountController));
        accountController.legacySignInLayout = view.findViewById(R.id.user_sign_in_holder);
        accountController.userSignInLayout = view.findViewById(R.id.user_sign_in_layout);
        accountController.placeholderAnimation = view.findViewById(R.id.user_sign_in_animation);
        accountController.profileImage = view.findViewById(R.id.user_profile_picture);
        accountController.vipChip = view.findViewById(R.id.vip_state_chip);
        accountController.infoText = view.findViewById(R.id.hello_user_text);
        accountController.loadingAnimation = view.findViewById(R.id.user_login_confetti);
        accountController.updateLayout();
        ViewGroup scrollContainer = view.findViewById(R.id.about_root_scroll_container);
        // Lets size changes inside the scroll container animate; the container must already carry
        // a LayoutTransition from the layout, or this call throws.
        scrollContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        scrollView = view.findViewById(R.id.about_root_scroll);

        View scroll = view.findViewById(R.id.about_content_scroll);
        scroll.setOnScrollChangeListener(ScrollChangeListener.INSTANCE);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(ScrollChangedListener.INSTANCE);

        scrollView.setOnTouchListener(new HideKeyboardTouchListener(this));
        accountController.scrollView = scrollView;

        backButton = view.findViewById(R.id.about_back_button);

        backButton.setOnClickListener(new ExitButtonListener(this));
        // The back button's height is 0 until its first layout, and updateButtonLayout subtracts
        // half of it. So margins are recomputed once after the first layout pass, and the listener
        // then removes itself so later passes do not repeat it.
        backButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateButtonLayout();
                backButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        Button helpButton = view.findViewById(R.id.about_button_help);
        Context context = getActivity();
        String appTag = AppUtils.TAG;
        // Help is only offered when some app can handle a mailto: intent
        boolean canSendEmail;
        // With no activity there is no package manager to query, so the help button is hidden.
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            canSendEmail = intent.resolveActivity(context.getPackageManager()) != null;
        } else {
            canSendEmail = false;
        }
        if (!canSendEmail) {
            helpButton.setVisibility(View.GONE);
        } else {
            helpButton.setOnClickListener(new HelpClickListener(this));
        }

        upgradeButton = view.findViewById(R.id.about_sub_upgrade);
        upgradeButton.setOnClickListener(ShowPaywallClickListener.INSTANCE);
        manageButton = view.findViewById(R.id.about_sub_manage);
        manageButton.setOnClickListener(new ManageSubscriptionClickListener(this));

        // Sets the starting visibility; after this, only the listener's onBillingReady and
        // onPurchasesUpdated refresh the buttons.
        updateSubscriptionButtons();
        BillingManager.getInstance().addListener(billingListener = new BillingManager.BillingListener() {
            @Override
            public void onStateChanged() {
            }

            @Override
            public void onPremiumChanged(boolean premium) {
            }

            @Override
            public void onBillingReady(boolean billingReady) {
                updateSubscriptionButtons();
            }

            @Override
            public void onErrorCode(int responseCode) {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                updateSubscriptionButtons();
            }
        });

        Button aboutButton = view.findViewById(R.id.about_button_about);
        aboutButton.setOnClickListener(new AboutLinkListener(this));
        Button privacyButton = view.findViewById(R.id.about_button_privacy);
        privacyButton.setOnClickListener(new PrivacyPolicyClickListener(this));
        Button termsButton = view.findViewById(R.id.about_button_terms);
        termsButton.setOnClickListener(new TermsLinkListener(this));
        Button ackButton = view.findViewById(R.id.about_button_ack);
        ackButton.setOnClickListener(new AcknowledgementsListener(this));


        MaterialButton mRateButton = view.findViewById(R.id.rate_button);
        mRateButton.setOnClickListener(new RateAppListener(this));
        mRateButton.setOnLongClickListener(new RateLongClickListener(this));

        MaterialButton mShareButton = view.findViewById(R.id.share_button);
        mShareButton.setOnClickListener(new ShareClickListener(this));
        mShareButton.setOnLongClickListener(new ShareLongClickListener(this));

        Switch analyticsToggle = view.findViewById(R.id.analytics_toggle);
        // The switch is set to the stored opt-in state before its listener is attached. This keeps
        // the initial setChecked from triggering an opt-in or opt-out and logging an event.
        analyticsToggle.setChecked(AnalyticsManager.getInstance().isAnalyticsOptedIn(getActivity()));
        analyticsToggle.setOnCheckedChangeListener(new AnalyticsToggleListener(this));

        TextView analyticsLink = view.findViewById(R.id.analytics_link);
        analyticsLink.setOnClickListener(new PrivacyLinkListener(this));

        // This first pass may use a zero back button height; the global layout listener above
        // reruns it with the measured height.
        updateButtonLayout();
        // Observed with the fragment as lifecycle owner, so the observer is dropped when the
        // fragment is destroyed.
        viewModel.getStatusBarHeight().observe(this, new PageCountObserver(this));

        TextView appText = view.findViewById(R.id.about_version);
        // Version text joins name and code, for example name 2.1 and code 45 give "2.1 (45)"
        // formatted into the about_version string.
        appText.setText(getString(R.string.about_version, AppUtils.getVersionName(getContext()) + " (" + AppUtils.getVersionCode(getContext()) + ")"));
        TextView mapVersion = view.findViewById(R.id.about_map_version);
        mapVersion.setText(getString(R.string.about_map_version, MapManager.getInstance().getCurrentVersion(getActivity())));

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        TextView copyright = view.findViewById(R.id.about_copyright);
        copyright.setText(getString(R.string.about_copyright, year));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the same instance added in onCreateView, so BillingManager stops calling
        // updateSubscriptionButtons against buttons of a destroyed view.
        BillingManager.getInstance().removeListener(billingListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug(TAG, "onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records "Main" as the topmost About page in the shared view model.
        viewModel.getTopmostAbout().setValue("Main");
        AppLogger.debug(TAG, "onResume");
    }

    @Override
    public void onSideOpened(ViewLayout.Side side) {
        AppLogger.debug(TAG, "onDrawerOpened");
        // Only the right side is handled. The current style is saved before dark icons are forced,
        // so closing can restore it, and the sign-in layout is refreshed.
        if (side == ViewLayout.Side.RIGHT) {
            wasStatusBarLight = AppUtils.isLightStatusBar(getActivity().getWindow());
            getResources();
            String appTag = AppUtils.TAG;
            AppUtils.switchToDarkStatusIcons(getActivity().getWindow());
            SignInView signInView = accountController;
            Objects.requireNonNull(signInView);
            AppLogger.debug(SignInView.TAG, "onDrawerOpened");
            signInView.updateLayout();
        }
    }


    @Override
    public void onSideClosed(ViewLayout.Side side) {
        AppLogger.debug(TAG, "onDrawerClosed");
        if (side == ViewLayout.Side.RIGHT) {
            // Puts back the icon style that was in place before the right side opened.
            if (wasStatusBarLight) {
                AppUtils.switchToLightStatusIcons(getActivity().getWindow());
            } else {
                AppUtils.switchToDarkStatusIcons(getActivity().getWindow());
            }

            Objects.requireNonNull(accountController);
            AppLogger.debug(SignInView.TAG, "onDrawerClosed");
        }
    }

    public final void updateButtonLayout() {
        // Skipped while detached, since getResources() and the activity-scoped view model need an
        // attached activity.
        if (getActivity() != null && isAdded()) {
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            AppLogger.debug(TAG, "back height = " + backButton.getHeight());
            // Centers the back button on the search box line: status bar + half margin + search
            // box/2 - button/2. For example, 24 + 8 + 48/2 - 40/2 = 36 px. Both LiveData values
            // are unboxed, so they must already be set.
            backParams.setMargins(backParams.getMarginStart(), viewModel.getStatusBarHeight().getValue() + getResources().getDimensionPixelSize(R.dimen.vertical_half_margin) + viewModel.getSearchBoxHeight().getValue() / 2 - backButton.getHeight() / 2, backParams.getMarginEnd(), 0);
            backButton.setLayoutParams(backParams);
            RelativeLayout.LayoutParams fabParams = (RelativeLayout.LayoutParams) secretMenuFab.getLayoutParams();
            // The secret menu button uses the same status bar plus half margin but without the
            // centering term, so it sits at the top of that line.
            fabParams.setMargins(fabParams.getMarginStart(), viewModel.getStatusBarHeight().getValue() + getResources().getDimensionPixelSize(R.dimen.vertical_half_margin), fabParams.getMarginEnd(), 0);
            secretMenuFab.setLayoutParams(fabParams);

            SignInView signInView = accountController;
            // The sign-in holder starts directly below the status bar.
            int topMargin = viewModel.getStatusBarHeight().getValue();
            LinearLayout.LayoutParams holderParams = (LinearLayout.LayoutParams) signInView.legacySignInLayout.getLayoutParams();
            holderParams.setMargins(holderParams.getMarginStart(), topMargin, holderParams.getMarginEnd(), 0);
            signInView.legacySignInLayout.setLayoutParams(holderParams);
        }
    }

    public final void openWebPage(String url, String title, String analyticsName) {
        // Startup.instance.config must hold a HomeNavigator, or this cast throws.
        HomeNavigator navigator = (HomeNavigator) Startup.instance.config;
        Objects.requireNonNull(navigator);
        Fragment fragment = new AboutUrlFragment();
        Bundle bundle = new Bundle();
        // The page address, title and analytics name reach AboutUrlFragment as arguments under the
        // keys url, name and analyticsid.
        bundle.putString("url", url);
        bundle.putString("name", title);
        bundle.putString("analyticsid", analyticsName);
        fragment.setSharedElementEnterTransition(new AutoTransition());
        fragment.setSharedElementReturnTransition(new AutoTransition());
        fragment.setArguments(bundle);
        navigator.commitFragment(fragment, ViewLayout.Anchor.RIGHT, "abouturl", R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right, null, "aboutUrl");
    }

    /**
     * Three outcomes: no purchases shows only Upgrade; purchases with auto-renewal show only
     * Manage; purchases without auto-renewal hide both buttons.
     */
    public final void updateSubscriptionButtons() {
        AppLogger.debug(TAG, "setSubscriptionButtonVisisbility sub[" + BillingManager.getInstance().hasPurchases() + "] renewable[" + BillingManager.getInstance().hasAutoRenewing() + "]");

        if (!BillingManager.getInstance().hasPurchases()) {
            manageButton.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            if (BillingManager.getInstance().hasAutoRenewing()) {
                manageButton.setVisibility(View.VISIBLE);
            } else {
                manageButton.setVisibility(View.GONE);
            }
            upgradeButton.setVisibility(View.GONE);
        }
    }
}
