/*
 * Bottom sheet callback that logs every slide offset and state change under the time picker
 * dialog's tag, and pushes the sheet back to expanded as soon as dragging starts.
 */
package app.cardview.steps;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.logging.AppLogger;

public class BottomSheetSlideCallback extends BottomSheetBehavior.BottomSheetCallback {
  public BottomSheetSlideCallback(TimePickerDialogFragment dialog) {}

  @Override
  public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    AppLogger.debug(TimePickerDialogFragment.TAG, "timepicker onSlide offset[" + slideOffset + "]");
  }

  @Override
  public void onStateChanged(@NonNull View bottomSheet, int newState) {
    AppLogger.debug(
        TimePickerDialogFragment.TAG, "timepicker onStateChanged newState[" + newState + "]");
    switch (newState) {
      case BottomSheetBehavior.STATE_DRAGGING:
        {
          // Answering STATE_DRAGGING with STATE_EXPANDED keeps the sheet from being dragged into
          // another state; every other state is only logged.
          BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
  }
}
