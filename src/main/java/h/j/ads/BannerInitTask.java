/*
 * Runs once the MoPub SDK reports ready and wires up a banner. It sets the configured ad unit id,
 * test mode, listener, autorefresh and optional size on the banner's view, pins the view
 * bottom-centre at full width, and attaches it to the banner's container. The first load waits on
 * GDPR consent; without consent the banner is queued as a consent listener. A missing banner ad
 * unit id only logs an analytics warning and skips this setup.
 */
package h.j.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvovio.advertising.MelvovioBanner;
import com.mopub.mobileads.MoPubView;

import com.melvovio.analytics.AnalyticsManager;

public final class BannerInitTask implements MoPubInitializer.InitCallback {

    public final MelvovioBanner banner;

    public BannerInitTask(MelvovioBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onInitialized() {
        MelvovioBanner banner = this.banner;
        AdLog.debug("MelvovioBanner", "initSdk");
        if (AdConfig.mopubBannerId == null) {
            AnalyticsManager.getInstance().logEventToFirebase("WARNING_mopub_banner_id_null");
        } else {
            AdLog.debug("MelvovioBanner", "initialiseView");
            banner.adView.setAdUnitId(AdConfig.mopubBannerId);
            // Test mode is only ever switched on here, never explicitly off.
            if (AdConfig.testMode) {
                banner.adView.setTesting(true);
            }
            banner.adView.setBannerAdListener(banner);
            banner.adView.setAutorefreshEnabled(true);
            MoPubView.MoPubAdSize adSize = banner.adSize;
            if (adSize != null) {
                banner.adView.setAdSize(adSize);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) banner.adView.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
            if (display != null) {
                display.getMetrics(metrics);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
            banner.adView.setLayoutParams(params);
            FrameLayout adView = banner.adView;
            // The view is attached only when it has no parent. A second init therefore does not
            // add it again, which Android rejects with an exception.
            if (adView != null && adView.getParent() == null) {
                banner.container.addView(banner.adView);
                // Load only with GDPR consent, otherwise wait for it
                if (GdprConsent.getInstance().hasConsent(banner.adView.getContext())) {
                    banner.loadAd();
                } else {
                    GdprConsent.getInstance().listeners.add(banner);
                }
            }
        }
        // reload is called on every init, including when the banner ad unit id is missing.
        banner.reload();
    }
}
