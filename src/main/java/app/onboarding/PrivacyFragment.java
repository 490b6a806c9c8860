/*
 * Builds the onboarding privacy screen: a consent message whose terms and policy phrases open web
 * pages, and a free-or-VIP choice, laid out around insets from the activity-scoped
 * OnboardingViewModel. Which controls show depends on BillingManager. When billing is not ready, a
 * progress bar shows while purchaseListener is registered and a StateWaitTimer runs; whichever
 * fires first calls updateButtonVisibility and unregisters the listener. onUserConsented ends
 * onboarding and closes the activity. openSubscriptions sets afterSubscriptionFail and schedules a
 * subscription dialog, so a later consent is logged with that flag.
 */
package app.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.google.android.material.card.MaterialCardView;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.logging.AppLogger;
import app.startup.Startup;
import app.subscription.ui.BillingManager;
import app.config.EventBus;

import java.util.List;

import uk.co.mxdata.washingtonmetro.R;

public class PrivacyFragment extends Fragment {

    /**
     * Fallback timer, created only while billing is not ready; purchaseListener cancels it when
     * purchases arrive first.
     */
    public CountDownTimer timer;

    public CardView card;
    public LinearLayout onboardingPanel;
    public OnboardingViewModel viewModel;
    public TextView choiceTitle;
    public TextView buyMessage;
    public TextView adsMessage;
    public CardView freeButton;
    public CardView vipButton;
    public MaterialCardView existingSubscriberButton;
    public ProgressBar progress;

    /**
     * Becomes true once openSubscriptions runs and is sent with the consent event, recording
     * whether consent came after opening subscriptions.
     */
    public boolean afterSubscriptionFail = false;

    public static final String TAG = PrivacyFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.onboarding_privacy_fragment, container, false);

        card = view.findViewById(R.id.card);
        onboardingPanel = view.findViewById(R.id.onboarding_panel);
        // Scoped to the activity, so this is the same view model instance that other users of that
        // activity's provider get.
        viewModel = new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
        viewModel.getBottomInset().observe(this, new ViewUpdateObserver(this));

        progress = view.findViewById(R.id.privacy_progress);

        existingSubscriberButton = view.findViewById(R.id.existing_subscriber_consent_button);
        existingSubscriberButton.setOnClickListener(new ContinueClickListener(this));

        TextView message = view.findViewById(R.id.message);
        // LinkMovementMethod routes taps to the ClickableSpans set below; the transparent
        // highlight keeps a tapped link from showing a coloured background.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setHighlightColor(Color.TRANSPARENT);
        final String termsPlaceholder = getString(R.string.onboarding_privacy_terms_placeholder);
        final String policyPlaceholder = getString(R.string.onboarding_privacy_policy_placeholder);
        // The placeholders are formatted into the message so that their positions can be found and
        // styled afterwards.
        String consent = getString(R.string.onboarding_privacy_message_with_placeholders, termsPlaceholder, policyPlaceholder);

        // Spans cover the first occurrence of each placeholder. For example, with consent "See
        // Terms and Policy" and termsPlaceholder "Terms", start is 4 and end is 9. A placeholder
        // missing from the message gives -1, and setSpan then throws.
        int termsStartIndex = consent.indexOf(termsPlaceholder);
        int termsEndIndex = consent.indexOf(termsPlaceholder) + termsPlaceholder.length();
        int policyStartIndex = consent.indexOf(policyPlaceholder);
        int policyEndIndex = consent.indexOf(policyPlaceholder) + policyPlaceholder.length();

        SpannableString ss = new SpannableString(consent);
        StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
        ss.setSpan(spanBold, termsStartIndex, termsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent, null)), termsStartIndex, termsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the terms phrase logs the tap and adds a WebPageFragment over R.id.container
        // through OnboardingManager's fragment manager. It slides up on entry and down when
        // popped, and the back-stack entry lets Back remove it.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                AppLogger.debug(TAG, "open Terms");
                AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_ReadTerms");
                OnboardingManager manager = OnboardingManager.getInstance();
                Context activity = getActivity();
                // Any failure, including a null activity after the fragment detaches, is caught
                // and printed, so the tap simply does nothing.
                try {
                    FragmentTransaction transaction = manager.fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_out_down);
                    String title = activity.getString(R.string.terms_and_conditions);
                    String url = activity.getString(R.string.terms_url);
                    Fragment fragment = new WebPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("ur;", url);
                    fragment.setArguments(bundle);
                    transaction.add(R.id.container, fragment).addToBackStack("terms").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, termsStartIndex, termsEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new StyleSpan(Typeface.BOLD), policyStartIndex, policyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent, null)), policyStartIndex, policyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Works like the terms link, but with the privacy title and URL and its own back-stack
        // name.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                AppLogger.debug(TAG, "open Privacy");
                AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_ReadPolicy");
                OnboardingManager manager = OnboardingManager.getInstance();
                Context activity = getActivity();
                try {
                    FragmentTransaction transaction = manager.fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_out_down);
                    String title = activity.getString(R.string.privacy_policy);
                    String url = activity.getString(R.string.privacy_url);
                    Fragment fragment = new WebPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("ur;", url);
                    fragment.setArguments(bundle);
                    transaction.add(R.id.container, fragment).addToBackStack("privacypolicy").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, policyStartIndex, policyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        message.setText(ss);

        choiceTitle = view.findViewById(R.id.choice_title);
        String vipTitle = getString(R.string.vip);
        // The VIP label is formatted into both the choice title and the ads message, so both
        // follow that one string.
        String title = getString(R.string.onboarding_free_or_premium, vipTitle);
        choiceTitle.setText(title);

        adsMessage = view.findViewById(R.id.onboarding_privacy_ads_message);
        String str = getString(R.string.onboarding_privacy_purchase_message, getString(R.string.vip));
        adsMessage.setText(str);

        buyMessage = view.findViewById(R.id.buy_message);

        freeButton = (CardView) view.findViewById(R.id.privacy_free_button);
        vipButton = (CardView) view.findViewById(R.id.privacy_vip_button);

        TextView buttonTextFree = (TextView) view.findViewById(R.id.button_free_message);
        TextView buttonTextVip = (TextView) view.findViewById(R.id.button_vip_message);

        ImageView buttonIcon = (ImageView) view.findViewById(R.id.button_free_icon);
        ImageView buttonIcon2 = (ImageView) view.findViewById(R.id.button_sub_icon);

        // Posts a SwapLayoutTask on the event bus carrying the VIP text and icon first, then the
        // free text and icon.
        EventBus.getInstance().post(new SwapLayoutTask(this, buttonTextVip, buttonIcon2, buttonTextFree, buttonIcon));

        applyMargins();

        AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy");

        // When billing is not ready, the three messages show but both option buttons and the
        // existing-subscriber button stay hidden behind the progress bar. They stay that way until
        // purchaseListener or the timer calls updateButtonVisibility.
        if (BillingManager.getInstance().state != BillingManager.BillingState.STATE_READY) {

            choiceTitle.setVisibility(View.VISIBLE);
            buyMessage.setVisibility(View.VISIBLE);
            adsMessage.setVisibility(View.VISIBLE);
            freeButton.setVisibility(View.GONE);
            vipButton.setVisibility(View.GONE);

            existingSubscriberButton.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            // The listener is registered before the timer starts, and both purchaseListener and
            // StateWaitTimer remove it when they fire.
            BillingManager.getInstance().addListener(purchaseListener);

            // 10000 ms in total with 1000 ms ticks; StateWaitTimer ignores ticks, so this is a
            // ten-second wait for billing.
            timer = new StateWaitTimer(this, 10000, 1000);
            timer.start();

        } else {
            // Billing is already ready, so the buttons are chosen at once, with no listener or
            // timer.
            updateButtonVisibility();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLogger.debug(TAG, "onResume");
    }

    /**
     * Offsets the panel and card from the system bars using the view model's insets. The getters'
     * 0 defaults keep the unboxing to int from failing before any inset is set. Both views' layout
     * params must be MarginLayoutParams or the casts throw.
     */
    public final void applyMargins() {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) onboardingPanel.getLayoutParams();
        int bottomInset = viewModel.getBottomInset().getValue();
        // The bottom margin is vertical_margin plus the bottom inset, e.g. 16 px + 48 px = 64 px;
        // the card's top margin is the top inset alone.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.vertical_margin) + bottomInset;
        onboardingPanel.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        int topInset = viewModel.getTopInset().getValue();
        layoutParams2.topMargin = topInset;
        card.setLayoutParams(layoutParams2);
    }


    /**
     * Fills a button as the free option with a two-line styled label, the free icon and a
     * SubscribeClickListener.
     */
    public final void setupFreeOption(CardView button, TextView buttonText, ImageView buttonIcon) {

        String freeVersionTitle1 = getString(R.string.onboarding_free_version_1);
        String freeVersionTitle2 = getString(R.string.onboarding_free_version_2);

        String freeVersionTitle = freeVersionTitle1 + "\n" + freeVersionTitle2;
        SpannableString ss = new SpannableString(freeVersionTitle);
        StyleSpan spanBoldSmaller = new StyleSpan(Typeface.BOLD);
        // The first newline splits the styling. For "Free\nWith ads" it sits at 4, so chars 0 to 4
        // are bold at 1.2x and chars 4 to 13, newline included, are faded at 0.7x. A newline
        // inside the first string would move the split earlier.
        ss.setSpan(spanBoldSmaller, 0, freeVersionTitle.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.2f), 0, freeVersionTitle.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_on_background_faded, null)), freeVersionTitle.indexOf("\n"), freeVersionTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.7f), freeVersionTitle.indexOf("\n"), freeVersionTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        buttonText.setText(ss);
        // The accessibility description uses the plain joined text, without spans.
        buttonText.setContentDescription(getString(R.string.accessibility_button, freeVersionTitle));
        buttonIcon.setImageResource(R.drawable.icon_free);
        button.setOnClickListener(new SubscribeClickListener(PrivacyFragment.this));


    }

    /**
     * Fills a button as the VIP option like setupFreeOption, but only the VIP word is bold, and it
     * sets the subscription icon and a PurchaseClickListener.
     */
    public final void setupVipOption(CardView button, TextView buttonText, ImageView buttonIcon) {

        String upgradeToVIP = getString(R.string.onboarding_vip_upgrade_1, getString(R.string.vip));
        String vipBenefits = getString(R.string.onboarding_vip_upgrade_2);

        String vipUpgradeTitle = upgradeToVIP + "\n" + vipBenefits;

        // This is the first occurrence of the VIP label in the combined text; if neither line
        // contains it the index is -1 and the bold span throws.
        int startIndex = vipUpgradeTitle.indexOf(getString(R.string.vip));

        SpannableString ss = new SpannableString(vipUpgradeTitle);
        StyleSpan spanBoldSmaller = new StyleSpan(Typeface.BOLD);
        ss.setSpan(spanBoldSmaller, startIndex, startIndex + getString(R.string.vip).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The whole first line is enlarged while only the VIP word is bold; from the newline on,
        // the text is faded and shrunk as in the free option.
        ss.setSpan(new RelativeSizeSpan(1.2f), 0, vipUpgradeTitle.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_on_background_faded, null)), vipUpgradeTitle.indexOf("\n"), vipUpgradeTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.7f), vipUpgradeTitle.indexOf("\n"), vipUpgradeTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        buttonText.setText(ss);
        buttonText.setContentDescription(getString(R.string.accessibility_button, vipUpgradeTitle));
        buttonIcon.setImageResource(R.drawable.icon_subscription);
        button.setOnClickListener(new PurchaseClickListener(PrivacyFragment.this));

    }

    /**
     * Logs the free choice with afterSubscriptionFail, asks OnboardingManager to complete
     * onboarding, logs acceptance and finishes the host activity, in that order.
     */
    public final void onUserConsented() {

        AppLogger.debug(TAG, "user Consented");
        Bundle bundle = new Bundle();
        bundle.putBoolean("after_subscription_fail", afterSubscriptionFail);
        AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Free", bundle);

        OnboardingManager.getInstance().completeOnboarding(getActivity(), false);

        AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Accepted");
        // getActivity() is used without a null check, so this must run while the fragment is
        // attached.
        getActivity().finish();
    }

    /**
     * Sets afterSubscriptionFail first so that a later onUserConsented reports it. It then passes
     * Startup.runWhenReady a ShowDialogTask whose bundle marks the onboarding origin, the
     * free-trial choice and both insets.
     */
    public final void openSubscriptions(boolean offerFreeTrial) {

        AppLogger.debug(TAG, "open subscriptions");

        AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Subscribe");

        afterSubscriptionFail = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromOnboarding", true);
        bundle.putBoolean("offerFreeTrial", offerFreeTrial);
        // The inset values come through the getters, so each is 0 if it was never set.
        bundle.putInt("statusBarHeight", viewModel.getTopInset().getValue());
        bundle.putInt("navigationBarHeight", viewModel.getBottomInset().getValue());

        Startup.runWhenReady(new ShowDialogTask(this, bundle));
    }

    /**
     * One listener instance is kept in a field so that the same object is added and later removed,
     * either by its own callback or by StateWaitTimer.
     */
    public BillingManager.BillingListener purchaseListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            AppLogger.debug(TAG, "onPurchasesUpdated in Privacy fragment, we're ready");
            updateButtonVisibility();
            timer.cancel();
            BillingManager.getInstance().removeListener(this);
        }

        @Override
        public void onPremiumChanged(boolean isPaying) {
            //not interested
        }

        @Override
        public void onBillingReady(boolean isBillingReady) {
            //not interested
        }

        @Override
        public void onErrorCode(int errorCode) {
            //not interested
        }

        @Override
        public void onStateChanged() {
            // not interested
        }
    };

    /**
     * Chooses which controls show once the wait is over. It returns early, leaving the views
     * untouched, when the fragment has no context.
     */
    public final void updateButtonVisibility() {

        if (getContext() == null) {
            return;
        }

        progress.setVisibility(View.GONE);

        // Existing purchases, or billing still not ready (for example when the ten-second timer
        // ran out), show only the existing-subscriber button; otherwise the free/VIP choice shows.
        // The progress bar is hidden either way.
        if (BillingManager.getInstance().hasPurchases() || BillingManager.getInstance().state != BillingManager.BillingState.STATE_READY) {

            existingSubscriberButton.setVisibility(View.VISIBLE);
            choiceTitle.setVisibility(View.GONE);
            buyMessage.setVisibility(View.GONE);
            adsMessage.setVisibility(View.GONE);
            freeButton.setVisibility(View.GONE);
            vipButton.setVisibility(View.GONE);

        } else {

            existingSubscriberButton.setVisibility(View.GONE);
            choiceTitle.setVisibility(View.VISIBLE);
            buyMessage.setVisibility(View.VISIBLE);
            adsMessage.setVisibility(View.VISIBLE);
            freeButton.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.VISIBLE);

        }
    }
}
