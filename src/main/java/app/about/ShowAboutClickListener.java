/*
 * Opens the about screen on click by passing the debug fragment's host activity to
 * RatingsPrompt.AboutNavigator.openAbout; the activity is looked up at click time.
 */
package app.about;

import android.view.View;

import androidx.fragment.app.Fragment;

import h.j.e.rating.RatingsPrompt;

public final class ShowAboutClickListener implements View.OnClickListener {
    public final /* synthetic */ DebugFragment f$0;

    public /* synthetic */ ShowAboutClickListener(DebugFragment debugFragment) {
        this.f$0 = debugFragment;
    }

    public final void onClick(View view) {
        Fragment fragment = this.f$0;
        RatingsPrompt.AboutNavigator.openAbout(fragment.getActivity());
    }
}
