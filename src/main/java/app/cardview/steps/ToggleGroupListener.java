/*
 * Shared single listener for the leave/arrive toggle group that logs a debug line on each check
 * change; the mode itself is written by the buttons' click listeners.
 */
package app.cardview.steps;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.logging.AppLogger;

public final class ToggleGroupListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
  public static final ToggleGroupListener instance = new ToggleGroupListener();
  @Override
  public void onButtonChecked(
      MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
    AppLogger.debug(TimePickerDialogFragment.TAG, "changed");
  }
}
