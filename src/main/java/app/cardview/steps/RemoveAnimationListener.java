/*
 * Listener for a remove animation where a separate animatedView is animated while the item view
 * itself is hidden; it reports start and finish to RouteItemAnimator and restores both views when
 * done.
 */
package app.cardview.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class RemoveAnimationListener extends AnimatorListenerAdapter {

    public final RouteItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    public final View itemView;
    public final ViewPropertyAnimator viewAnimator;
    public final View animatedView;

    public RemoveAnimationListener(RouteItemAnimator itemAnimator, RecyclerView.ViewHolder holder, View itemView, ViewPropertyAnimator viewAnimator, View animatedView) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.itemView = itemView;
        this.viewAnimator = viewAnimator;
        this.animatedView = animatedView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchRemoveStarting(holder);
        // The item view stays invisible until a cancel or the end of the animation shows it again.
        itemView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        viewAnimator.setListener(null);
        itemAnimator.dispatchRemoveFinished(holder);
        // animatedView's alpha and vertical offset are reset and the item view shown again before
        // the holder leaves removeAnimations and dispatchFinishedWhenDone runs.
        animatedView.setAlpha(1);
        animatedView.setTranslationY(0);
        itemView.setVisibility(View.VISIBLE);
        itemAnimator.removeAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
