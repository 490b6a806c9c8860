/*
 * Builds a two-section search list for a RecyclerView. setResults copies recents and places into
 * the flat rows list, and the recents go first, between headers, only when no query is set. The
 * create and bind methods then pick a header or an item view by type 1 or 2. While recents are
 * shown they sit at rows 1..recents.size(). Item rows highlight the query in their subtitle, and
 * clicks report whether the row was a recent. removeRecentAt keeps rows, recents and the change
 * notices in step, and it drops both headers along with the last recent.
 */
package app.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.Labeled;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.mxdata.washingtonmetro.R;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Data
     */
    public final List<Labeled> places;
    public final List<Labeled> recents;
    /**
     * Mixed list of SectionHeader and Labeled objects in display order; every position argument in
     * this adapter indexes this list.
     */
    public final List<Object> rows;

    public LayoutInflater inflater;
    public OnItemClickListener itemListener;
    public interface OnItemClickListener {
        void onItemClick(Labeled item, boolean recentItem);
    }
    /**
     * Read by setResults and on each bind, so it must be set before calling setResults; a
     * non-empty value hides recents and turns on subtitle highlighting.
     */
    public String query;

    /**
     * True only for item rows inside the recents block. With n recents shown, row 0 is the recents
     * header and row n+1 the places header. For n = 2, rows 1 and 2 pass, while row 3 fails the
     * type test because it is a header.
     */
    public boolean isRecentPosition(int position) {
        return (getItemViewType(position) == 2)
            && (position <= recents.size())
            && (!hasQuery())
            && (recents.size() != 0);
    }

    /**
     * Returns null for header rows instead of failing on the cast.
     */
    public final Labeled getItemAt(int position) {
        if ((rows != null) && (rows.get(position) instanceof Labeled)) {
            return (Labeled) rows.get(position);
        }
        return null;
    }

    public SearchAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.places = new ArrayList<>();
        this.recents = new ArrayList<>();
        this.rows = new ArrayList<>();
    }

    public final boolean hasQuery() {
        return (this.query != null) && (this.query.length() > 0);
    }
    /**
     * Replaces both source lists and rebuilds rows from scratch. With no query and some recents,
     * rows become [recents header, recents…, places header, places…]. Otherwise rows hold the
     * places alone, with no headers.
     */
    public void setResults(ArrayList<Labeled> items, ArrayList<Labeled> places) {
        this.recents.clear();
        this.recents.addAll(items);

        this.places.clear();
        this.places.addAll(places);
        this.rows.clear();

        // recents never appear if a query is set
        if ((!hasQuery()) && (this.recents.size() > 0)) {
            // also, don't show dividers if no recents present
            this.rows.add(new SectionHeader(R.string.search_header_recents));
            this.rows.addAll(this.recents);
            this.rows.add(new SectionHeader(R.string.search_header_places));
        }

        // always add all places
        this.rows.addAll(places);

        notifyDataSetChanged();
    }

    /**
     * Returns the removed item's description as its identifier, or null for a negative, too large
     * or header position. The recent's index is position − 1 because row 0 is the recents header,
     * so removing row 2 removes recents[1].
     */
    public String removeRecentAt(int position) {
        if ((position < 0) || (position >= rows.size()) || (getItemViewType(position) != 2)) {
            return null;
        }

        Labeled item = getItemAt(position);
        String identifier = item.getDescription();
        rows.remove(position);
        recents.remove(position - 1);

        // After the last recent goes, rows start with the two headers, and both are removed. The
        // three lost rows (two headers plus the item) are announced as one range starting at 0.
        if (recents.size() == 0) {
            rows.remove(0);
            rows.remove(0);
            notifyItemRangeRemoved(0, 3);
        } else {
            notifyItemRemoved(position);
        }
        return identifier;
    }


    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Negative positions, such as the value a detached holder reports, count as headers, so
        // isRecentPosition rejects them.
        if (position < 0) {
            return 1;
        }

        if (rows.get(position) instanceof SectionHeader) {
            return 1;

        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Labeled item = (Labeled) rows.get(position);

            // The match ignores case by lowercasing with Locale.ROOT, and only the first
            // occurrence is styled. For example, subtitle "Metro Center" with query "cen" gives
            // start 6 and end 9, so "Cen" turns bold and accent-coloured.
            if (hasQuery()) {
                // show highlighted subtitle
                if (item.getSubtitle().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                    String fullText = item.getSubtitle();
                    int highlightStart = fullText.toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
                    int highlightEnd = (highlightStart + query.length());
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(fullText);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(itemHolder.nameView.getContext().getColor(R.color.colorAccent)), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemHolder.nameView.setText(spannable, TextView.BufferType.SPANNABLE);
                    // The content description gets the unstyled text so accessibility services
                    // read the plain subtitle.
                    itemHolder.nameView.setContentDescription(fullText);

                    // query not found, plain subtitle
                } else {
                    itemHolder.nameView.setText(item.getSubtitle());
                    itemHolder.nameView.setContentDescription(item.getSubtitle());
                }
            } else {
                itemHolder.nameView.setText(item.getSubtitle());
                itemHolder.nameView.setContentDescription(item.getSubtitle());
            }

            // A title of "cluster" gets the station emoji; any other title gets the
            // point-of-interest emoji.
            if ("cluster".equals(item.getTitle())) {
                itemHolder.typeView.setText(itemHolder.typeView.getContext().getString(R.string.emoji_station));
            } else {
                itemHolder.typeView.setText(itemHolder.typeView.getContext().getString(R.string.emoji_poi));
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            SectionHeader header = (SectionHeader) rows.get(position);
            headerHolder.titleView.setText(header.titleRes);
            headerHolder.titleView.setContentDescription(headerHolder.titleView.getContext().getString(R.string.accessibility_section, headerHolder.titleView.getContext().getString(header.titleRes)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 inflates the item layout; every other type gets the header layout.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.search_list_item, parent, false);
            return new ItemViewHolder(view);

        } else {
            View view = inflater.inflate(R.layout.search_header_item, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView typeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.searchable_name_text);
            typeView = itemView.findViewById(R.id.searchable_type_emoji);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                // getAdapterPosition is negative once the holder is no longer bound, for instance
                // during a removal, so such clicks are ignored.
                if (getAdapterPosition() >= 0) {
                    itemListener.onItemClick(getItemAt(getAdapterPosition()), isRecentPosition(getAdapterPosition()));
                }
            }
        }
    }

    public class SectionHeader {
        public int titleRes;
        public SectionHeader(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.header_title);
        }
    }
}
