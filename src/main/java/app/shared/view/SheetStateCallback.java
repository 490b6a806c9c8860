package app.shared.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.view.BottomSheetBehaviour;

/**
 * The Material callback of a BottomSheetBehaviour: passes the sheet's state changes and slides on to the
 * behaviour's StateCallbacks, and tells them (notifyCallback) when the user has dragged the sheet hidden.
 */
public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomSheetBehaviour<?> behaviour;
    /** the sheet is moving because the user dragged it */
    public boolean draggedByUser = false;

    public SheetStateCallback(BottomSheetBehaviour<?> behaviour) {
        this.behaviour = behaviour;
    }

    @Override
    public void onStateChanged(@NonNull View sheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            draggedByUser = true;
        }
        // the list is replaced, never changed in place, so a callback may remove itself meanwhile
        for (BottomSheetBehaviour.StateCallback callback : behaviour.callbacks) {
            callback.onStateChanged(sheet, newState);
        }
        if (newState == BottomSheetBehavior.STATE_HIDDEN && draggedByUser) {
            for (BottomSheetBehaviour.StateCallback callback : behaviour.callbacks) {
                callback.notifyCallback();
            }
        }
        if (newState != BottomSheetBehavior.STATE_DRAGGING && newState != BottomSheetBehavior.STATE_SETTLING) {
            draggedByUser = false;
        }
    }

    @Override
    public void onSlide(@NonNull View sheet, float slideOffset) {
        for (BottomSheetBehaviour.StateCallback callback : behaviour.callbacks) {
            callback.onSlide(sheet, slideOffset);
        }
    }
}
