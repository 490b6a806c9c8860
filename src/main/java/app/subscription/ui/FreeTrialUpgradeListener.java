package app.subscription.ui;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.core.AppUtils;

/**
 * Provides support for free trial screen onClick listener
 */
public final class FreeTrialUpgradeListener implements View.OnClickListener {
   @Override
   public final void onClick(View v) {
      if (!screen.clickGate.isJobFinished()) {
         return;
      }
      screen.clickGate.onEvent();

      AnalyticsManager.getInstance().logEventToFirebase("Welcome_Privacy_Free_Trial");

      // if no host, launch context or sku details, we shouldn't launch
      if (screen.host != null && screen.host.getActivity() != null && screen.trialSku != null) {
         AppUtils.vibrate(v.getContext());
         screen.listener.startPurchase(screen.host.getActivity(), screen.trialSku, false);
      }
   }

   public final FreeTrialScreen screen;

   public FreeTrialUpgradeListener(
         final FreeTrialScreen screen)
   {
      this.screen = screen;
   }
}
