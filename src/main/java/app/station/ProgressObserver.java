/*
 * Passes each observed value, cast to Float, to the fragment's sheet-slide handler; a non-Float
 * value throws ClassCastException.
 */
package app.station;

import androidx.lifecycle.Observer;

public final class ProgressObserver implements Observer {
    public final StationInfoFragment fragment;

    @Override
    public final void onChanged(Object value) {
        this.fragment.onSheetSlide((Float) value);
    }

    public ProgressObserver(StationInfoFragment fragment) {
        this.fragment = fragment;
    }
}
