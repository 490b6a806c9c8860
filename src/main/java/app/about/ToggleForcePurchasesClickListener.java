package app.about;

import android.view.View;

/**
 * Flips the debug fragment's purchasesExpanded flag and refreshes the fragment to reflect it. Each
 * click alternates the purchases section between expanded and collapsed.
 */
public final class ToggleForcePurchasesClickListener implements View.OnClickListener {
    public final DebugFragment fragment;

    @Override
    public void onClick(View v) {
        DebugFragment debugFragment = this.fragment;
        debugFragment.purchasesExpanded = !debugFragment.purchasesExpanded;
        debugFragment.refresh();
    }

    public ToggleForcePurchasesClickListener(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }
}
