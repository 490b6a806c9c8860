/*
 * Builds one feature page for the subscription screen, showing an image, a title and text taken
 * from the fragment arguments. It picks a compact layout when the page height it is given is
 * short.
 */
package app.subscription.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Feature page with an image, title and text for the subscription screen
 */
public class InfoFragment extends Fragment {
    public static final String TAG = InfoFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // get height
        int h = getArguments().getInt("height");
        // Converts pixels to dp using the system display density. For example, 300 px at 480 dpi
        // gives 300 / 3 = 100 dp, which selects the compact layout.
        int hdp = (int) (h / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));

        View v = inflater.inflate(R.layout.subscription_info, container, false);

        // Heights of 0 dp or less, such as a missing height argument, keep the regular layout;
        // only values from 1 to 159 dp switch to the compact one.
        if (hdp < 160) {
            if (hdp > 0) { // compact layout only for a known, short page height
                v = inflater.inflate(R.layout.subscription_info_compact, container, false);
            }
        }

        AppLogger.debug(TAG, "onCreateView height ["+v.getHeight()+"] dp["+hdp+"]");

        // The title, text and drawable arguments are resource ids, and the same title string is
        // reused as the image description for accessibility.
        String title = getString(getArguments().getInt("title"));
        String text = getString(getArguments().getInt("text"));
        TextView titleTextView = v.findViewById(R.id.subscription_info_title);
        TextView textTextView = v.findViewById(R.id.subscription_info_text);
        ImageView imageView = v.findViewById(R.id.subscription_info_image);

        titleTextView.setText(title);
        textTextView.setText(text);
        imageView.setImageResource(getArguments().getInt("drawable"));
        imageView.setContentDescription(title);
        return v;
    }
}
