/*
 * Animates the start margin of the map's from/to box from 0 up to the given pixel margin,
 * rewriting its layout params on each frame.
 */
package app.home.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.melvovio.isubway.app.HomeActivity;

public class MarginAnimation extends Animation {
    public final HomeActivity activity;
    public final int margin;

    public MarginAnimation(HomeActivity activity, int margin) {
        this.activity = activity;
        this.margin = margin;
    }

    @Override
    public void applyTransformation(float f, Transformation transformation) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.mapFromToBox.getLayoutParams();
        // The interpolated time f runs from 0 to 1, so with margin 40 a frame at f = 0.5 sets a
        // start margin of 20. The int cast drops any fraction.
        layoutParams.setMarginStart((int) ((float) this.margin * f));
        activity.mapFromToBox.setLayoutParams(layoutParams);
    }
}
