/*
 * Lets the user swipe recent search rows out of the SearchFragment list. getSwipeDirs allows a
 * swipe only where the adapter reports a recent row. onChildDraw paints a red strip with a white
 * delete icon behind the moving row. onSwiped removes the row through the adapter, then deletes
 * the stored recent through the fragment's view model. The drawables are made on the first swipe
 * frame and reused afterwards.
 */
package app.search;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.analytics.AnalyticsManager;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public Drawable background;
    public Drawable deleteIcon;
    public boolean iconsReady;
    public final SearchFragment fragment;

    public SwipeToDeleteCallback(SearchFragment fragment, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Headers, place rows and every row while a query is set return 0, which blocks swiping
        // for them.
        if (!fragment.adapter.isRecentPosition(viewHolder.getAdapterPosition())) {
            return 0;
        }

        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses every drag, so rows cannot be reordered.
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int background_color = 0xffff0000;
        int itemHeight = itemView.getBottom() - itemView.getTop();

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder.getAdapterPosition() == -1) {
                // the item is no longer bound to an adapter position
                return;
            }

            // iconsReady gates this one-time creation, and the context is the fragment's activity
            // at draw time.
            if (!iconsReady) {
                // create the drawables on first use
                background = new ColorDrawable(background_color);

                deleteIcon = ContextCompat.getDrawable(fragment.getActivity(),  android.R.drawable.ic_menu_delete);
                deleteIcon.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));
                iconsReady = true;
            }

            // The background runs from the row's left edge to the current swipe offset, so it
            // widens as the row slides right.
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
            background.draw(c);

            // calculate position of delete icon
            int iconTop = itemView.getTop() + (itemHeight - deleteIcon.getIntrinsicHeight()) / 2;
            int iconMargin = (itemHeight - deleteIcon.getIntrinsicHeight()) / 2;
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
            int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();

            deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            deleteIcon.draw(c);
        }

        // The default drawing then moves the row itself by dX, uncovering the background painted
        // above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        String identifier = fragment.adapter.removeRecentAt(position);

        // A non-null identifier means a recent was removed, so the analytics event and the stored
        // deletion happen only for real removals.
        if (identifier != null) {
            AnalyticsManager.getInstance().logEventToFirebase("Search_Stations_RemoveRecent");
            fragment.searchViewModel.deleteRecent(identifier);
        }
    }
}
