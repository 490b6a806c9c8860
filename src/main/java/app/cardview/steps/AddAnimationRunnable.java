/*
 * Runs one batch of queued add animations for a RecyclerView item animator. Each holder is first
 * recorded in the animator's running-add list. Intermediate stop rows slide down from above their
 * final place over the move duration, and every other row fades up to full opacity over the add
 * duration. A listener takes over when each animation ends. After all of them have started, the
 * batch is emptied and dropped from the animator's list of pending addition batches, so it cannot
 * run a second time.
 */
package app.cardview.steps;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class AddAnimationRunnable implements Runnable {
    public final RouteItemAnimator adapter;
    public final ArrayList pending;

    public AddAnimationRunnable(RouteItemAnimator adapter, ArrayList pending) {
        this.adapter = adapter;
        this.pending = pending;
    }

    @Override
    public final void run() {
        // The raw list is cast element by element, so the caller must queue only ViewHolder
        // instances here.
        for (RecyclerView.ViewHolder holder : (ArrayList<RecyclerView.ViewHolder>) this.pending) {
            this.adapter.addAnimations.add(holder);
            if (holder instanceof JourneyAdapter.IntermediateHolder) {
                JourneyAdapter.IntermediateHolder stopHolder = (JourneyAdapter.IntermediateHolder) holder;
                TextView label = stopHolder.extraStop;
                View itemView = stopHolder.itemView;
                ViewPropertyAnimator animator = itemView.animate();
                int height = stopHolder.itemView.getHeight();
                // start above the row by as many rows as the stop's index and slide down into place
                int distance = (stopHolder.stopIndex + 1) * height;
                // Example: stopIndex 2 with 40 px rows gives distance 120, so the row starts 120
                // px up and translationYBy(120) brings it back to 0.
                itemView.setTranslationY(-distance);
                animator.setDuration(this.adapter.getMoveDuration()).translationYBy(distance)
                        .setListener(new AddAnimationListener(this.adapter, holder, label, itemView, animator)).start();
                continue;
            }
            View itemView = holder.itemView;
            ViewPropertyAnimator animator = itemView.animate();
            // Only alpha is animated, so whatever opacity the row starts with, it ends fully
            // opaque after the add duration.
            animator.alpha(1.0F).setDuration(this.adapter.getAddDuration())
                    .setListener(new AddAlphaAnimationListener(this.adapter, holder, itemView, animator)).start();
        }
        this.pending.clear();
        this.adapter.additionsList.remove(this.pending);
    }
}
