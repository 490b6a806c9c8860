/*
 * Task that registers the AboutFragment as a navigation listener on the HomeNavigator held in the
 * global Startup config; the work is wrapped in a Runnable so a caller can run it later.
 */
package app.about;

import app.home.ui.HomeNavigator;
import app.startup.Startup;

import java.util.Objects;

public final class RegisterFragmentRunnable implements Runnable {
    public final AboutFragment fragment;

    public RegisterFragmentRunnable(AboutFragment aboutFragment) {
        fragment = aboutFragment;
    }

    @Override
    public final void run() {
        AboutFragment aboutFragment = this.fragment;
        Objects.requireNonNull(aboutFragment);
        // This cast assumes Startup's config is a HomeNavigator; any other type throws
        // ClassCastException.
        HomeNavigator homeNavigator = (HomeNavigator) Startup.instance.config;
        homeNavigator.navigationListeners.add(aboutFragment);
    }
}
