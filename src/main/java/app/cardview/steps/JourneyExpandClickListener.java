/*
 * Toggles the intermediate stops shown beneath a journey leg row in the adapter. On each click,
 * the leg's current position is looked up, and the row after it decides whether stops are showing.
 * Then one stop row for each intermediate stop is either inserted after the leg or removed, and
 * the adapter is told the range so that RecyclerView animates it. The leg row itself is also
 * marked changed, and each direction logs its own analytics event.
 */
package app.cardview.steps;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.logging.AppLogger;

import java.util.ArrayList;

public final class JourneyExpandClickListener implements View.OnClickListener {
    public final JourneyAdapter adapter;
    public final JourneyAdapter.AdapterItem item;

    public JourneyExpandClickListener(JourneyAdapter adapter, JourneyAdapter.AdapterItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The position is searched on every click instead of being stored, because expanding
        // earlier legs shifts rows; the next-row lookup needs the leg not to be the last row.
        int position = this.adapter.items.indexOf(this.item);
        String tag = JourneyAdapter.TAG;
        AppLogger.debug(tag, "onExpandButtonPressed pos [" + position + "]");
        int firstStopPosition = position + 1;
        // rows of type 6 list the stops of the leg; they follow the leg only while it is expanded
        boolean isInsertion = this.adapter.items.get(firstStopPosition).viewType != 6;
        int legIndex = this.item.position;
        String[] stops = this.adapter.line.getIntermediateStops(legIndex);
        this.adapter.notifyItemChanged(position);
        if (isInsertion) {
            AppLogger.debug(tag, "is insertion [" + stops.length + "]");
            AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_ShowStops", "interaction", "show");
            for (int i = 0; i < stops.length; i++) {
                // Example: a leg at position 3 with two stops inserts stop rows at positions 4 and
                // 5.
                JourneyAdapter.StopItem stopItem = this.adapter.new StopItem(6, legIndex, i);
                ArrayList<JourneyAdapter.AdapterItem> items = this.adapter.items;
                int insertAt = firstStopPosition + i;
                items.add(insertAt, stopItem);
                AppLogger.debug(JourneyAdapter.TAG, "add at[" + insertAt + "] [" + stops[i] + "]");
            }
            this.adapter.notifyItemRangeInserted(firstStopPosition, stops.length);
        } else {
            AppLogger.debug(tag, "is removal [" + stops.length + "]");
            AnalyticsManager.getInstance().logEventToFirebase("CardView_JourneyResult_ShowStops", "interaction", "hide");
            // Walking backwards removes the highest index first, so the lower indices still to be
            // checked do not shift.
            for (int i = stops.length - 1; i >= 0; i--) {
                ArrayList<JourneyAdapter.AdapterItem> items = this.adapter.items;
                int removeAt = firstStopPosition + i;
                if (items.get(removeAt).viewType == 6) {
                    this.adapter.items.remove(removeAt);
                    AppLogger.debug(JourneyAdapter.TAG, "remove at[" + removeAt + "] [" + stops[i] + "]");
                }
            }
            this.adapter.notifyItemRangeRemoved(firstStopPosition, stops.length);
        }
    }
}
