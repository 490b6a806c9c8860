/*
 * Drives one analytics session through a shared state counter: 1 means starting, 2 means shutting
 * down, and 0 means finished, with this class only moving it from 1 to 2 in shutdown and from 2 to
 * 0 in flushPending. requestAaid reads the advertising id and, depending on what changed, runs a
 * consent check, a delete request or tryFetch. tryFetch loads a remote config or reuses the cached
 * one and hands it to processConfig, which starts the event tracker, the action pipeline and the
 * local server. Shutdown stops those parts, and each completion re-checks whether all are idle
 * before flushPending notifies the listener.
 */
package com.ogury.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ogury.core.internal.aaid.OguryAaid;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also registered as the pipeline's completion listener through pipeline.start(this), so
 * onComplete runs whenever a component finishes.
 */
public class AnalyticsManager3 implements CompletionListener {

    public static final String CACHE_DIR_NAME = AnalyticsKeys.CACHE_DIR_NAME;
    public static final String PENDING_DIR_NAME = AnalyticsKeys.PENDING_DIR_NAME;
    public static final String SENT_DIR_NAME = AnalyticsKeys.SENT_DIR_NAME;
    public static final String FAILED_DIR_NAME = AnalyticsKeys.FAILED_DIR_NAME;
    public static final String KEY_CONSENT = StringConstantsE.CONSENT_LABEL;

    /**
     * Created on the first getInstance call and returned on every later call, so all callers share
     * one state counter.
     */
    public static AnalyticsManager3 instance;

    public final Context appContext;
    public Callback listener;
    /**
     * Read and changed only by identity comparisons against 0, 1 and 2; compareAndSet in shutdown
     * keeps the 1 to 2 move single.
     */
    public AtomicInteger state;
    /**
     * True while a consent check or delete request is outstanding; flushPending will not finish
     * the session until it is cleared.
     */
    public boolean running;
    /**
     * Folded into the opt-in comparison in requestAaid, forcing the delete path even when the
     * tracking flag itself is unchanged.
     */
    public boolean adTrackingChanged;
    public AnalyticsStorage store;
    public AnalyticsConfig config;
    public ActionController pipeline;
    public LocalServer uploader;

    public static AnalyticsManager3 getInstance(Context context) {
        if (AnalyticsManager3.instance == null) {
            AnalyticsManager3.instance = new AnalyticsManager3(context);
        }
        return AnalyticsManager3.instance;
    }

    public AnalyticsManager3(Context context) {
        // Keeps the application context rather than the caller's, so a short-lived component
        // passed in is not held by the shared instance.
        this.appContext = context.getApplicationContext();
        this.state = new AtomicInteger(0);
        this.running = false;
    }

    /**
     * Does nothing unless the session is still starting, so a late call after shutdown cannot
     * restart work.
     */
    public static void tryFetch(AnalyticsManager3 manager) {
        if (manager.isStarting()) {
            RemoteConfig current = manager.store.pendingConfig;
            try {
                // A network fetch is tried only when there is no cached config or it has expired,
                // and the device is online; otherwise the cached config is used.
                if ((current == null || current.isExpired()) && NetworkUtils.isNetworkAvailable(manager.appContext)) {
                    AnalyticsStorage storage = manager.store;
                    SharedPreferences preferences = storage.getSharedPreferences();
                    String dayKey = AnalyticsStorage.KEY_FETCH_DAY;
                    boolean limitReached = false;
                    // at most 10 fetches per day
                    if (preferences.getInt(dayKey, 0) == (int) Math.floor(System.currentTimeMillis() / 8.64E07F)
                            && storage.getSharedPreferences().getInt(AnalyticsStorage.KEY_FETCH_COUNT, 0) >= 10) {
                        // Records event 500 and falls through to the cached config instead of
                        // fetching.
                        EventTracker.track(NotificationFlags.create(500));
                        limitReached = true;
                    }
                    if (!limitReached) {
                        // Returns right after starting the fetch; ConfigFetchListener takes over
                        // once the fetch finishes.
                        new ConfigFetcher(manager.appContext, manager.store)
                                .fetch(manager.config.reportTask, new ConfigFetchListener(manager));
                        return;
                    }
                }
                RemoteConfig cached = manager.store.pendingConfig;
                if (cached != null) {
                    long timestamp = cached.timestamp;
                    cached.isExpired();
                    // The cached config is processed even if it has expired, because the fetch was
                    // skipped for being offline or over the limit.
                    manager.processConfig();
                } else {
                    // With neither a fresh fetch nor a cached config there is nothing to run, so
                    // the session shuts down with reason 601.
                    manager.abort();
                }
            } catch (Exception e) {
                manager.handleError(e);
            }
        }
    }

    public boolean isStarting() {
        return state.get() == 1;
    }

    public boolean isStarted() {
        return state.get() == 2;
    }

    public final void abort() {
        shutdown(601);
    }

    /**
     * The reason code is tracked before code 101, and both are tracked only on the first call that
     * finds state 1.
     */
    public void shutdown(int reason) {
        if (state.compareAndSet(1, 2)) {
            EventTracker.track(NotificationFlags.create(reason));
            EventTracker.track(NotificationFlags.create(101));
            // If every component is already idle the session can finish at once; otherwise the
            // components are stopped and their completions drive the rest.
            if (isSendAllowed()) {
                flushPending();
            } else {
                try {
                    stopPipeline();
                    stopUploader();
                    if (EventTracker.isRunning()) {
                        EventTracker.flush();
                        if (EventTracker.isRunning()) {
                            // completes once the tracker has stopped
                            EventTracker tracker = EventTracker.instance;
                            TrackerStopListener stopListener = new TrackerStopListener(this);
                            // The stop listener is attached only when the tracker still has
                            // pending items, and checkStopped then lets it fire once they drain.
                            if (tracker.pendingCount != 0) {
                                tracker.stopListener = stopListener;
                                tracker.checkStopped();
                            }
                        } else {
                            // The tracker stopped during the flush, so completion is reported
                            // straight away instead of waiting.
                            onComplete();
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e, 1);
                    // Even when stopping fails, flushPending is still tried so the listener can be
                    // notified if the session can finish.
                    flushPending();
                }
            }
        }
    }

    public final void handleError(Exception e) {
        ErrorReporter.report(e, 1);
        shutdown(601);
    }

    public final void processConfig() {
        if (!isStarting()) {
            return;
        }

        if (store.pendingConfig != null && store.pendingConfig.requiresLabel) {
            if (store.pendingConfig.label.equals(KEY_CONSENT)) {
                // Runs only when the config requires a label, that label equals the consent label
                // and the placement text is non-empty, and then logs that text as an error.
                if (store.pendingConfig.placement != null && !store.pendingConfig.placement.isEmpty()) {
                    Log.e("Ogury", store.pendingConfig.placement);
                }
            }
        }

        if (store.pendingConfig != null) {
            for (AdSize ad : store.pendingConfig.formats) {
                // Each entry runs in its own try block, so one failing format does not keep the
                // later ones from running.
                if (ad.isAsync) {
                    try {
                        ad.runAsync();
                    } catch (Exception ignore) {
                    }
                } else {
                    try {
                        ad.run();
                    } catch (Exception ignore) {
                    }
                }
            }
            // A non-cacheable config starts no components: the manager is marked running, a
            // consent check runs, and the callback clears the flag and either finishes a session
            // already in state 2 or shuts down a starting one.
            if (!store.pendingConfig.cacheable) {
                running = true;
                checkConsent(new ConsentChecker.Callback() {
                    @Override
                    public void onResult(Set<CachedFile> unused) {
                        setRunning(AnalyticsManager3.this, false);
                        if (isStarted()) {
                            if (isSendAllowed()) {
                                flushPending();
                            }
                        } else {
                            shutdown(601);
                        }
                    }
                });
                return;
            }
            // With no token keys and no server codes there is nothing for the pipeline or server
            // to do, so the session shuts down.
            if (store.pendingConfig.keys.isEmpty() && store.pendingConfig.codes.isEmpty()) {
                shutdown(601);
                return;
            }
            if (store.pendingConfig == null || !store.pendingConfig.checkTitle) {
                ErrorReporter.mainHandler().post(new NotifyRunnable(null));
            } else if (isStarting()) {
                ErrorReporter.mainHandler().post(new ConfigRunnable(appContext, store));
            }
            if (store.pendingConfig.sendEvents) {
                // The starting state is checked again before each component, so nothing new starts
                // once a shutdown has moved the state to 2.
                if (isStarting()) {
                    try {
                        EndpointConfig args = new EndpointConfig(config.fallbackTask, store.pendingConfig.eventsKey);
                        // Uses fixed limits of 100 and 10240 (10 × 1024) in the same positions
                        // where the token store below passes its configured count and byte size.
                        EventStore eventStore = new EventStore(config.loadTask, store.getErrorFile(), SENT_DIR_NAME, FAILED_DIR_NAME, 100, 10240L, false, true, true);
                        Clock clock = new Clock(config.reportTask, store.getConfigFile(), store.getStoredValue(), store.getSessionData(), store.pendingConfig.endpointKey);
                        EventTracker.initialize(appContext, args, eventStore, clock);
                    } catch (Exception e) {
                        ErrorReporter.report(e, 1);
                    }
                }
            } else {
                // With events disabled the tracker is flushed rather than initialized.
                EventTracker.flush();
            }
            if (store.pendingConfig.sendTokens) {
                if (isStarting()) {
                    try {
                        TaskConfig taskConfig = new TaskConfig(config.tokenTask, config.fallbackTask, store.getQueueFile(), store.pendingConfig.keys);
                        // The size limit is converted from kilobytes to bytes, so a sizeKb of 5
                        // gives 5120.
                        EventStore eventStore = new EventStore(config.loadTask, store.getPendingFile(), CACHE_DIR_NAME, PENDING_DIR_NAME, store.pendingConfig.tokenLimits.maxCount, 1024L * store.pendingConfig.tokenLimits.sizeKb, true, true, true);
                        Clock clock = new Clock(config.reportTask, store.getConfigFile(), store.getStoredValue(), store.getSessionData(), store.pendingConfig.tokensEndpointKey);
                        NotificationContent nc = new NotificationContent(config.loadTask, store.pendingConfig.extraTitle, store.pendingConfig.extraKey, store.pendingConfig.extraId, store.pendingConfig.extraCount, store.pendingConfig.extraTag);
                        EventStoreB eventStoreB = new EventStoreB(appContext, ActionController.KEY_PRIMARY, ActionController.KEY_SECONDARY, 0L);
                        FailureListener fl = new FailureListener(appContext, nc);
                        pipeline = new ActionController(appContext, taskConfig, eventStore, clock, nc, eventStoreB, fl);
                        pipeline.start(this);
                    } catch (Exception e) {
                        ErrorReporter.report(e, 1);
                    }
                }
            }

            if (!store.pendingConfig.codes.isEmpty()) {
                Set<Integer> codes = store.pendingConfig.codes;
                Set<Integer> ports = store.pendingConfig.fallbackCodes;
                if (isStarting()) {
                    try {
                        uploader = new LocalServer(appContext);
                        ResponseFactory factory = new ResponseFactory(appContext, codes);
                        // Listens on whichever element the fallback set's iterator yields first;
                        // an empty set throws here and is reported by the catch below.
                        uploader.start(factory, ports.iterator().next(), config.serverTask, false);
                    } catch (Exception e) {
                        ErrorReporter.report(e, 1);
                    }
                }
            }
            return;
        }
        // Reached only when no config is cached, which is treated as an error and leads to a
        // shutdown.
        handleError(new ConfigException());
    }

    public final boolean isSendAllowed() {
        if (pipeline != null) {
            pipeline.isIdle();
        }
        EventTracker.isIdle();
        // Sending is allowed only when the pipeline is absent or idle, the server is absent or
        // stopped, and the tracker is idle.
        boolean dormant = pipeline == null || pipeline.isIdle();
        boolean offline = dormant && (uploader == null || !uploader.isStarted());
        return offline && EventTracker.isIdle();
    }

    @Override
    public void onComplete() {
        if (!this.isStarted()) {
            boolean condition = pipeline.isIdle();
        }
        // A pipeline that goes idle while the session is still starting aborts the session; after
        // shutdown, completion finishes it once everything is idle.
        if ((this.isStarting() && pipeline.isIdle())) {
            this.abort();
        } else if (this.isSendAllowed()) {
            this.flushPending();
        }
    }

    public final void requestAaid() {
        if (!this.isStarting()) {
            return;
        }
        try {
            AaidFetcher fetcher = new AaidFetcher(appContext);
            fetcher.fetch(config.fallbackTask, false, new AaidFetcher.Listener() {
                @Override
                public void onSuccess(AaidFetcher unused, OguryAaid aaid) {
                    try {
                        boolean idChanged;
                        boolean optInChanged;
                        // The old id is read before the new one is stored so the two can be
                        // compared.
                        String currentId = store.getStoredValue();
                        store.setStoredValue(aaid.getId());
                        store.setOverride(aaid.isFake());
                        // Counts as a change only when a non-empty id was stored before and
                        // differs: stored "a" and new "b" is a change, while nothing stored is
                        // not.
                        idChanged = !(currentId == null || currentId.isEmpty() || currentId.equals(aaid.getId()));
                        final boolean previousState = store.isEnabled();
                        final boolean newState = aaid.isAdTrackingEnabled();
                        store.setEnabled(newState);
                        optInChanged = newState != previousState || adTrackingChanged;
                        // An id change takes precedence over an opt-in change and leads to a
                        // consent check, not to the delete request.
                        if (idChanged) {
                            setRunning(AnalyticsManager3.this, true);
                            checkConsent(new ProcessCallback(AnalyticsManager3.this));
                            return;
                        }
                        if (optInChanged) {
                            setRunning(AnalyticsManager3.this, true);
                            store.sendRequest(config.loadTask, false, new DeleteListener(AnalyticsManager3.this));
                        } else {
                            // With nothing changed, startup carries on to the config fetch.
                            tryFetch(AnalyticsManager3.this);
                        }
                    } catch (Exception e) {
                        handleError(e);
                    }
                }

                @Override
                public void onFailure(AaidFetcher unused, Exception error, int code) {
                    ErrorReporter.report(error, code);
                    shutdown(601);
                }
            });
        } catch (Exception e) {
            handleError(e);
        }
    }

    public final void flushPending() {
        // Completes only after shutdown and when no consent or delete work is running. It runs the
        // config, resets the state to 0 and notifies the listener once.
        if (isStarted() && !running) {
            try {
                if (config != null) {
                    config.run();
                }
            } catch (Exception e) {
                ErrorReporter.report(e, 1);
            }
            state.set(0);
            final Callback callback = listener;
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        isStarted();
    }

    public final void checkConsent(final ConsentChecker.Callback consentHandler) {
        // The tracker is flushed first so its pending data is written before the files are
        // collected.
        EventTracker.flush();
        final boolean ready = ErrorReporter.isReady();
        // When the reporter is not ready, the report is sent from a runnable posted to the main
        // handler.
        if (!ready) {
            final CompletionListener cb = new CompletionListener() {
                @Override
                public void onComplete() {
                    AnalyticsManager3.this.sendCacheReport(consentHandler);
                }
            };
            ErrorReporter.mainHandler().post(new NotifyRunnable(cb));
        } else {
            sendCacheReport(consentHandler);
        }
    }

    public final void sendCacheReport(final ConsentChecker.Callback callback) {
        HashSet<CachedFile> files = new HashSet<>();
        store.getQueueFile();
        // The four storage files are added with flag 0, and the debug directory, if set, is added
        // with flag 1.
        files.add(new CachedFile(store.getQueueFile().getAbsolutePath(), 0));
        store.getPendingFile();
        files.add(new CachedFile(store.getPendingFile().getAbsolutePath(), 0));
        store.getArchiveFile();
        files.add(new CachedFile(store.getArchiveFile().getAbsolutePath(), 0));
        store.getErrorFile();
        files.add(new CachedFile(store.getErrorFile().getAbsolutePath(), 0));
        String debugDir = ActionTask.debugDir;
        if (debugDir != null) {
            files.add(new CachedFile(debugDir, 1));
        }
        files.size();
        try {
            ConsentChecker checker = new ConsentChecker(appContext, files, callback);
            checker.check(config.loadTask, false);
        } catch (UploadException e) {
            if (callback != null) {
                callback.onResult(files);
            }
        }
    }

    public final void stopPipeline() {
        try {
            ActionController pm = pipeline;
            if (pm == null) {
                return;
            }
            // Stops the pipeline only when tasks() reports true; a failure is reported and treated
            // as a completion so the shutdown keeps going.
            if (pm.tasks()) {
                pm.stop();
            }
        } catch (Exception e) {
            ErrorReporter.report(e, 1);
            onComplete();
        }
    }

    public final void stopUploader() {
        try {
            LocalServer server = uploader;
            if (server == null) {
                return;
            }
            // After a started server is stopped, onComplete re-checks whether everything is idle.
            if (server.isStarted()) {
                server.stop();
                onComplete();
            }
        } catch (Exception e) {
            ErrorReporter.report(e, 1);
            onComplete();
        }
    }

    /**
     * Static so the anonymous callbacks can set the flag on their manager; it returns the value it
     * was given.
     */
    public static boolean setRunning(AnalyticsManager3 manager, boolean status) {
        manager.running = status;
        return status;
    }

    /**
     * Notified from flushPending once the session state has been reset to 0.
     */
    public interface Callback {

        void onComplete();

    }

}
