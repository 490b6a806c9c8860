/*
 * Back-button handler for a WebPageFragment: it pops the top entry of OnboardingManager's fragment
 * manager at once, catching and printing any exception the pop throws.
 */
package app.onboarding;

import android.view.View;

import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.Objects;

public final class BackStackClickListener implements View.OnClickListener {
    public final WebPageFragment fragment;

    public final void onClick(View view) {
        WebPageFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        OnboardingManager manager = OnboardingManager.getInstance();
        Objects.requireNonNull(manager);
        try {
            // popBackStackImmediate runs synchronously and returns false when the stack is empty,
            // so an empty stack is a no-op.
            manager.fragmentManager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BackStackClickListener(WebPageFragment fragment) {
        this.fragment = fragment;
    }
}
