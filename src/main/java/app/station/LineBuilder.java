package app.station;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

import app.cluster.ClusterGroup;
import app.cluster.IconIndex;
import app.core.AppUtils;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RouteViewModel;

/**
 * Builds the line badges of the station card: for one mode, the mode icon followed by a badge for each line
 * (the line's icon from the icon index, or its short name on the line's colour).
 */
public class LineBuilder {
    public static final String TAG = "LineBuilder";

    /** The size of a line badge and of the mode icon, in dp. */
    public static final float BADGE_SIZE_DP = 36f;

    /**
     * A row with the mode icon and the badges of the given lines, to be added to the card's line panel.
     */
    public View createLineGroupView(Context context, RouteViewModel routeViewModel, String mode, ArrayList<String> serviceCodes) {
        AppLogger.debug(TAG, "createLineGroupView mode [" + mode + "] services " + serviceCodes);
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setGravity(Gravity.CENTER_VERTICAL);
        int margin = (int) AppUtils.dpToPx(4);
        FlexboxLayout.LayoutParams groupParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupParams.setMargins(0, margin, (int) AppUtils.dpToPx(12), margin);
        group.setLayoutParams(groupParams);

        group.addView(ClusterGroup.getClusterGroupIcon(context, mode));

        TransitNetwork network = routeViewModel.getClusters().getValue();
        int size = (int) AppUtils.dpToPx(BADGE_SIZE_DP);
        for (String code : serviceCodes) {
            TransitNetwork.Service service = network != null ? network.getServiceFromCode(code) : new TransitNetwork.Service(code);
            View badge = createServiceBadge(context, routeViewModel, service, size);
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(size, size);
            badgeParams.setMarginStart(margin);
            badge.setLayoutParams(badgeParams);
            group.addView(badge);
        }
        return group;
    }

    /**
     * The badge of one line, sized by the caller's layout params: its icon when the icon index has one,
     * otherwise its short name in the label colours, round or rounded by its icon_shape.
     */
    public static View createServiceBadge(Context context, RouteViewModel routeViewModel, TransitNetwork.Service service, int size) {
        IconIndex icons = routeViewModel.getLocator();
        String iconData = null;
        if (icons != null && service.details != null) {
            iconData = icons.getIconForServiceOrBase(service.code, service.getBaseCode());
        }
        if (iconData != null) {
            byte[] bytes = Base64.decode(iconData, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                ImageView image = new ImageView(context);
                image.setImageBitmap(bitmap);
                image.setContentDescription(service.details.optString("long_name", service.code));
                return image;
            }
        }

        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextSize(size > AppUtils.dpToPx(24) ? 14f : 10f);
        label.setSingleLine(true);
        GradientDrawable background = new GradientDrawable();
        String backgroundColor = "#808080";
        String textColor = "#FFFFFF";
        String shape = "CIRCLE";
        if (service.details != null) {
            label.setText(service.getShortName().length() > 0 ? service.getShortName() : service.code);
            backgroundColor = service.details.optString("label_background_color", service.details.optString("line_background_color", backgroundColor));
            textColor = service.details.optString("label_content_color", service.details.optString("line_content_color", textColor));
            shape = service.details.optString("icon_shape", shape);
        } else {
            label.setText(service.code);
        }
        if ("CIRCLE".equals(shape)) {
            background.setShape(GradientDrawable.OVAL);
        } else {
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(AppUtils.dpToPx(4));
        }
        background.setColor(parseColor(backgroundColor, Color.GRAY));
        label.setTextColor(parseColor(textColor, Color.WHITE));
        label.setBackground(background);
        return label;
    }

    static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
