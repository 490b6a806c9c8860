package app.station;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;

import app.cluster.ClusterInfo;
import app.cluster.Departure;
import app.core.AppUtils;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RouteViewModel;
import uk.co.mxdata.washingtonmetro.R;

/**
 * The departure board of the station card: one row per line and direction (its badge, destination and next
 * departure); tapping a row expands it to the later departures.
 */
public class DeparturesAdapter extends RecyclerView.Adapter<DeparturesAdapter.ExpandableRow> {
    public static final String TAG = "DeparturesAdapter";

    public final Context context;
    public final RouteViewModel viewModel;
    public final ArrayList<DepartureGroupItem> items = new ArrayList<>();

    public DeparturesAdapter(Context context, RouteViewModel viewModel, Activity activity) {
        this.context = context;
        this.viewModel = viewModel;
    }

    /** Shows a new board; rows that were expanded stay expanded. */
    public void addDepartureData(ArrayList<ClusterInfo> groups) {
        ArrayList<String> expandedKeys = new ArrayList<>();
        for (DepartureGroupItem item : items) {
            if (item.expanded) {
                expandedKeys.add(keyOf(item.group));
            }
        }
        items.clear();
        for (ClusterInfo group : groups) {
            if (group.departures.isEmpty() || group.getServices().isEmpty()) {
                continue;
            }
            DepartureGroupItem item = new DepartureGroupItem(group, group.departures);
            item.expanded = expandedKeys.contains(keyOf(group));
            items.add(item);
        }
        Collections.sort(items, new DepartureComparator(this));
        AppLogger.debug(TAG, "addDepartureData rows [" + items.size() + "]");
        notifyDataSetChanged();
    }

    static String keyOf(ClusterInfo group) {
        return group.getCode() + " [" + group.getMode() + "]";
    }

    /** The line of a departure group: from the board's own service list, else from the network. */
    public TransitNetwork.Service resolveService(String code, JSONArray serviceList, TransitNetwork network) {
        if (serviceList != null) {
            for (int i = 0; i < serviceList.length(); i++) {
                if (serviceList.optJSONObject(i) != null && code.equals(serviceList.optJSONObject(i).optString("code"))) {
                    return new TransitNetwork.Service(serviceList.optJSONObject(i));
                }
            }
        }
        if (network != null) {
            return network.getServiceFromCode(code);
        }
        return new TransitNetwork.Service(code);
    }

    @NonNull
    @Override
    public ExpandableRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.departures_list_item, parent, false);
        return new ExpandableRow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpandableRow holder, int position) {
        DepartureGroupItem item = items.get(position);
        TransitNetwork network = viewModel.getClusters().getValue();
        TransitNetwork.Service service = resolveService(item.group.getServices().get(0), item.group.serviceList, network);

        holder.badgeHolder.removeAllViews();
        int size = (int) AppUtils.dpToPx(28);
        View badge = LineBuilder.createServiceBadge(context, viewModel, service, size);
        badge.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        holder.badgeHolder.addView(badge);

        holder.destination.setText(item.group.getLabelText());
        holder.nextTime.setText(timeText(item.departures.get(0)));

        holder.moreTimes.removeAllViews();
        for (int i = 1; i < item.departures.size(); i++) {
            TextView time = new TextView(context);
            time.setText(timeText(item.departures.get(i)));
            time.setTextColor(context.getColor(R.color.text_on_background_faded));
            time.setPaddingRelative(0, (int) AppUtils.dpToPx(2), 0, (int) AppUtils.dpToPx(2));
            holder.moreTimes.addView(time);
        }
        holder.expandImage.setVisibility(item.departures.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(item.departures.size() > 1 ? new ExpandClickListener(this, item, holder) : null);
        expandRow(item, holder, false);
    }

    /** A departure as shown: "Due", "5 min", or a clock time with its day when it is not today. */
    public String timeText(Departure departure) {
        String day = departure.getDisplayDate(context);
        String time = departure.getDisplayTime(context);
        return day.length() > 0 ? day + " " + time : time;
    }

    /** Shows or hides the row's later departures, turning its arrow. */
    public void expandRow(DepartureGroupItem item, ExpandableRow holder, boolean animate) {
        holder.moreTimes.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
        float rotation = item.expanded ? 180f : 0f;
        if (animate) {
            holder.expandImage.animate().rotation(rotation).setDuration(200L).start();
        } else {
            holder.expandImage.setRotation(rotation);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A row of the board. */
    public static class ExpandableRow extends RecyclerView.ViewHolder {
        public final FrameLayout badgeHolder;
        public final TextView destination;
        public final TextView nextTime;
        public final ImageView expandImage;
        public final LinearLayout moreTimes;

        public ExpandableRow(View view) {
            super(view);
            badgeHolder = view.findViewById(R.id.departure_line_badge);
            destination = view.findViewById(R.id.departure_destination);
            nextTime = view.findViewById(R.id.departure_next_time);
            expandImage = view.findViewById(R.id.departure_expand_image);
            moreTimes = view.findViewById(R.id.departure_more_times);
        }
    }
}
