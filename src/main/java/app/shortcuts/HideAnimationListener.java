/*
 * Animator listener that, when its animation ends, sets the owning ShortcutsFragment's
 * remoteMapsLayout to GONE so the view is hidden and no longer takes layout space.
 */
package app.shortcuts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideAnimationListener extends AnimatorListenerAdapter {

    public final ShortcutsFragment owner;

    public HideAnimationListener(ShortcutsFragment owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        this.owner.remoteMapsLayout.setVisibility(View.GONE);
    }
}
