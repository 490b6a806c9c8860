/*
 * Listener for the outgoing half of a change animation, the mirror of ChangeNewAnimationListener:
 * it works on changeInfo.oldHolder, resets the view's alpha and translation on end, and removes
 * that holder from changeAnimations before calling dispatchFinishedWhenDone.
 */
package app.cardview.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class ChangeOldAnimationListener extends AnimatorListenerAdapter {

    public final RouteItemAnimator itemAnimator;
    public final RouteItemAnimator.ChangeInfo changeInfo;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;

    public ChangeOldAnimationListener(RouteItemAnimator itemAnimator,
                                             RouteItemAnimator.ChangeInfo changeInfo,
                                             ViewPropertyAnimator oldViewAnim,
                                             View view) {
        this.itemAnimator = itemAnimator;
        this.changeInfo = changeInfo;
        this.viewAnimator = oldViewAnim;
        this.itemView = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The true flag marks the old item of the change.
        itemAnimator.dispatchChangeStarting(changeInfo.oldHolder, true);
    }

    @Override
    public void onAnimationEnd(Animator listener) {
        // The listener is cleared first so the reused ViewPropertyAnimator does not call it again,
        // then the view is returned to full opacity and zero offset.
        viewAnimator.setListener(null);
        itemView.setAlpha(1);
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        itemAnimator.dispatchChangeFinished(changeInfo.oldHolder, true);
        itemAnimator.changeAnimations.remove(changeInfo.oldHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
