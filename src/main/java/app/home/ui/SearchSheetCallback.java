/*
 * Drives the home screen as the search bottom sheet slides. The slide offset, clamped to at least
 * 0, fades the home frame and buttons out and the live search text in, shows results past 0.75,
 * and shrinks the search box's start margin. At full expansion the search field takes focus and a
 * search event is logged with the current direction. Each state change is published to the view
 * model.
 */
package app.home.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.view.BottomSheetBehaviour;

import app.logging.AppLogger;
import app.recents.RouteViewModel;
import uk.co.mxdata.washingtonmetro.R;

public class SearchSheetCallback extends BottomSheetBehaviour.StateCallback {

    public final HomeActivity activity;

    public SearchSheetCallback(HomeActivity activity, String sheet) {
        super(sheet);
        this.activity = activity;
    }

    @Override
    public void notifyCallback() {
    }

    @Override
    public void onSlide(@NonNull View view, float v) {
        HomeActivity activity = this.activity;
        Float f = v;
        int searchBoxMargin = activity.getResources().getDimensionPixelSize(R.dimen.search_box_margin);
        AppLogger.debug(HomeActivity.TAG, "offset = " + f);
        // Offsets below 0 are clamped to 0, so the alphas and the margin stay at their fully
        // collapsed values.
        if (f < 0) {
            f = 0F;
        }
        // f is a boxed Float compared with a float literal, so it is unboxed and only exactly 1
        // counts as fully expanded. At that point the home frame and buttons are removed instead
        // of faded.
        if (f != 1f) {
            activity.homeMainFrame.setVisibility(View.VISIBLE);
            activity.homeMainFrame.animate().alpha(1f - f).setDuration(0).start();
            activity.homeButtonPanel.setVisibility(View.VISIBLE);
            activity.homeButtonPanel.animate().alpha(1f - f).setDuration(0).start();
        } else {
            activity.homeMainFrame.setVisibility(View.GONE);
            activity.homeButtonPanel.setVisibility(View.GONE);
        }
        // The results list appears only past an offset of 0.75. The header is kept INVISIBLE,
        // reserving its space, while its alpha is animated below.
        if (f > 0.75f) {
            activity.searchResults.setVisibility(View.VISIBLE);
            activity.searchResultsHeader.setVisibility(View.INVISIBLE);
        } else {
            activity.searchResults.setVisibility(View.GONE);
            activity.searchResultsHeader.setVisibility(View.GONE);
        }
        // The margin shrinks linearly with the offset but never below the half margin. For
        // example, a search margin of 48 and a half margin of 8 at f = 0.5 gives max(24, 8) = 24,
        // and at f = 1 it gives 8.
        final int offset = Math.max((int) ((1 - (float) f) * (float) searchBoxMargin), activity.getResources().getDimensionPixelSize(R.dimen.horizontal_half_margin));
        Animation animation = new MarginAnimation(activity, offset);
        // Zero duration applies the final margin at once; the offset itself already changes
        // continuously as the sheet moves.
        animation.setDuration(0);
        activity.mapFromToBox.startAnimation(animation);
        activity.searchText.animate().alpha(f).setDuration(0).start();
        activity.staticSearchText.animate().alpha(1f - f).setDuration(0).start();
        activity.searchResultsHeader.animate().alpha(f).setDuration(0).start();
        activity.mapFromToBox.setAlpha(1f);
        if (f == 1f) {
            activity.searchText.requestFocus();
            Bundle params = new Bundle();
            // The direction is "where_from" only when the route direction is FROM; any other
            // value, including null, logs "where_to".
            params.putString("direction", activity.routeViewModel.getDirection().getValue() == RouteViewModel.Direction.FROM ? "where_from" : "where_to");
            AnalyticsManager.getInstance().logEventToFirebase("Search_Stations", params);
        }
    }

    @Override
    public void onStateChanged(@NonNull View view, int i) {
        // Other observers of the search sheet state react to this value.
        activity.mapViewModel.getSearchSheetState().setValue(i);
    }
}
