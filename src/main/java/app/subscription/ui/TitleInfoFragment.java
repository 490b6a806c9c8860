/*
 * Builds a text-only feature page for the subscription screen. It fills a title and body from
 * string resource ids passed in the arguments. On low-density displays it removes the padding from
 * both text views.
 */
package app.subscription.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Feature page with a title and text only for the subscription screen
 */
public class TitleInfoFragment extends Fragment {
    public static final String TAG = TitleInfoFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.subscription_info_title, container, false);
        AppLogger.debug(TAG, "onCreateView");
        // The arguments must be set and hold valid string resource ids under the title and text
        // keys. A missing key reads as 0, which does not resolve to a string.
        String title = getString(getArguments().getInt("title"));
        String text = getString(getArguments().getInt("text"));
        TextView titleTextView = v.findViewById(R.id.subscription_info_title);
        TextView textTextView = v.findViewById(R.id.subscription_info_text);

        titleTextView.setText(title);
        textTextView.setText(text);

        // drop the padding on low-density screens
        Resources resources = getResources();
        // Unlike the image page, this check uses the fragment's own resources and compares the
        // density scale, not a dp height. A scale of 1.0 or less, meaning 160 dpi or lower, clears
        // all four padding sides.
        if (resources.getDisplayMetrics().density <= 1.0f) {
            titleTextView.setPadding(0,0,0,0);
            textTextView.setPadding(0,0,0,0);
        }
        return v;
    }
}
