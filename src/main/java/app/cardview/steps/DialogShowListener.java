/*
 * When the time picker's bottom sheet dialog is shown, finds its design_bottom_sheet container and
 * sets its behavior to open fully expanded, not be hideable, skip the collapsed state and fit its
 * contents, then attaches a BottomSheetSlideCallback.
 */
package app.cardview.steps;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import uk.co.mxdata.washingtonmetro.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {
  public final TimePickerDialogFragment dialog;

  public DialogShowListener(TimePickerDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    // The cast relies on the shown dialog being a BottomSheetDialog, which is the dialog type a
    // BottomSheetDialogFragment creates.
    BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
    FrameLayout bottomSheet =
        bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
    // If the container is not found, the sheet keeps its default behavior and no callback is
    // added.
    if (bottomSheet != null) {
      BottomSheetBehavior.from(bottomSheet)
          .setState(BottomSheetBehavior.STATE_EXPANDED);
      BottomSheetBehavior.from(bottomSheet).setHideable(false);
      BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
      BottomSheetBehavior.from(bottomSheet).setFitToContents(true);
      BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
      BottomSheetSlideCallback callback = new BottomSheetSlideCallback(this.dialog);
      behavior.addBottomSheetCallback(callback);
    }
  }
}
