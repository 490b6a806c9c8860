/*
 * Observer that ignores the delivered value and runs PrivacyFragment.applyMargins on each change
 * of the observed LiveData.
 */
package app.onboarding;

import androidx.lifecycle.Observer;

public final class ViewUpdateObserver implements Observer {
    public final PrivacyFragment fragment;

    public final void onChanged(Object value) {
        PrivacyFragment fragment = this.fragment;
        Integer inset = (Integer) value;
        fragment.applyMargins();
    }

    public ViewUpdateObserver(PrivacyFragment fragment) {
        this.fragment = fragment;
    }
}
