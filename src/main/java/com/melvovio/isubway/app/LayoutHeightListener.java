package com.melvovio.isubway.app;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

/**
 * Keeps a view's height in the view model (the search box height, the ad height).
 */
public final class LayoutHeightListener implements View.OnLayoutChangeListener {
    public final MutableLiveData<Integer> height;

    public LayoutHeightListener(MutableLiveData<Integer> height) {
        this.height = height;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top != oldBottom - oldTop) {
            height.setValue(bottom - top);
        }
    }
}
