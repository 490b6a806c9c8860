/*
 * Runnable that shows the subscription dialog with the stored arguments. It uses the HomeNavigator
 * held in Startup.instance.config and the PrivacyFragment's fragment manager.
 */
package app.onboarding;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.home.ui.HomeNavigator;
import app.layout.ViewLayout;
import app.startup.Startup;

import java.util.Objects;

public final class ShowDialogTask implements Runnable {
    public final PrivacyFragment fragment;
    public final Bundle arguments;

    public final void run() {
        PrivacyFragment fragment = this.fragment;
        Bundle arguments = this.arguments;
        Objects.requireNonNull(fragment);
        // config is declared as a ViewLayout; the cast below needs it to be a HomeNavigator,
        // otherwise ClassCastException is thrown.
        ViewLayout layout = Startup.instance.config;
        FragmentManager fragmentManager = fragment.getFragmentManager();
        ((HomeNavigator)layout).showSubscriptionDialog(arguments, fragmentManager);
    }

    public ShowDialogTask(PrivacyFragment fragment, Bundle arguments) {
        this.fragment = fragment;
        this.arguments = arguments;
    }
}
