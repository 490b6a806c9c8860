/*
 * Sets up event tracking for an app. The singleton keeps the application context, a storage object
 * and a paused flag; it installs a main-thread crash hook and passes a saved config file to a
 * FileTransfer. trySend first gets configuration through requestConfig, then, if no upload is
 * running, pairs the pending, archive, queue and error files with their no-backup counterparts and
 * hands them to the uploader. Failures and uploader shutdowns fall through to flushPending, which
 * shuts the three network workers down on the main thread and notifies the listener, unless a set
 * paused flag absorbs one such signal.
 */
package com.ogury.analytics;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

public class AnalyticsTracker {

    public static final String packagePrefix = SdkPackage.PREFIX;

    public static volatile AnalyticsTracker instance;

    public Context context;
    public boolean paused;
    public Listener listener;
    public AnalyticsStorage storage;

    /**
     * Follows getCause until it reaches a throwable with no cause, so the result is the innermost
     * cause or the argument itself.
     */
    public static Throwable getRootCause(AnalyticsTracker tracker, Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    /**
     * Context must be non-null. On null this logs and returns with context and storage left null,
     * and any method that uses them would throw.
     */
    public AnalyticsTracker(Context context) {
        if (context == null) {
            Log.e("Acme.Analytics", "The provided context is null");
            return;
        }

        // The application context outlives any Activity that is passed in.
        this.context = context.getApplicationContext();
        storage = new AnalyticsStorage(this.context);
        paused = false;

        // Wraps the handler the main thread has at this moment, so the new hook can pass every
        // crash on to it after reporting.
        installExceptionHandler(Looper.getMainLooper().getThread().getUncaughtExceptionHandler());
        resendSavedEvents();
    }

    public void trackEvent(int eventID) {
        logEvent(5, eventID);
    }

    public void logMessage(boolean error, int messageId) {
        if (error) {
            logEvent(4, messageId);
        } else {
            logEvent(3, messageId);
        }
    }

    /**
     * Builds an event task and runs it through ApiKeyValidationTask with a callback that ignores
     * the result. Any exception while building or starting it shuts the workers down through
     * flushPending.
     */
    public final void logEvent(int type, int eventId, Object... params) {
        try {
            LoadTask task = NetworkExecutors.getNetwork().buildEventTask();
            new ApiKeyValidationTask(context, enabled -> {
            }).execute(task, false);
        } catch (Exception exception) {
            flushPending();
        }
    }

    /**
     * While the uploader is starting, this clears paused and asks the uploader to shut down with
     * messageId once configuration is available. Otherwise it shuts the workers down directly.
     */
    public final void retrySend(int messageId) {
        if (AnalyticsUploader.getInstance(context).isStarting()) {
            paused = false;
            requestConfig(config -> AnalyticsUploader.getInstance(context).shutdown(messageId));
        } else {
            flushPending();
        }
    }

    /**
     * Answers at once from storage.pendingConfig when that is present. Otherwise it registers the
     * listener on the storage and starts a ConfigTask that uses the pending file. If building or
     * starting the task throws, the error is reported and the listener gets the current
     * pendingConfig.
     */
    public final void requestConfig(AnalyticsStorage.ConfigListener listener) {
        Objects.requireNonNull(listener);
        AnalyticsStorage currentStorage = storage;
        AdRequest config = currentStorage.pendingConfig;
        if (config == null) {
            // Only the latest listener is kept, so a second call before the load completes
            // replaces the first.
            currentStorage.listener = listener;
            File cacheFile = currentStorage.getPendingFile();
            try {
                LoadTask task = NetworkExecutors.getNetwork().buildConfigTask();
                new ConfigTask(cacheFile, new ConfigCallback(currentStorage)).execute(task, false);
            } catch (Exception exception) {
                ErrorReporter.report(exception, 1);
                currentStorage.dispatchConfig(currentStorage.pendingConfig);
            }
        } else {
            listener.onConfigLoaded(config);
        }
    }

    /**
     * Does nothing while the uploader is already starting; otherwise the whole upload runs inside
     * the config callback.
     */
    public final void trySend(int type, boolean adTrackingChanged) {
        if (AnalyticsUploader.getInstance(context).isStarting()) {
            return;
        }
        requestConfig(config -> {
            AnalyticsStorage currentStorage = storage;
            AdRequest storeConfig = currentStorage.pendingConfig;
            // The title check is posted to the main thread only when the loaded config is both
            // cacheable and asks for it.
            if (storeConfig != null && storeConfig.cacheable && storeConfig.checkTitle) {
                ErrorReporter.getMainHandler().post(new StoreAppTitleTask(context, currentStorage));
            }
            AnalyticsUploader uploader = AnalyticsUploader.getInstance(context);
            // Both outcomes follow the same paused rule: a set paused flag swallows one callback
            // and is cleared, and otherwise the workers are shut down.
            AnalyticsUploader.Callback callback = new AnalyticsUploader.Callback() {
                @Override
                public void onShutdown(int flag) {
                    if (paused) {
                        paused = false;
                    } else {
                        flushPending();
                    }
                }

                @Override
                public void onFailure(int flag) {
                    if (paused) {
                        paused = false;
                    } else {
                        flushPending();
                    }
                }
            };
            if (currentStorage == null) {
                uploader.handleError(new NullPointerException());
            }
            try {
                // Only one upload may run at a time
                if (!uploader.state.compareAndSet(0, 1)) {
                    // The state moves from 0 to 1 atomically, so a concurrent trySend that loses
                    // the race returns without touching callback, storage or session.
                    return;
                }
                Checks.require(SdkUtils.isValid(type));
                Checks.require(SdkUtils.isValid(100));
                // These fields are assigned only after the state is claimed, so they belong to
                // this run.
                uploader.callback = callback;
                uploader.storage = currentStorage;
                uploader.adTrackingChanged = adTrackingChanged;
                uploader.session = new UploadSession();
                // Without a pending file in the files directory there is nothing to upload, and
                // onNothingToSend handles that case.
                if (!new File(uploader.storage.context.getFilesDir(), AnalyticsStorage.PENDING_FILE_NAME).exists()) {
                    uploader.onNothingToSend();
                    return;
                }
                // Each pair maps a file in getFilesDir to the file of the same name in the
                // no-backup directory given by the storage getters, in the order pending, archive,
                // queue, error.
                FileTransfer.Pair[] pairs = new FileTransfer.Pair[4];
                pairs[0] = new FileTransfer.Pair(
                        new File(uploader.storage.context.getFilesDir(), AnalyticsStorage.PENDING_FILE_NAME),
                        uploader.storage.getPendingFile());
                pairs[1] = new FileTransfer.Pair(
                        new File(uploader.storage.context.getFilesDir(), AnalyticsStorage.ARCHIVE_FILE_NAME),
                        uploader.storage.getArchiveFile());
                pairs[2] = new FileTransfer.Pair(
                        new File(uploader.storage.context.getFilesDir(), AnalyticsStorage.QUEUE_FILE_NAME),
                        uploader.storage.getQueueFile());
                pairs[3] = new FileTransfer.Pair(
                        new File(uploader.storage.context.getFilesDir(), AnalyticsStorage.ERROR_FILE_NAME),
                        uploader.storage.getErrorFile());
                new FileTransfer(uploader.context, new TransferCallback(uploader))
                        .execute(uploader.session.task, false, pairs);
            } catch (Exception exception) {
                uploader.handleError(exception);
            }
        });
    }

    /**
     * Acts only when a config file exists in the files directory. The file is paired with its
     * no-backup counterpart and handed to a FileTransfer with an event task and no callback, and
     * any exception is dropped.
     */
    public final void resendSavedEvents() {
        if (new File(storage.context.getFilesDir(), AnalyticsStorage.CONFIG_FILE_NAME).exists()) {
            FileTransfer.Pair[] pairs = new FileTransfer.Pair[1];
            pairs[0] = new FileTransfer.Pair(
                    new File(storage.context.getFilesDir(), AnalyticsStorage.CONFIG_FILE_NAME),
                    storage.getConfigFile());
            try {
                LoadTask builtTask = NetworkExecutors.getNetwork().buildEventTask();
                new FileTransfer(context, null).execute(builtTask, false, pairs);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The work is posted to the main-thread handler, so it runs later even when called from the
     * main thread. The workers shut down in the order primary, secondary, tertiary, and the
     * listener is told after all three.
     */
    public final void flushPending() {
        SafeAction action = new SafeAction() {
            @Override
            public void perform() {
                NetworkExecutors executors = NetworkExecutors.getNetwork();
                TaskWorker primary = executors.primaryWorker;
                if (primary != null) {
                    primary.executor.isTerminated();
                }
                TaskWorker secondary = executors.secondaryWorker;
                if (secondary != null) {
                    secondary.executor.isTerminated();
                }
                TaskWorker tertiary = executors.tertiaryWorker;
                if (tertiary != null) {
                    tertiary.executor.isTerminated();
                }
                SdkUtils.shutdown(executors.primaryWorker);
                SdkUtils.shutdown(executors.secondaryWorker);
                SdkUtils.shutdown(executors.tertiaryWorker);
                Listener current = AnalyticsTracker.this.listener;
                if (current != null) {
                    current.onShutdown();
                }
            }
        };
        ErrorReporter.getMainHandler().post(new SafeActionRunnable(action));
    }

    /**
     * Reports a crash only when the top stack frame of the innermost cause has a class name
     * containing packagePrefix. Every crash, reported or not, then goes to the handler that was in
     * place before.
     */
    public final void installExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        Looper.getMainLooper().getThread()
                .setUncaughtExceptionHandler((thread, throwable) -> {
                    // The length check keeps the index-0 access in range for throwables that have
                    // an empty stack trace.
                    if (getRootCause(this, throwable) != null
                            && getRootCause(this, throwable).getStackTrace().length != 0
                            && getRootCause(this, throwable).getStackTrace()[0] != null
                            && getRootCause(this, throwable).getStackTrace()[0]
                            .getClassName().contains(packagePrefix)) {
                        StringWriter sw = new StringWriter();
                        throwable.printStackTrace(new PrintWriter(sw));
                        long id = thread.getId();
                        String name = thread.getName();
                        String exceptionAsString = sw.toString();
                        // The original throwable is wrapped in a new Exception before it is
                        // reported.
                        Exception e = new Exception(throwable);
                        ErrorReporter.report(e, 1);
                    }
                    handler.uncaughtException(thread, throwable);
                });
    }
}
