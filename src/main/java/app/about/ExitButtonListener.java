/*
 * Handles the About screen's exit button. It closes the right drawer through the app-wide
 * navigator, logs an exit event, then hides the soft keyboard using the clicked view's window
 * token.
 */
package app.about;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

public final class ExitButtonListener implements View.OnClickListener {

    public final AboutFragment fragment;

    public ExitButtonListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ((HomeNavigator) Startup.instance.config).closeRightDrawer();
        // Event name, category and type are fixed strings, so every exit click logs the same
        // event.
        AnalyticsManager.getInstance().logEventToFirebase("About_Main_Exit", "interaction", "button");
        // Close the soft keyboard when leaving the screen.
        ((InputMethodManager) fragment.getActivity().getSystemService("input_method"))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
