/*
 * Listener for a fade-out remove animation: it reports the removal as started and finished,
 * restores the view's alpha, and removes the holder from removeAnimations before calling
 * dispatchFinishedWhenDone.
 */
package app.cardview.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class RemoveAlphaAnimationListener extends AnimatorListenerAdapter {

    public final RouteItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public RemoveAlphaAnimationListener(RouteItemAnimator itemAnimator, RecyclerView.ViewHolder holder, ViewPropertyAnimator viewAnimator, View itemView) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.viewAnimator = viewAnimator;
        this.itemView = itemView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        viewAnimator.setListener(null);
        // Alpha goes back to 1 so the recycled view is not left invisible; with no cancel handler,
        // this is also what undoes a cancelled fade.
        itemView.setAlpha(1);
        itemAnimator.dispatchRemoveFinished(holder);
        itemAnimator.removeAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
