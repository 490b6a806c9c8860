/*
 * Listener for a move animation that reports start and finish to RouteItemAnimator, undoes the
 * translation on cancel, and on end removes the holder from moveAnimations before calling
 * dispatchFinishedWhenDone.
 */
package app.cardview.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class MoveAnimationListener extends AnimatorListenerAdapter {

    public final RouteItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    /**
     * translateX and translateY only decide which axes onAnimationCancel resets.
     */
    public final int translateX;
    public final View itemView;
    public final int translateY;
    public final ViewPropertyAnimator viewAnimator;

    public MoveAnimationListener(RouteItemAnimator itemAnimator,
                                        RecyclerView.ViewHolder holder,
                                        int translateX,
                                        View itemView,
                                        int translateY,
                                        ViewPropertyAnimator animation) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.translateX = translateX;
        this.itemView = itemView;
        this.translateY = translateY;
        this.viewAnimator = animation;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        itemAnimator.dispatchMoveStarting(holder);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only axes with a nonzero offset are reset; for example translateX 0 and translateY 48
        // resets just the Y translation and leaves X as it is.
        if (translateX != 0) {
            itemView.setTranslationX(0);
        }
        if (translateY != 0) {
            itemView.setTranslationY(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // This still runs after a cancel, so the bookkeeping happens once, here, whether the move
        // finished or was cancelled.
        viewAnimator.setListener(null);
        itemAnimator.dispatchMoveFinished(holder);
        itemAnimator.moveAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
