package app.debug.tooltip;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.core.AppUtils;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;

/**
 * The tooltip manager: shows each hint over the map once, and keeps which hints were shown and the usage
 * counters (map_viewed_count, search_tapped_count, map_tapped_count, two_stations_selected) in "tooltipPrefs".
 */
public class MapController {
    public static final String TAG = "MapController";

    /** Position of a tooltip beside its view (the values the callers pass as gravity). */
    public static final int POSITION_LEFT_TO = 3;
    public static final int POSITION_RIGHT_TO = 4;

    public static MapController instance;

    public SharedPreferences preferences;
    public Activity activity;
    /** The map's container, over which tooltips are shown. */
    public WeakReference<View> tooltipAnchor;
    /** The wait before the step-through exit tooltip (StepThruObserver). */
    public CountDownTimer timer;
    public RecentsViewModel recentsViewModel;
    public RouteViewModel routeViewModel;
    /** Set once the map is on screen after the splash: tooltips may show from then on. */
    private boolean tooltipsShown;
    private PopupWindow tooltip;

    /** The tooltips, each shown once; its name is its key in the preferences. */
    public enum Tooltip {
        STEP_THRU_EXIT
    }

    public static synchronized MapController getInstance() {
        if (instance == null) {
            instance = new MapController();
        }
        return instance;
    }

    public static MapController instance() {
        return getInstance();
    }

    /** Binds the manager to the activity showing the map and opens the tooltip preferences. */
    public void attach(Activity activity) {
        this.activity = activity;
        if (this.preferences == null) {
            this.preferences = activity.getApplicationContext().getSharedPreferences("tooltipPrefs", 0);
        }
    }

    /** Called when the splash has gone and the map shows: from now on tooltips are shown. */
    public void showTooltips(Activity activity) {
        attach(activity);
        this.tooltipsShown = true;
        AppLogger.debug(TAG, "showTooltips map viewed [" + this.preferences.getInt("map_viewed_count", 0) + "] search tapped [" + this.preferences.getInt("search_tapped_count", 0) + "]");
    }

    public void setViewModels(RecentsViewModel recentsViewModel, RouteViewModel routeViewModel) {
        this.recentsViewModel = recentsViewModel;
        this.routeViewModel = routeViewModel;
    }

    public boolean isTooltipEnabled() {
        return this.tooltipsShown && this.preferences != null && this.activity != null && !this.activity.isFinishing();
    }

    public boolean hasShown(Tooltip tooltip) {
        return this.preferences != null && this.preferences.getBoolean(tooltip.name(), false);
    }

    /** After a tap on the map (the counters are kept by the caller): takes the current view models. */
    public void showTooltip(RecentsViewModel recentsViewModel, RouteViewModel routeViewModel) {
        setViewModels(recentsViewModel, routeViewModel);
        AppLogger.debug(TAG, "map tapped [" + (this.preferences != null ? this.preferences.getInt("map_tapped_count", 0) : 0) + "]");
    }

    /**
     * Shows the tooltip once, beside the view: to its left (POSITION_LEFT_TO) or right (POSITION_RIGHT_TO),
     * offset by offsetDp.
     */
    public void showTooltip(Tooltip type, View view, int textRes, int position, int offsetDp) {
        if (!isTooltipEnabled() || hasShown(type) || view.getWindowToken() == null) {
            return;
        }
        dismissTooltip(this.activity);
        TextView text = new TextView(view.getContext());
        text.setText(textRes);
        text.setTextColor(Color.WHITE);
        int padding = (int) AppUtils.dpToPx(8);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE0333333);
        background.setCornerRadius(AppUtils.dpToPx(6));
        text.setBackground(background);
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int[] location = new int[2];
        view.getLocationInWindow(location);
        int offset = (int) AppUtils.dpToPx(offsetDp);
        int x = position == POSITION_LEFT_TO ? location[0] - text.getMeasuredWidth() - offset : location[0] + view.getWidth() + offset;
        int y = location[1] + (view.getHeight() - text.getMeasuredHeight()) / 2;

        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setOnClickListener(v -> popup.dismiss());
        View root = this.tooltipAnchor != null ? this.tooltipAnchor.get() : null;
        popup.showAtLocation(root != null && root.getWindowToken() != null ? root : view, Gravity.NO_GRAVITY, x, y);
        this.tooltip = popup;
        this.preferences.edit().putBoolean(type.name(), true).apply();
        AppLogger.debug(TAG, "showing tooltip [" + type + "]");
    }

    /** Hides the tooltip showing, if any. */
    public void dismissTooltip(Activity activity) {
        attach(activity);
        if (this.tooltip != null) {
            this.tooltip.dismiss();
            this.tooltip = null;
        }
    }
}
