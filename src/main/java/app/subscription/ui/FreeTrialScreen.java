/*
 * Drives a free-trial upsell panel. bindViews looks up the two buttons and their texts, stores the
 * fragment and purchase callback, and then asks BillingManager for one subscription sku. The reply
 * arrives in onSkuDetails, which either fills the button with the trial price and length or hides
 * it and ends onboarding. onPurchaseResult and hideOverlay restore the buttons and record the
 * outcome. Every method except attachToActivity reads the view fields, so bindViews must run
 * first.
 */
package app.subscription.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.ArrayList;
import java.util.List;

import app.transit.billing.BillingHelper;
import app.transit.billing.PurchaseFlowRunnable;
import app.interaction.InteractionHandler;
import app.logging.AppLogger;
import app.onboarding.OnboardingHolder;
import uk.co.mxdata.washingtonmetro.R;

public class FreeTrialScreen implements SubscriptionCallbacks, BillingManager.SkuDetailsCallback {

   public static final String TAG = "i0";

   /// the free trial sku
   public SkuDetails trialSku;
   /// the fragment to ask things of
   public BaseSubscriptionFragment host;
   /// callback for the actual purchase flows
   public PurchaseOverlay listener;
   /// upgrade button, to detect clicks
   public View upgradeButton;
   /// the top text of the upgrade button
   public TextView upgradeTopText;
   /// the bottom text of the upgrade button
   public TextView upgradeBottomText;
   /// the secondary "no thanks" button
   public View declineButton;

   /**
    * finishOnboarding goes on only while isJobFinished() reports true, and it calls onEvent()
    * before doing any work, so repeated taps that arrive while the gate is closed are dropped.
    */
   public InteractionHandler clickGate = new InteractionHandler();

   @Override
   public void onError() {
      // An error counts as a result that neither failed nor was cancelled, so the buttons come
      // back and shake but no failure event is logged.
      onPurchaseResult(false, false);
   }

   @Override
   public void attachToActivity(
          final Activity activity,
          final ViewGroup container,
          final boolean isOnboarding)
   {

   }

   @Override
   public void onLayoutUpdated() {
      // Clicks are wired here rather than in bindViews, so the buttons do nothing until the layout
      // update has happened.
      declineButton.setOnClickListener(new FreeTrialDeclineListener(this));
      upgradeButton.setOnClickListener(new FreeTrialUpgradeListener(this));
   }

   @Override
   public void onPurchaseResult(final boolean failed, final boolean cancelled) {
      // Both buttons are shown again whatever the outcome.
      upgradeButton.setVisibility(View.VISIBLE);
      declineButton.setVisibility(View.VISIBLE);

      try {
         // The shake starts 500 ms after the post. A failure to load or post the animation is
         // printed and does not stop the analytics below.
         Animation animation = AnimationUtils.loadAnimation(upgradeButton.getContext(), R.anim.shake_x);
         upgradeButton.postDelayed(new AnimationStarter(this, animation), 500);
        }
        catch(final Exception ignored) {
           ignored.printStackTrace();
        }

        // Only failed results are logged. The product key is fixed and the cancelled flag is
        // passed through.
        if (failed) {
           Bundle params = new Bundle();
           params.putString("product", "12M_FT");
           params.putBoolean("cancelled", cancelled);
           AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_SubFail", params);
        }
   }

   @Override
   public void hideOverlay() {
      AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_SubSuccess", "product", "12M_FT");
   }

   @Override
   public void onSkuDetails(final List<SkuDetails> details) {
      AppLogger.debug(TAG, "onSubscriptionsReceivedFromBillingManager free trial");

      // An empty reply keeps any sku stored by an earlier reply, so a later empty list does not
      // remove an offer that was already shown.
      if (details.size() > 0) {
         trialSku = details.get(0);
         AppLogger.debug(TAG, "sku for free trial is " + trialSku.getSku());
      }
      else {
         AppLogger.error(TAG, "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
      }

      SkuDetails sku = trialSku;

      AppLogger.debug(TAG, "refreshButtons sku [" + sku + "]");

      // With no sku at all, the upgrade button is hidden and finishOnboarding may dismiss the
      // dialog.
      if (sku == null) {
         AppLogger.debug(TAG, "refreshButtons but have no sku, can't offer user a free trial today");
         upgradeButton.setVisibility(View.GONE);
         finishOnboarding();
      }
      else {
         AppLogger.debug(TAG, "trial price = " + sku.getPrice());
         AppLogger.debug(TAG, "trial priceMicros = " + sku.getPriceAmountMicros());
         upgradeButton.setVisibility(View.VISIBLE);

         try {
            sku.getPriceCurrencyCode();
            String price = sku.getPrice();
            String priceText = upgradeBottomText.getContext().getString(R.string.free_trial_per_year, price);
            upgradeBottomText.setText(priceText);

            String period = sku.getFreeTrialPeriod();

            AppLogger.debug(TAG, "trial free period = " + period);

            // The trial length defaults to 3 days. For "P7D", charAt(1) is '7' and charAt(2) is
            // 'D', so duration becomes 7. For "P14D" or "P1W", charAt(2) is not 'D', so 3 is kept.
            // Only single-digit day counts are read.
            int duration = 3;
            // length should be 3 for like P3D or P7D
            if (period.length() > 2 && period.charAt(2) == 'D' && Character.isDigit(period.charAt(1))) {
               duration = Integer.valueOf(period.substring(1, 2));
            }

            upgradeTopText.setText(upgradeTopText.getContext().getString(R.string.free_trial_try_free, duration));
         }
         catch(Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   @Override
   public void bindViews(
          BaseSubscriptionFragment fragment,
          View root,
          PurchaseOverlay callback)
   {
      // All fields are stored before the query so the sku reply finds the views and the host
      // already set.
      host = fragment;

      // buttons
      upgradeButton = root.findViewById(R.id.trial_upgrade_button);
      declineButton = root.findViewById(R.id.trial_decline_button);

      // text
      upgradeTopText = root.findViewById(R.id.trial_upgrade_button_top_text);
      upgradeBottomText = root.findViewById(R.id.trial_upgrade_button_bottom_text);

      listener = callback;

      ArrayList<String> skuList = new ArrayList<>();
      // Exactly one sku id is queried, and onSkuDetails uses the first entry returned.
      skuList.add("v2_free_trial");
      BillingManager.getInstance().querySubscriptions(this, skuList);
   }

   /// user picked the free version with ads: record it and close the dialog
   public final void finishOnboarding() {
      if (!clickGate.isJobFinished()) {
         return;
      }

      clickGate.onEvent();

      // The free-with-ads choice is flagged and logged before the dialog closes.
      OnboardingManager.getInstance().freeWithAdsSelected = true;
      AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Free_Ads");

      BillingHelper helper = BillingManager.getInstance().billingHelper;
      // The purchase-flow runnable is handed to the helper only when a helper exists and reports
      // ready. Otherwise this step is skipped without notice.
      if (helper != null && helper.ready) {
         helper.execute(new PurchaseFlowRunnable(helper));
      }

      // close the subscription dialog
      if (host != null && host.getDialog() != null) {
         host.getDialog().dismiss();
      }
   }

}
