/*
 * Logs an analytics event when the about screen's exit control is clicked, naming it after the
 * view model's topmost about value plus "_Exit", then hides the fragment's web view.
 */
package app.about;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class ExitClickListener implements View.OnClickListener {
    public final /* synthetic */ AboutUrlFragment f$0;

    public /* synthetic */ ExitClickListener(AboutUrlFragment aboutUrlFragment) {
        this.f$0 = aboutUrlFragment;
    }

    public final void onClick(View view) {
        AboutUrlFragment aboutUrlFragment = this.f$0;
        AnalyticsManager.getInstance().logEventToFirebase(aboutUrlFragment.viewModel.getTopmostAbout().getValue() + "_Exit");
        aboutUrlFragment.hideWebView();
    }
}
