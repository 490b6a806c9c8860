/*
 * Listener for a fade-in add animation run by RouteItemAnimator: it reports the add as started and
 * finished, drops the holder from the animator's addAnimations when the animation ends, and then
 * calls dispatchFinishedWhenDone.
 */
package app.cardview.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class AddAlphaAnimationListener extends AnimatorListenerAdapter {

    public final RouteItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final ViewPropertyAnimator viewAnimator;

    public AddAlphaAnimationListener(RouteItemAnimator itemAnimator,
                                            RecyclerView.ViewHolder holder,
                                            View itemView,
                                            ViewPropertyAnimator viewAnimator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.itemView = itemView;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchAddStarting(holder);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancel is followed by onAnimationEnd, so only the alpha is put back to full opacity
        // here; the bookkeeping is left to onAnimationEnd.
        itemView.setAlpha(1);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the listener keeps later animations on this view's reused ViewPropertyAnimator
        // from calling back into this object.
        viewAnimator.setListener(null);
        itemAnimator.dispatchAddFinished(holder);
        itemAnimator.addAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
