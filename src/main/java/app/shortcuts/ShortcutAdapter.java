/*
 * Shows saved shortcuts in a RecyclerView as three kinds of row: a home/work card at the top, one
 * row per saved place, and an add row at the bottom. loadShortcutList rebuilds the backing list
 * from the shortcut view model's map and must run first, since the list starts empty.
 * getItemViewType picks a row kind from position alone, onCreateViewHolder inflates its layout,
 * and onBindViewHolder fills it, reading the view model's editing flag to show or hide edit
 * controls. Clicks go to listener objects given this adapter and, for place rows, the tapped
 * place.
 */
package app.shortcuts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.core.AppUtils;
import app.cluster.Translator;
import app.logging.AppLogger;
import app.recents.RouteViewModel;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.mxdata.washingtonmetro.R;

public class ShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag, also read by DistanceComparator.
     */
    public static final String TAG = "t0";
    /**
     * loadShortcutList leaves this holding a HeaderItem first, a FooterItem last and PlaceEntry
     * objects between, the layout getItemViewType assumes.
     */
    public final ArrayList<PlaceItem> items = new ArrayList<PlaceItem>();
    public final ShortcutActionListener listener;
    public final Context context;
    /**
     * Source of the saved places, the home and work shortcuts, and the editing flag checked on
     * every bind.
     */
    public ShortcutViewModel shortcutsViewModel;
    /**
     * Consulted only to see whether its clusters have loaded before home and work names are
     * written.
     */
    public RouteViewModel stationViewModel;

    /**
     * Stores references only; no rows exist until loadShortcutList runs.
     */
    public ShortcutAdapter(Context context, ShortcutViewModel shortcutsViewModel, RouteViewModel stationViewModel, ShortcutActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.shortcutsViewModel = shortcutsViewModel;
        this.stationViewModel = stationViewModel;
    }

    /**
     * Rebuilds items from scratch. With two saved places the list becomes header, older place,
     * newer place, footer: four rows.
     */
    public void loadShortcutList() {
        AppLogger.debug(TAG, "loadShortcutList");
        items.clear();

        items.add(new HeaderItem());

        // Copies the map's values into a new list so sorting leaves the map's own collection
        // untouched.
        ArrayList<PlaceEntry> data = new ArrayList<>(shortcutsViewModel.getShortcutsMap().getValue().values());
        // Ascending by createdAt; Collections.sort is stable, so equal times keep the map's
        // iteration order.
        Collections.sort(data, DistanceComparator.INSTANCE);

        items.addAll(data);

        items.add(new FooterItem());
        // Redraws every row, since the footer's position moves whenever the entry count changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Decides by position only: 101 for the first slot, 103 for the last, 102 otherwise. With
     * three places items has five rows, so position 0 gives 101, 4 gives 103 and 1 to 3 give 102.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 101;
        } else {
            if (position == getItemCount() - 1) {
                return 103;
            } else {
                return 102;
            }
        }
    }

    /**
     * Dispatches on the holder's class; header and footer rows take their content from the view
     * model, not from items.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Returns without binding when position is out of range, so items.get below cannot throw.
        if (items.size() <= position) {
            return;
        }

        if (holder instanceof HomeWorkViewHolder) {
            HomeWorkViewHolder homeWorkViewHolder = (HomeWorkViewHolder) holder;

            // Listeners are created fresh on every bind and replace those set on the same cards
            // before.
            homeWorkViewHolder.homeCard.setOnClickListener(new HomeClickListener(this));
            homeWorkViewHolder.workCard.setOnClickListener(new WorkClickListener(this));
            homeWorkViewHolder.homeCard.setOnLongClickListener(new HomeLongClickListener(this));
            homeWorkViewHolder.workCard.setOnLongClickListener(new ShortcutLongClickListener(this));
            AppLogger.debug(TAG, "onBindView editmode = " + shortcutsViewModel.getIsEditing().getValue());
            // Edit mode shows place names and add/change labels with titles in the on-background
            // colour; otherwise those views are hidden and titles take the accent colour.
            if (shortcutsViewModel.getIsEditing().getValue()) {
                homeWorkViewHolder.homeAction.setVisibility(View.VISIBLE);
                homeWorkViewHolder.homeName.setVisibility(View.VISIBLE);
                homeWorkViewHolder.workAction.setVisibility(View.VISIBLE);
                homeWorkViewHolder.workName.setVisibility(View.VISIBLE);

                homeWorkViewHolder.homeTitle.setTextColor(ContextCompat.getColor(context, R.color.color_on_background));
                homeWorkViewHolder.workTitle.setTextColor(ContextCompat.getColor(context, R.color.color_on_background));

                PlaceEntry home = (PlaceEntry) shortcutsViewModel.getHomeShortcut().getValue();
                PlaceEntry work = (PlaceEntry) shortcutsViewModel.getWorkShortcut().getValue();

                if (home != null) {
                    // Name and change label are written only once station clusters have loaded;
                    // before that the views keep whatever text they last held.
                    if (stationViewModel.getClusters().getValue() != null) {
                        AppLogger.debug(TAG, "onBindView set home station name to [" + home.name + "]");
                        // When Translator reports the device language the stored name is
                        // translated; otherwise it is shown as stored.
                        if (Translator.getInstance().isDeviceLanguage()) {
                            homeWorkViewHolder.homeName.setText(Translator.getInstance().translate(home.name));
                        } else {
                            homeWorkViewHolder.homeName.setText(home.name);
                        }
                        homeWorkViewHolder.homeAction.setText(R.string.shortcuts_change);
                    }
                } else {
                    // No home shortcut: shows the none text and offers the add action.
                    AppLogger.debug(TAG, "onBindView set home to none");
                    homeWorkViewHolder.homeName.setText(R.string.shortcuts_none);
                    homeWorkViewHolder.homeAction.setText(R.string.shortcuts_add);
                }

                if (work != null) {
                    // Same rule as home: a set work place is written only after clusters have
                    // loaded.
                    if (stationViewModel.getClusters().getValue() != null) {
                        AppLogger.debug(TAG, "onBindView set work station name to [" + work.name + "]");
                        if (Translator.getInstance().isDeviceLanguage()) {
                            homeWorkViewHolder.workName.setText(Translator.getInstance().translate(work.name));
                        } else {
                            homeWorkViewHolder.workName.setText(work.name);
                        }
                        homeWorkViewHolder.workAction.setText(R.string.shortcuts_change);
                    }
                } else {
                    AppLogger.debug(TAG, "onBindView set work to none");
                    homeWorkViewHolder.workName.setText(R.string.shortcuts_none);
                    homeWorkViewHolder.workAction.setText(R.string.shortcuts_add);
                }
            } else {
                homeWorkViewHolder.workName.setVisibility(View.GONE);
                homeWorkViewHolder.homeName.setVisibility(View.GONE);
                homeWorkViewHolder.workAction.setVisibility(View.GONE);
                homeWorkViewHolder.homeAction.setVisibility(View.GONE);
                homeWorkViewHolder.homeTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                homeWorkViewHolder.workTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            }
        } else if (holder instanceof StationViewHolder) {
            StationViewHolder stationViewHolder = (StationViewHolder) holder;

            final PlaceItem item = items.size() > position ? items.get(position) : null;
            if (item instanceof PlaceEntry) {
                PlaceEntry shortcut = (PlaceEntry) item;
                // A place whose id equals its code, ignoring case, gets the station emoji; any
                // other place gets the point-of-interest emoji.
                if (shortcut.id.equalsIgnoreCase(shortcut.code)) {
                    stationViewHolder.stationIcon.setText(R.string.emoji_station);
                } else {
                    stationViewHolder.stationIcon.setText(R.string.emoji_poi);
                }
                stationViewHolder.stationIcon.setVisibility(View.VISIBLE);

                if (Translator.getInstance().isDeviceLanguage()) {
                    stationViewHolder.stationText.setText(Translator.getInstance().translate(shortcut.name));
                } else {
                    stationViewHolder.stationText.setText(shortcut.name);
                }
                // Alignment, drawables, background and the centring rule are set on every bind so
                // a reused holder shows no leftover styling.
                stationViewHolder.stationText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                stationViewHolder.stationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                stationViewHolder.stationText.setBackgroundColor(Color.TRANSPARENT);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stationViewHolder.stationText.getLayoutParams();
                // Dropping CENTER_IN_PARENT lets the text sit at the start edge that the alignment
                // above asks for.
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                stationViewHolder.stationText.setLayoutParams(layoutParams);

                // In edit mode each row shows a remove control bound to this row's place.
                if (shortcutsViewModel.getIsEditing().getValue()) {
                    stationViewHolder.removeButton.setVisibility(View.VISIBLE);

                    stationViewHolder.removeButton.setOnClickListener(new ShortcutRemoveListener(this, shortcut));
                    // Right-to-left layouts get the remove icon rotated 180 degrees and set as the
                    // top drawable; a failure loading or rotating it is printed and the button
                    // keeps its current drawable.
                    if (AppUtils.isRtl()) {
                        try {
                            Drawable img = stationViewHolder.removeButton.getContext().getDrawable(R.drawable.icon_remove);

                            Drawable rotate = AppUtils.rotateDrawable(stationViewHolder.removeButton.getResources(), img, 180);
                            stationViewHolder.removeButton.setCompoundDrawablesWithIntrinsicBounds(null, rotate, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    stationViewHolder.removeButton.setVisibility(View.GONE);
                }
                // Tapping the card passes this place to ShortcutClickListener whether or not
                // editing is on.
                stationViewHolder.stationCard.setOnClickListener(new ShortcutClickListener(this, shortcut));
            }
        } else if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).itemView.setOnClickListener(new AddShortcutClickListener(this));
        }
    }

    /**
     * Maps a row kind to a layout: 101 the home/work card, 102 a place row, and any other value,
     * in practice 103, the add row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcuts_home_work_item, parent, false);

            return new HomeWorkViewHolder(view);
        } else if (viewType == 102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcuts_list_item, parent, false);

            return new StationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcuts_list_add_item, parent, false);

            return new AddViewHolder(view);
        }
    }

    /**
     * Declares no methods; the adapter only keeps the instance passed to its constructor.
     */
    public interface ShortcutActionListener {
    }

    /**
     * Holds a place row's card, icon, name text and remove control, looked up once when the row is
     * inflated.
     */
    public class StationViewHolder extends RecyclerView.ViewHolder {
        public final MaterialCardView stationCard;
        public final TextView stationText;
        public final TextView stationIcon;
        public final TextView removeButton;

        public StationViewHolder(View view) {
            super(view);

            RelativeLayout uiOuterLayout = view.findViewById(R.id.shortcuts_item_bg_layout);
            stationCard = view.findViewById(R.id.shortcuts_item_card_layout);
            stationIcon = view.findViewById(R.id.shortcuts_item_image);
            stationText = view.findViewById(R.id.shortcuts_item_text);
            removeButton = view.findViewById(R.id.shortcuts_item_remove);
        }
    }

    /**
     * The add row; its click handler is attached to the whole itemView in onBindViewHolder.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View view) {
            super(view);
            RelativeLayout uiOuterLayout = view.findViewById(R.id.shortcuts_item_add_bg_layout);
        }
    }

    /**
     * Holds both halves of the top card: for home and for work, the tappable card, its title, the
     * place name and the add/change label.
     */
    public class HomeWorkViewHolder extends RecyclerView.ViewHolder {
        public final MaterialCardView homeCard;
        public final MaterialCardView workCard;
        public final TextView homeTitle;
        public final TextView workTitle;
        public final TextView homeName;
        public final TextView workName;
        public final TextView homeAction;
        public final TextView workAction;

        public HomeWorkViewHolder(View view) {
            super(view);

            homeCard = view.findViewById(R.id.shortcuts_item_home_layout);
            workCard = view.findViewById(R.id.shortcuts_item_work_layout);

            homeTitle = view.findViewById(R.id.home_text_title);
            homeName = view.findViewById(R.id.home_text_place_name);
            homeAction = view.findViewById(R.id.home_text_add_change);

            workTitle = view.findViewById(R.id.work_text_title);
            workName = view.findViewById(R.id.work_text_place_name);
            workAction = view.findViewById(R.id.work_text_add_change);
        }
    }


    /**
     * Marker filling position 0 of items; it carries no data, as the header is bound from the view
     * model's home and work shortcuts.
     */
    public class HeaderItem implements PlaceItem {
    }

    /**
     * Marker filling the last position of items, where the add row is shown.
     */
    public class FooterItem implements PlaceItem {
    }
}
