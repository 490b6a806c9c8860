/*
 * Starts one batch of queued change animations. For each change record, the old row's view moves
 * by the recorded from-to offset and fades out. The new row's view slides back to zero translation
 * and fades in, and both animations use the change duration. Each animated holder is added to the
 * animator's running-change list, and listeners for each view finish the work when their
 * animations end. The batch is then emptied and removed from the pending change batches.
 */
package app.cardview.steps;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ChangeAnimationRunnable implements Runnable {
    public final RouteItemAnimator adapter;
    public final ArrayList pending;

    public ChangeAnimationRunnable(RouteItemAnimator adapter, ArrayList pending) {
        this.adapter = adapter;
        this.pending = pending;
    }

    @Override
    public final void run() {
        for (RouteItemAnimator.ChangeInfo change : (ArrayList<RouteItemAnimator.ChangeInfo>) this.pending) {
            RecyclerView.ViewHolder oldHolder = change.oldHolder;
            View newView = null;
            View oldView;
            // Either holder may be null, and a missing side is simply not animated, so a record
            // with only an old or only a new holder still works.
            if (oldHolder == null) {
                oldView = null;
            } else {
                oldView = oldHolder.itemView;
            }
            RecyclerView.ViewHolder newHolder = change.newHolder;
            if (newHolder != null) {
                newView = newHolder.itemView;
            }
            if (oldView != null) {
                ViewPropertyAnimator animator = oldView.animate().setDuration(this.adapter.getChangeDuration());
                this.adapter.changeAnimations.add(change.oldHolder);
                // Example: fromX 0 and toX 30 move the old view 30 px right while it fades out.
                animator.translationX(change.toX - change.fromX);
                animator.translationY(change.toY - change.fromY);
                animator.alpha(0.0F).setListener(new ChangeOldAnimationListener(this.adapter, change, animator, oldView)).start();
            }
            if (newView != null) {
                ViewPropertyAnimator animator = newView.animate();
                this.adapter.changeAnimations.add(change.newHolder);
                // The targets are absolute, so whatever offset and opacity the new view starts
                // with, it ends at its layout position and fully opaque.
                animator.translationX(0.0F).translationY(0.0F).setDuration(this.adapter.getChangeDuration()).alpha(1.0F)
                        .setListener(new ChangeNewAnimationListener(this.adapter, change, animator, newView)).start();
            }
        }
        this.pending.clear();
        this.adapter.changesList.remove(this.pending);
    }
}
