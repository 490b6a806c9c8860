package app.shortcuts;

import android.os.Handler;

import app.logging.AppLogger;

public class CountdownLocker {

    public static final String TAG = "n0";

    public static Thread countdownThread;
    public static Handler handler;

    public static void interruptCountdown() {
        AppLogger.verbose(TAG, "interruptCurrentCountdown");

        if(countdownThread != null && countdownThread.isAlive()) {
            countdownThread.interrupt();
        }
    }

    public static void lockAndStartCountdown() {

        AppLogger.debug(TAG, "lockAndStartCountdown");

        lockNow();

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

    public static class EmptyRunnable implements Runnable {

        @Override
        public void run() {}
    }
}
