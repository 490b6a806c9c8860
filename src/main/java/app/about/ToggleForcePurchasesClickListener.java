package app.about;

import android.view.View;

public final class ToggleForcePurchasesClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.forcePurchases = !debugFragment.forcePurchases;
        debugFragment.refresh();
    }

    public ToggleForcePurchasesClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
