/*
 * Reacts to changes of the editing flag by restyling the edit button, sliding the remote maps
 * strip out or back in, and redrawing the shortcut rows. Entering edit mode also stamps
 * lastUpdated, which EditToggleClickListener uses to report time spent editing. All work is
 * skipped while the fragment has no context, because strings, colours, drawables and durations are
 * read from it.
 */
package app.shortcuts;

import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

public final class MapsChangeObserver implements Observer {
    public final ShortcutsFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        ShortcutsFragment shortcutsFragment = this.fragment;
        Boolean editing = (Boolean) obj;

        if (shortcutsFragment.getContext() != null) {
            if (editing) {
                shortcutsFragment.shortcutsViewModel.lastUpdated = System.currentTimeMillis();
                shortcutsFragment.editButton.setText(shortcutsFragment.getString(R.string.done));
                shortcutsFragment.editButton.setTextColor(ContextCompat.getColor(shortcutsFragment.getContext(), R.color.text_on_background));
                shortcutsFragment.editButton.setBackground(ContextCompat.getDrawable(shortcutsFragment.getContext(), R.drawable.button_rounded_corners_fill));
            } else {
                shortcutsFragment.editButton.setText(shortcutsFragment.getString(R.string.edit));
                shortcutsFragment.editButton.setTextColor(ContextCompat.getColor(shortcutsFragment.getContext(), R.color.colorAccent));
                // The Edit state uses the theme's borderless selectable background, resolved to a
                // resource id through the current theme.
                TypedValue typedValue = new TypedValue();
                shortcutsFragment.getContext().getTheme()
                        .resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
                shortcutsFragment.editButton.setBackgroundResource(typedValue.resourceId);
            }

            shortcutsFragment.mapsTitle.setText(ExtraMapsInfo.getTitle());
            // Rereads the flag from the view model instead of using the observed value.
            Boolean isEditing = shortcutsFragment.shortcutsViewModel.getIsEditing().getValue();
            shortcutsFragment.mapsTitle.setText(ExtraMapsInfo.getTitle());

            // The strip is animated only when the maps adapter has items. With an empty list its
            // visibility is left as it was.
            if (shortcutsFragment.mapsAdapter.getItemCount() > 0) {
                AppLogger.debug(ShortcutsFragment.TAG, "animateOfficialMaps away?[" + isEditing + "]");
                if (isEditing) {
                    // Hiding sets the strip GONE at once, then slides it down by its own height
                    // over the platform's medium animation time.
                    shortcutsFragment.remoteMapsLayout.setVisibility(View.GONE);
                    shortcutsFragment.remoteMapsLayout.animate().translationY(shortcutsFragment.remoteMapsLayout.getHeight())
                            .setDuration(shortcutsFragment.getContext().getResources()
                            .getInteger(android.R.integer.config_mediumAnimTime)).setListener(new HideAnimationListener(shortcutsFragment));
                } else {
                    // Showing makes the strip visible first, so the slide back to translationY 0
                    // can be seen; ShowAnimationListener sets VISIBLE again at the end.
                    shortcutsFragment.remoteMapsLayout.setVisibility(View.VISIBLE);
                    shortcutsFragment.remoteMapsLayout.animate().translationY(0.0F)
                            .setDuration(shortcutsFragment.getContext().getResources()
                            .getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShowAnimationListener(shortcutsFragment));
                }
            }

            ShortcutAdapter adapter = shortcutsFragment.shortcutAdapter;
            if (adapter.getItemCount() > 0) {
                // Redraws the existing rows so they reflect the new editing state; this is skipped
                // when the adapter is empty.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount() - 1);
            }
        }
    }

    public MapsChangeObserver(ShortcutsFragment shortcutsFragment) {
        this.fragment = shortcutsFragment;
    }
}
