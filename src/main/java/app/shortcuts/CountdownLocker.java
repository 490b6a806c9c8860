/*
 * Runs a lock-then-timed-unlock cycle. lockAndStartCountdown posts EnableFeatureTask at once and
 * starts a background thread that sleeps COUNTDOWN_MILLIS and then posts DisableFeatureTask,
 * unless it is interrupted first. Both tasks go through the shared static handler. Each new lock
 * interrupts any countdown still running, so only the latest countdown can post the unlock.
 */
package app.shortcuts;

import android.os.Handler;
import android.os.Looper;

import app.logging.AppLogger;

public class CountdownLocker {

    public static final String TAG = "n0";

    public static Thread countdownThread;
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static void interruptCountdown() {
        AppLogger.verbose(TAG, "interruptCurrentCountdown");

        if(countdownThread != null && countdownThread.isAlive()) {
            countdownThread.interrupt();
        }
    }

    public static void lockAndStartCountdown() {

        AppLogger.debug(TAG, "lockAndStartCountdown");

        // lockNow runs before the new thread is created, so its interrupt reaches the previous
        // countdown and not this one.
        lockNow();

        // Rebinds the shared handler to the calling thread's Looper; the countdown thread reads
        // this field only after its sleep.
        handler = new Handler();
        countdownThread = new Thread(new EmptyRunnable());
        countdownThread.start();
    }

    public static void lockNow() {
        AppLogger.debug(TAG, "lockNow");

        interruptCountdown();

        if(handler != null) {
            CountdownLocker.handler.post(EnableFeatureTask.INSTANCE);
        }
    }

    /** How long the drawers stay locked after the last touch on the maps strip. */
    public static final long COUNTDOWN_MILLIS = 1500L;

    public static class EmptyRunnable implements Runnable {

        @Override
        public void run() {
            try {
                Thread.sleep(COUNTDOWN_MILLIS);
                AppLogger.debug(TAG, "countdown finished, unlock");
                handler.post(DisableFeatureTask.INSTANCE);
            } catch (InterruptedException e) {
                AppLogger.verbose(TAG, "countdown interrupted");
            }
        }
    }
}
