/*
 * Counts long presses to unlock a hidden menu. Each press increments the fragment's
 * scrollPosition. From the third press on, it shows "rate done", and if pendingCount is also at
 * least 3 it vibrates and makes the secret menu button visible.
 */
package app.about;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

public final class RateLongClickListener implements View.OnLongClickListener {
    public final AboutFragment fragment;

    public RateLongClickListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        AboutFragment aboutFragment = this.fragment;
        // Pre-increment: presses one and two raise the count to 1 and 2 and do nothing, while
        // press three reaches 3 and passes.
        if (++aboutFragment.scrollPosition >= 3) {
            Toast.makeText(aboutFragment.getActivity(), "rate done", 0).show();
            if (aboutFragment.pendingCount >= 3) {
                // VibrationEffect exists only from API 26, so older devices skip the vibration but
                // still get the button (visibility 0 is View.VISIBLE).
                if (Build.VERSION.SDK_INT >= 26) {
                    ((Vibrator) aboutFragment.getActivity().getSystemService("vibrator"))
                            .vibrate(VibrationEffect.createOneShot(400L, 10));
                }
                aboutFragment.secretMenuFab.setVisibility(0);
            }
        }
        // Returning true consumes the long press.
        return true;
    }
}
