package com.melvovio.isubway.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Gives the swap button its new visibility once its fade has ended.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final HomeActivity activity;
    public final int visibility;

    public AnimatorEndListener(HomeActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.swapButton.setVisibility(visibility);
    }
}
