/*
 * Re-lays out the About screen's buttons whenever the observed value changes. The value is cast to
 * Integer, so any other type throws, but it is not otherwise used.
 */
package app.about;

import androidx.lifecycle.Observer;

public final class PageCountObserver implements Observer {
    public final AboutFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        AboutFragment aboutFragment = this.fragment;
        Integer num = (Integer) obj;
        aboutFragment.updateButtonLayout();
    }

    public PageCountObserver(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }
}
