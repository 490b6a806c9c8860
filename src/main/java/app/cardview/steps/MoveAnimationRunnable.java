/*
 * Starts one batch of queued move animations. Each holder's view is animated back to zero
 * translation on every axis where its position changed, over the move duration. Each holder is
 * also added to the animator's running-move list, with a listener that handles the end of its
 * animation. The batch is then emptied and removed from the pending move batches.
 */
package app.cardview.steps;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class MoveAnimationRunnable implements Runnable {
    public final RouteItemAnimator adapter;
    public final ArrayList pending;

    public MoveAnimationRunnable(RouteItemAnimator adapter, ArrayList pending) {
        this.adapter = adapter;
        this.pending = pending;
    }

    @Override
    public final void run() {
        for (RouteItemAnimator.MoveInfo move : (ArrayList<RouteItemAnimator.MoveInfo>) this.pending) {
            RecyclerView.ViewHolder holder = move.holder;
            int fromX = move.fromX;
            int fromY = move.fromY;
            int toX = move.toX;
            int toY = move.toY;
            View itemView = holder.itemView;
            int deltaX = toX - fromX;
            int deltaY = toY - fromY;
            // An axis with no change gets no translation target, so it is not animated.
            if (deltaX != 0) {
                itemView.animate().translationX(0.0F);
            }
            if (deltaY != 0) {
                itemView.animate().translationY(0.0F);
            }
            // animate() returns the same animator for a view, so the duration and listener set
            // here apply to the translations queued above.
            ViewPropertyAnimator animator = itemView.animate();
            this.adapter.moveAnimations.add(holder);
            animator.setDuration(this.adapter.getMoveDuration())
                    .setListener(new MoveAnimationListener(this.adapter, holder, deltaX, itemView, deltaY, animator)).start();
        }
        this.pending.clear();
        this.adapter.movesList.remove(this.pending);
    }
}
