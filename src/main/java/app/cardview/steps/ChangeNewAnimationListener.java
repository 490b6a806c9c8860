/*
 * Listener for the incoming half of a change animation: it reports the new holder's change as
 * started and finished, resets the view's alpha and translation when done, and removes the new
 * holder from changeAnimations before calling dispatchFinishedWhenDone.
 */
package app.cardview.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class ChangeNewAnimationListener extends AnimatorListenerAdapter {

    public final RouteItemAnimator itemAnimator;
    public final RouteItemAnimator.ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public ChangeNewAnimationListener(RouteItemAnimator itemAnimator,
                                             RouteItemAnimator.ChangeInfo changeInfo,
                                             ViewPropertyAnimator newViewAnim,
                                             View view) {
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.viewAnimator = newViewAnim;
        this.itemView = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The false flag marks the new item of the change, as opposed to the old one.
        itemAnimator.dispatchChangeStarting(changeInfo.newHolder, false);
    }

    @Override
    public void onAnimationEnd(Animator listener) {
        viewAnimator.setListener(null);
        // Resetting alpha and both translations leaves the view at rest, at full opacity and zero
        // offset, for reuse.
        itemView.setAlpha(1);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        itemAnimator.dispatchChangeFinished(changeInfo.newHolder, false);
        itemAnimator.changeAnimations.remove(changeInfo.newHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
