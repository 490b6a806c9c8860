/*
 * Listener for an add animation that involves the item view and a separate overlay view: it makes
 * both visible when the animation starts, reports start and finish to RouteItemAnimator, and on
 * end removes the holder from addAnimations before calling dispatchFinishedWhenDone.
 */
package app.cardview.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class AddAnimationListener extends AnimatorListenerAdapter {

    public final RouteItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final ViewPropertyAnimator viewAnimator;
    public final View overlayView;

    public AddAnimationListener(RouteItemAnimator itemAnimator, RecyclerView.ViewHolder holder, View itemView, View overlayView, ViewPropertyAnimator viewAnimator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.itemView = itemView;
        this.overlayView = overlayView;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchAddStarting(holder);
        itemView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // On cancel the overlay is forced to full opacity and the item shown, since onAnimationEnd
        // follows and does the bookkeeping.
        overlayView.setAlpha(1);
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        itemView.setVisibility(View.VISIBLE);
        // Cleared so the view's reused ViewPropertyAnimator stops calling this listener.
        viewAnimator.setListener(null);
        itemAnimator.dispatchAddFinished(holder);
        itemAnimator.addAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
