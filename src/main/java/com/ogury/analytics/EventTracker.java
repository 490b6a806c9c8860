/*
 * Tracks named events and routes each one to a destination picked by id from the endpoint
 * configuration, either uploading the payload right away or appending it to a queue. A single
 * static instance uses state 0 (reported by isIdle), 1 (reported by isActive, the only state that
 * accepts events) and 2 (a flush waiting for in-flight sends). Events tracked while no instance is
 * active are buffered in a static list and replayed in order once initialize succeeds.
 * pendingCount counts sends that have started and is decremented by onSendComplete; when it
 * reaches zero with state 2, the deferred flush starts the queue and the tracker returns to state
 * 0.
 */
package com.ogury.analytics;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;

public class EventTracker {
    public static final String configKey = SdkKeys.CONFIG_KEY;
    public static EventTracker instance;
    public static final String sessionKey = SdkKeys.SESSION_KEY;
    public static LinkedList<QueuedEvent> pendingEvents;
    public FileQueue.IdleListener completionCallback;
    public Context context;
    public EndpointConfig endpointConfig;
    public int pendingCount;
    public FileQueue queueReference;
    public EventStore sessionStore;
    public int state;
    public Uploader uploadService;

    /**
     * With nothing outstanding the queue is started, and its idle callback sets state 0 before
     * notifying completionCallback; otherwise only state 2 is set, and onSendComplete calls flush
     * again when the last send finishes.
     */
    public final void flush() {
        if (this.pendingCount <= 0) {
            this.queueReference.start(false, new FileQueue.IdleListener() { // from class: com.ogury.analytics.EventTracker.1
                @Override // com.ogury.analytics.FileQueue.IdleListener
                public void onIdle() {
                    EventTracker.this.state = 0;
                    if (EventTracker.this.completionCallback != null) {
                        EventTracker.this.completionCallback.onIdle();
                    }
                }
            });
        } else {
            // Sends are still in flight: flush once the last one completes.
            this.state = 2;
        }
    }

    /**
     * Events are dropped in states 0 and 2; otherwise the first destination whose id matches is
     * used, and an event with no matching destination is dropped without touching pendingCount.
     */
    public void sendEvent(QueuedEvent event) {
        String name = event.name;
        int i = this.state;
        if (i != 2 && i != 0) {
            int dest = event.destination;
            Destination destination = null;
            Iterator<Destination> it = this.endpointConfig.destinations.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Destination d = it.next();
                if (d.id == dest) {
                    destination = d;
                    break;
                }
            }
            if (destination != null) {
                // The count is raised before the payload task starts so that the failure paths
                // below can balance it by calling onSendComplete.
                this.pendingCount++;
                try {
                    Destination target = destination;
                    new EventPayloadTask(this.context, event, new EventPayloadTask.SendCallback() { // from class: com.ogury.analytics.EventTracker.2
                        @Override // com.ogury.analytics.EventPayloadTask.SendCallback
                        public void onPayloadReady(EventPipeline pipeline, byte[] payload) {
                            try {
                                // Destination type 1 uploads the payload immediately and type 0
                                // appends it to the queue; both callbacks are handed this tracker.
                                if (target.type == 1) {
                                    EventTracker.this.uploadService.upload(payload, new UploadCallback(EventTracker.this));
                                } else if (target.type == 0) {
                                    EventTracker.this.queueReference.enqueue(payload, new QueueCallback(EventTracker.this));
                                }
                            } catch (Exception error) {
                                // A failing upload or enqueue still counts as a finished send,
                                // keeping pendingCount balanced.
                                EventTracker.this.onSendComplete();
                            }
                        }
                    }).execute(this.endpointConfig.url, false, new Void[0]);
                } catch (UploadException e) {
                    // An UploadException from starting the payload task is counted as a finished
                    // send and then reported.
                    onSendComplete();
                    ErrorReporter.report(e, 0);
                }
            }
        }
    }

    /**
     * The event is stamped with the current time; unless a tracker is active it goes into the
     * lazily created pendingEvents buffer, for example when track is called before initialize.
     */
    public static void track(TrackingEvent event) {
        if (event == null) {
            return;
        }
        QueuedEvent evt = new QueuedEvent(System.currentTimeMillis(), event.name, event.destination);
        if (isActive()) {
            instance.sendEvent(evt);
            return;
        }
        if (pendingEvents == null) {
            pendingEvents = new LinkedList<>();
        }
        pendingEvents.add(evt);
        pendingEvents.size();
    }

    /**
     * Does nothing while a tracker is active. If the constructor throws, the previous instance
     * stays in place; if loading queue entries fails, state goes back to 0 and the buffered events
     * are kept for a later attempt.
     */
    public static void initialize(Context context, EndpointConfig config, Network2 provider, Clock clock) throws InitException2 {
        if (!isActive()) {
            instance = new EventTracker(context, config, provider, clock);
            try {
                // A new tracker's state is the int default 0, so this branch always runs for a
                // freshly built instance.
                if (instance.state == 0) {
                    instance.state = 1;
                    instance.pendingCount = 0;
                    instance.queueReference.loadEntries();
                }
            } catch (Exception error) {
                instance.state = 0;
                throw new InitException2(error);
            }
            if (pendingEvents != null) {
                pendingEvents.size();
                Iterator<QueuedEvent> it = pendingEvents.iterator();
                while (it.hasNext()) {
                    instance.sendEvent(it.next());
                }
                // The buffer is cleared only after every buffered event has been passed to
                // sendEvent.
                clearPending();
            }
        }
    }

    public static boolean isIdle() {
        // True also when no tracker exists yet; state 2 counts as neither idle nor active.
        return instance == null || instance.state == 0;
    }

    public static boolean isActive() {
        return instance != null && instance.state == 1;
    }

    /**
     * A config with a null url or key is rejected before anything is built; the store and uploader
     * are created before the queue because the queue takes both.
     */
    public EventTracker(Context appContext, EndpointConfig endpoint, Network2 provider, Clock clock) throws InitException2 {
        if (endpoint.getUrl() == null) {
            throw new InitException2();
        }
        if (endpoint.getKey() == null) {
            throw new InitException2();
        }
        this.context = appContext;
        try {
            this.endpointConfig = endpoint;
            this.sessionStore = new EventStore(appContext, configKey, sessionKey, 0L);
            this.uploadService = new ConnectivityFactory(appContext, clock);
            this.queueReference = new QueueManager(this.context, provider, this.sessionStore, this.uploadService);
        } catch (Exception error) {
            throw new InitException2(error);
        }
    }

    public static void clearPending() {
        if (pendingEvents != null) {
            pendingEvents.clear();
        }
    }

    /**
     * Called once for each finished send. Example: with pendingCount 2, flush sets state 2; the
     * first completion lowers the count to 1 and does nothing, and the second lowers it to 0 and
     * runs flush, which now starts the queue.
     */
    public final void onSendComplete() {
        int i = this.pendingCount - 1;
        this.pendingCount = i;
        if (i == 0 && this.state == 2) {
            flush();
        }
    }
}
