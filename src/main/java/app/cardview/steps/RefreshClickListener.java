/*
 * Handles a click by logging an analytics event, spinning the fragment's refresh icon through one
 * full turn, and asking the fragment to start loading.
 */
package app.cardview.steps;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.melvovio.analytics.AnalyticsManager;

import java.util.Objects;

public final class RefreshClickListener implements View.OnClickListener {
    public final JourneyResultFragment fragment;

    public RefreshClickListener(JourneyResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        JourneyResultFragment journeyResultFragment = this.fragment;
        Objects.requireNonNull(journeyResultFragment);
        AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_Time");
        ImageView imageView = journeyResultFragment.timePickerRefresh;
        // Pivots are in pixels relative to the view, so a 48 by 48 icon turns about its centre at
        // 24,24.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, (float) (imageView.getWidth() / 2), (float) (imageView.getHeight() / 2));
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The turn plays once at constant speed over 400 ms.
        rotateAnimation.setDuration(400L);
        imageView.startAnimation(rotateAnimation);
        journeyResultFragment.startLoading();
    }
}
