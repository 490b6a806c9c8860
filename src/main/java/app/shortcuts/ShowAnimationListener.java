/*
 * Animator callback for the show slide of the remote maps strip: after the base adapter's end
 * handling, it sets the strip VISIBLE.
 */
package app.shortcuts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ShowAnimationListener extends AnimatorListenerAdapter {

    public final ShortcutsFragment owner;

    public ShowAnimationListener(ShortcutsFragment owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        this.owner.remoteMapsLayout.setVisibility(View.VISIBLE);
    }
}
