/*
 * Clears the fragment's scrollSuppressed flag when run, so posting this delays that reset.
 */
package app.camera;

public final class ResetScrollFlagRunnable implements java.lang.Runnable {

    public final MapFragment fragment;

    public ResetScrollFlagRunnable(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.scrollSuppressed = false;
    }
}
