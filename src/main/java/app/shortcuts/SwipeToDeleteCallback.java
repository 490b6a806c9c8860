/*
 * Makes recent entries in the shortcut search results swipeable to delete, with dragging disabled.
 * The touch helper asks which rows may swipe, then calls back to paint a red strip and a white
 * delete icon behind the sliding row. On a completed swipe the entry is removed from the
 * fragment's results adapter and, if an id comes back, from the search view model.
 */
package app.shortcuts;

import android.graphics.Canvas;
import android.graphics.Color;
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
	public final ShortcutSearchFragment fragment;
	/**
	 * The drawables are built on the first swipe draw, when the fragment's activity is available
	 * to load the icon.
	 */
	public boolean iconsInitialized;
	public Drawable deleteBackground;
	public Drawable deleteIcon;

	public SwipeToDeleteCallback(ShortcutSearchFragment fragment, int dragDirs, int swipeDirs) {
		super(dragDirs, swipeDirs);

		this.fragment = fragment;
	}

	@Override
	public int getSwipeDirs(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Returning 0 makes every non-recent row unswipeable.
		if (!fragment.resultsAdapter.isRecentPosition(viewHolder.getAdapterPosition())) return 0;
		else return super.getSwipeDirs(recyclerView, viewHolder);
	}

	@Override
	public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
		return false;
	}

	@Override
	public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		View itemView = viewHolder.itemView;

		// swiping to delete
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			int itemHeight = itemView.getBottom() - itemView.getTop();

			// -1 is RecyclerView.NO_POSITION, meaning the row no longer maps to an item, so
			// nothing is drawn for it.
			if (viewHolder.getAdapterPosition() == -1) return;

			// one time initialisation
			if (!iconsInitialized) {
				deleteBackground = new ColorDrawable(Color.RED);
				deleteIcon = ContextCompat.getDrawable(fragment.getActivity(), android.R.drawable.ic_menu_delete);
				if (deleteIcon != null) {
					deleteIcon.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
				}
				iconsInitialized = true;
			}

			// draw delete background
			deleteBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
			deleteBackground.draw(c);

			// draw delete icon
			int iconTop = itemView.getTop() + (itemHeight - deleteIcon.getIntrinsicHeight()) / 2;
			// The left inset equals the vertical gap. A 96px row with a 48px square icon gives a
			// margin of 24, so the icon spans 24 to 72 both ways from the row's corner.
			int iconMargin = (itemHeight - deleteIcon.getIntrinsicHeight()) / 2;
			int iconLeft = itemView.getLeft() + iconMargin;
			int iconRight = itemView.getLeft() + iconMargin + deleteIcon.getIntrinsicWidth();
			int iconBottom = iconTop + deleteIcon.getIntrinsicHeight();
			deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
			deleteIcon.draw(c);
		}

		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
		int position = viewHolder.getAdapterPosition();
		// A null id means no recent was removed, so nothing is logged or deleted.
		String recentId = fragment.resultsAdapter.removeRecentAt(position);

		if (recentId != null) {
			AnalyticsManager.getInstance().logEventToFirebase("Search_Stations_RemoveRecent");
			fragment.searchViewModel.deleteRecent(recentId);
		}
	}
}
