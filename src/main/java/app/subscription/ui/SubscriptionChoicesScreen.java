/*
 * Runs a three-tier subscription chooser. bindViews looks up the views, wires the listeners,
 * starts loadSkus, observes selectedSku and waits for the first real layout to resize.
 * onSkuDetails fills the left, center and right TierBinders either from the remote
 * SubscriptionConfig or from BillingManager's default sku list. It then attaches each matching
 * SkuDetails and publishes the preselected one to selectedSku. onUpgradeClicked either reloads
 * skus or starts a purchase through PurchaseOverlay, and onPurchaseResult turns the button into a
 * "try again" button, which changes what the next click does.
 */
package app.subscription.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.SkuDetails;
import com.melvovio.analytics.AnalyticsManager;

import java.util.List;

import app.core.AppUtils;
import app.interaction.InteractionHandler;
import app.logging.AppLogger;
import app.config.EventBus;
import uk.co.mxdata.washingtonmetro.R;

public class SubscriptionChoicesScreen implements SubscriptionCallbacks, BillingManager.SkuDetailsCallback {

   public static final String TAG = "j0";

   /// holder of the currently selected sku details
   public MutableLiveData<SkuDetails> selectedSku = new MutableLiveData<>();
   /// fragment callback
   public BaseSubscriptionFragment host;
   /// loading bar, shown while the skus are requested again
   public ProgressBar loadingBar;
   /// callback for actual purchase calls
   public PurchaseOverlay listener;
   /// layout holding the buttons
   public ConstraintLayout layout;
   /// left, center, and right tier containers
   public View leftButton;
   public View centerButton;
   public View rightButton;
   /// button at bottom for upgrading
   public Button upgradeButton;

   /// data binder object for the left button
   public TierBinder leftOption   = new TierBinder();
   /// data binder object for the center button
   public TierBinder centerOption = new TierBinder();
   /// data binder object for the right button
   public TierBinder rightOption  = new TierBinder();
   /// all options with details and records of UI
   public TierBinder[] options    = new TierBinder[3];

   /// is this screen present due to onboarding?
   public boolean fromWelcome = false;

   /// interaction handler for the upgrade button
   public InteractionHandler clickGate = new InteractionHandler();

   /**
    * Request the skus for subscriptions
    */
   public final void loadSkus() {
      // Each load uses a new callback wrapping this screen and is submitted to the EventBus. The
      // log line uses SubscriptionConfig's tag.
      SubscriptionChoicesCallback callback = new SubscriptionChoicesCallback(this);
      AppLogger.debug(SubscriptionConfig.TAG, "getSkus");
      EventBus.getInstance().submit(new SkuLoadRunnable(callback));
   }

   @Override
   public void attachToActivity(
         final Activity activity,
         final ViewGroup container,
         final boolean isOnboarding)
   {
      fromWelcome = isOnboarding;

      LayoutInflater inflater = LayoutInflater.from(activity);
      // The layout is inflated without a parent, so the root's own layout_* attributes are not
      // applied. addView then gives it the container's default layout params.
      View view = inflater.inflate(R.layout.subscription_upsell_choices, null);
      container.addView(view);
   }

   @Override
   public void onPurchaseResult(
         final boolean failed,
         final boolean cancelled)
   {
      // Any result, including an error or an empty sku list, hides the loading bar and shows the
      // upgrade button again.
      loadingBar.setVisibility(View.GONE);
      upgradeButton.setVisibility(View.VISIBLE);

      try {
         Animation animation = AnimationUtils.loadAnimation(upgradeButton.getContext(), R.anim.shake_x);
         upgradeButton.postDelayed(new ButtonAnimationRunnable(this, animation), 500);
      }
      catch(final Exception ignored) {
         ignored.printStackTrace();
      }

      // The try_again text is the state that onUpgradeClicked compares against to choose its
      // branch.
      upgradeButton.setText(R.string.try_again);

      // The failure event uses the priceText of the first tier whose skuTitle equals the selected
      // sku id. The break stops at that first match.
      if (failed && selectedSku.getValue() != null) {
         for (TierBinder option : options) {
            if (option != null && selectedSku.getValue().getSku().equals(option.skuTitle)) {

               Bundle params = new Bundle();
               params.putString("product", option.priceText);
               params.putBoolean("cancelled", cancelled);
               AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_SubFail", params);
               break;
            }
         }
      }
   }

   @Override
   public void hideOverlay() {
      // There is no break here, so if two tiers share the selected sku id, a success event is
      // logged once for each of them.
      if (selectedSku.getValue() != null) {
         for (TierBinder option : options) {
            if (option != null && selectedSku.getValue().getSku().equals(option.skuTitle)) {
               AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_SubSuccess", "product", option.priceText);
            }
         }
      }
   }

   @Override
   public void onError() {
      // Errors reuse the plain result path: the button is restored and shows try_again, and no
      // failure event is sent.
      onPurchaseResult(false, false);
   }

   /**
    * Add a layout listener to the view so we can do dynamic layout stuff when it's drawn
    */
   public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
         AppLogger.debug(TAG, "v2 global layout");

         // only run the calculations once, and not too early
         if (layout != null && leftButton.getHeight() > 0) {
            host.resizeLayout();
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
         }
      }
   };

   @Override
   public void onLayoutUpdated() {
      AppLogger.debug(TAG, "onLayoutResized");
   }

   @Override
   public void onSkuDetails(final List<SkuDetails> details) {

      // An empty list leaves the binders and selectedSku as they were, and sends the user to the
      // try-again state through onPurchaseResult.
      if (details.size() == 0) {
         AnalyticsManager.getInstance().logEventToFirebase("WARNING_no_subscriptions_loaded");
         onPurchaseResult(false, false);
      }
      else {

         AppLogger.debug(TAG, "onSubscriptionsReceivedFromBillingManager");
         AppLogger.debug(TAG, "gotSkus " + details.toString());

         // On the remote path, a side is configured only when its option exists and has
         // android_id. A side without one keeps whatever values its binder already had, but
         // itemView is always reassigned.
         if (SubscriptionConfig.isConfigValid()) {
            AppLogger.debug(TAG, "valid remote config, setting up");

            // initialise the view binders from the remote config

            // left button config
            SubscriptionConfig.SubscriptionOption leftOpt = SubscriptionConfig.getOption("left");
            leftOption.itemView = leftButton;

            if (leftOpt != null && leftOpt.hasAndroidId()) {
               AppLogger.debug(TAG, "left valid, init");
               leftOption.isSelected        = leftOpt.isSelected();
               leftOption.skuTitle          = leftOpt.getAndroidId();
               leftOption.isPopular         = leftOpt.isShowPopular();
               leftOption.showMonthlyPrice  = leftOpt.isShowMonthlyBreakdown();
               // priceText takes the analytic product id, which is an empty string when the key is
               // absent. The matching loop below then replaces it.
               leftOption.priceText         = leftOpt.getAnalyticProductId();
            }

            AppLogger.debug(TAG,"remote left [" + leftOption.skuTitle + "] [" + leftOption.priceText + "]");

            // center button config
            SubscriptionConfig.SubscriptionOption centerOpt = SubscriptionConfig.getOption("center");
            centerOption.itemView = centerButton;

            if (centerOpt != null && centerOpt.hasAndroidId()) {
               AppLogger.debug(TAG, "center valid, init");
               centerOption.isSelected       = centerOpt.isSelected();
               centerOption.skuTitle         = centerOpt.getAndroidId();
               centerOption.isPopular        = centerOpt.isShowPopular();
               centerOption.showMonthlyPrice = centerOpt.isShowMonthlyBreakdown();
               centerOption.priceText        = centerOpt.getAnalyticProductId();
            }

            AppLogger.debug(TAG,"remote center [" + centerOption.skuTitle + "] [" + centerOption.priceText + "]");

            // right button config
            SubscriptionConfig.SubscriptionOption rightOpt = SubscriptionConfig.getOption("right");
            rightOption.itemView = rightButton;

            if (rightOpt != null && rightOpt.hasAndroidId()) {
               AppLogger.debug(TAG, "right valid, init");
               rightOption.isSelected        = rightOpt.isSelected();
               rightOption.skuTitle          = rightOpt.getAndroidId();
               rightOption.isPopular         = rightOpt.isShowPopular();
               rightOption.showMonthlyPrice  = rightOpt.isShowMonthlyBreakdown();
               rightOption.priceText         = rightOpt.getAnalyticProductId();
            }

            AppLogger.debug(TAG, "remote right [" + rightOption.skuTitle + "] [" + rightOption.priceText + "]");
         }
         else {
            // The default list must hold at least three ids, because entries 0, 1 and 2 are read
            // directly. priceText is not touched here, so it is filled from getPeriodCode further
            // down.
            AppLogger.debug(TAG, "invalid remote config, setting up defaults");
            // the billing manager's sku list gives the defaults

            List<String> defs = BillingManager.getInstance().getSkuList();

            AppLogger.debug(TAG, "defaults are [" + defs + "]");

            leftOption.itemView = leftButton;
            leftOption.isSelected = false;
            leftOption.skuTitle = defs.get(0);
            leftOption.isPopular = false;
            leftOption.showMonthlyPrice = false;

            AppLogger.debug(TAG,"default left [" + leftOption.skuTitle + "] [" + leftOption.priceText + "]");

            centerOption.itemView = centerButton;
            // By default the center tier is preselected and marked popular.
            centerOption.isSelected = true;
            centerOption.skuTitle = defs.get(1);
            centerOption.isPopular = true;
            centerOption.showMonthlyPrice = true;

            AppLogger.debug(TAG,"default center [" + centerOption.skuTitle + "] [" + centerOption.priceText + "]");

            rightOption.itemView = rightButton;
            rightOption.isSelected = false;
            rightOption.skuTitle = defs.get(2);
            rightOption.isPopular = false;
            // The right tier shows a monthly breakdown only when its id is exactly
            // "standard_quarterly".
            rightOption.showMonthlyPrice = rightOption.skuTitle.equals("standard_quarterly");

            AppLogger.debug(TAG,"default right [" + rightOption.skuTitle + "] [" + rightOption.priceText + "]");
         }

         options[0] = leftOption;
         options[1] = centerOption;
         options[2] = rightOption;

         // This local shadows the LiveData field until it is published below.
         SkuDetails selectedSku = null;

         // Every returned sku is checked against every tier. For example, with details [A, B] and
         // a selected center tier titled B, the center tier gets B's details and B becomes the
         // selected sku. If several selected tiers match, the last match in details order wins. A
         // tier that matches nothing keeps its previous details.
         for (SkuDetails item : details) {
            AppLogger.debug(TAG, "sku " + item.getSku());
            for (TierBinder binder : options) {
               if (binder != null && binder.skuTitle != null && binder.skuTitle.equals(item.getSku())) {
                  AppLogger.debug(TAG, "sku match " + item.getSku());
                  binder.details = item;

                  // A null or empty analytic id is replaced with BillingManager's period code for
                  // that sku.
                  if (binder.priceText == null || binder.priceText.length() == 0) {
                     AppLogger.debug(TAG, "we don't have an analytic suffix for this sku, so add one");

                     binder.priceText = BillingManager.getInstance().getPeriodCode(item);
                     AppLogger.debug(TAG, "new analytic for [" + item.getSku() + "] is [" + binder.priceText + "]");
                  }
                  else {
                     AppLogger.debug(TAG, "analytic for [" + item.getSku() + "] is [" + binder.priceText + "]");
                  }

                  if (binder.isSelected) {
                     AppLogger.debug(TAG, "sku selected " + binder.skuTitle);
                     selectedSku = binder.details;
                  }
               }
            }
         }

         // LiveData.setValue must be called on the main thread, so this reply has to be delivered
         // there. Null is published when nothing matched.
         this.selectedSku.setValue(selectedSku);
      }
   }

   @Override
   public void bindViews(
         final BaseSubscriptionFragment fragment,
         final View root,
         final PurchaseOverlay callback)
   {
      host = fragment;

      layout = root.findViewById(R.id.sub_choice_layout);   // containing layout
      loadingBar = root.findViewById(R.id.subscription_loading_bar); // progress bar
      // These lookups must come before loadSkus and the listener setup below, because both read
      // the fields.
      upgradeButton = root.findViewById(R.id.sub_upgrade_button); // click for upgrade button, springs the user to subscribe

      // tier buttons
      leftButton = root.findViewById(R.id.button_left);
      centerButton = root.findViewById(R.id.button_center);
      rightButton = root.findViewById(R.id.button_right);

      listener = callback;

      // set up inner group data binders with their animators
      leftOption.animationView = root.findViewById(R.id.god_ray_left);
      centerOption.animationView = root.findViewById(R.id.god_ray_center);
      rightOption.animationView = root.findViewById(R.id.god_ray_right);

      // Only the upgrade button calls into this class directly. Each tier container gets its own
      // listener object holding this screen.
      upgradeButton.setOnClickListener(this::onUpgradeClicked);
      leftButton.setOnClickListener(new PurchaseClickListener(this));
      centerButton.setOnClickListener(new FreeTrialClickListener(this));
      rightButton.setOnClickListener(new UpsellClickListener(this));

      // load the skus
      loadSkus();

      // observe the selected sku details
      selectedSku.observe(fragment, new SkuDetailsObserver(this));

      // listen until the layout is drawn so we can do post layout size adjustments
      layout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
   }

   /// used to determine if we have any skus at all
   public final boolean hasAnySku() {
      // True once any tier has received SkuDetails from a matching reply.
      return leftOption.details != null || centerOption.details != null || rightOption.details != null;
   }

   /**
    * Upgrade button was clicked
    * @param view the view selected
    */
   public final void onUpgradeClicked(
         final View view)
   {
      // The vibration happens before the gate check, so a tap that the gate drops still vibrates.
      AppUtils.vibrate(view.getContext());

      if (!clickGate.isJobFinished()) {
         return;
      }

      clickGate.onEvent();

      // trying again?
      if (upgradeButton.getText().equals(view.getContext().getString(R.string.try_again))
         && !hasAnySku())
      {
         loadingBar.setVisibility(View.VISIBLE);
         loadSkus();
      }
      else if (upgradeButton.getText().equals(view.getContext().getString(R.string.try_again)) && selectedSku.getValue() != null) {

         // try again click
         AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_TryAgainButton");

         // isInApp is taken from the tier matching the selected id. It is true when BillingManager
         // does not treat that tier's details as a subscription, and false when no tier matches.
         boolean isInApp = false;
         // The button stays hidden until onPurchaseResult shows it again.
         upgradeButton.setVisibility(View.GONE);

         // determine if an in app sku is selected
         for (TierBinder option : options) {
            if (selectedSku.getValue().getSku().equals(option.skuTitle)) {
               isInApp = !BillingManager.isSubscription(option.details);
            }
         }

         if (host != null && selectedSku != null && selectedSku.getValue() != null) {
            // The purchase runs against the host fragment's current activity, with the selected
            // SkuDetails.
            listener.startPurchase(host.getActivity(), selectedSku.getValue(), isInApp);
         }
      }
      else if (!hasAnySku()) {
         loadingBar.setVisibility(View.VISIBLE);
         loadSkus();
      }
      else if (selectedSku.getValue() != null){

         // any upgrade click
         Bundle params = new Bundle();

         for (TierBinder option : options) {
            if (option != null && selectedSku.getValue().getSku().equals(option.skuTitle)) {
               params.putString("product", option.priceText);

               // The event name depends on whether the screen was opened during onboarding. It is
               // logged once for each tier that matches the selected id.
               if (fromWelcome) {
                  AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Subscribe_Upgrade");
               }
               else {
                  AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_Upgrade");
               }
            }
         }

         boolean isInApp = false;

         upgradeButton.setVisibility(View.GONE); // buy button we click to start the upsell

         // determine if an in app sku is selected
         for (TierBinder option : options) {
            if (selectedSku.getValue().getSku().equals(option.skuTitle)) {
               isInApp = !BillingManager.isSubscription(option.details);
            }
         }

         if (host != null && selectedSku != null && selectedSku.getValue() != null) {
            listener.startPurchase(host.getActivity(), selectedSku.getValue(), isInApp);
         }
      }
   }
}
