/*
 * Runs a queue of upload requests, one at a time, for subclasses that supply the delay, the
 * upload, the preparation step and the finish hook. Requests wait in a synchronized list, and the
 * head of that list is the one being handled. startTask checks the payload and starts a free-space
 * task on the cache directory. Every request ends in reportResult, which notifies the request's
 * listener and then calls processNext. processNext drops the head and starts the next request, or
 * calls finishTask to return to idle once the queue is draining and empty.
 */
package com.ogury.analytics;

import androidx.annotation.VisibleForTesting;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractUploadQueue {
    @VisibleForTesting
    public final List<LoadRequest> pendingTasks;
    public FileEntry2 currentTask;
    public Network2 config;
    public TaskExecutor scheduler;
    public SessionListener sessionListener;
    public StateListener stateListener;
    /**
     * The only values this class assigns are 0 (idle) and 2 (draining), and finishTask does
     * nothing while the state is 0.
     */
    public int state;

    public interface SessionListener {
    }

    public interface StateListener {
    }

    public abstract long computeDelay();

    public abstract void onUploadFinished(boolean success, long duration, Exception error);

    public abstract void prepare();

    public abstract void uploadPayload(LoadTask task, boolean retry, FileWriteTask.Callback receipt);

    public AbstractUploadQueue(Network2 config) {
        this(config, new TaskExecutor());
    }

    @VisibleForTesting
    public AbstractUploadQueue(Network2 config, TaskExecutor scheduler) {
        // A null config or a null URL throws IllegalArgumentException, while a null token throws
        // IllegalStateException.
        if (config == null) {
            throw new IllegalArgumentException();
        }
        if (config.getUrl() == null) {
            throw new IllegalArgumentException();
        }
        if (config.getToken() == null) {
            throw new IllegalStateException();
        }
        this.config = config;
        this.scheduler = scheduler;
        this.pendingTasks = Collections.synchronizedList(new ArrayList<>());
        this.state = 0;
    }

    @VisibleForTesting
    public void startTask(LoadRequest request) {
        this.pendingTasks.size();
        try {
            // An empty payload fails with code 0, and reportResult still advances the queue, so
            // the request is not left stuck at the head.
            if (request.data == null || request.data.length == 0) {
                reportResult(request, false, new IllegalArgumentException(), 0);
                return;
            }
            new FileUtils.FreeSpaceTask(this.config.cacheDir, new FileUtils.FreeSpaceCallback() {
            }).execute(request.task, false, new Void[0]);
        } catch (UploadException error) {
            // An UploadException reports code 0, the same code as invalid input; any other
            // exception reports code 1.
            reportResult(request, false, error, 0);
        } catch (Exception error2) {
            reportResult(request, false, error2, 1);
        }
    }

    public File createTempFile() {
        // The name is prefix, then the current millis, then suffix: with prefix "up_", millis
        // 12345 and suffix ".tmp" it is "up_12345.tmp", so two calls in the same millisecond
        // produce the same name.
        return new File(this.config.cacheDir, this.config.prefix + System.currentTimeMillis() + this.config.suffix);
    }

    @VisibleForTesting
    public void finishTask(boolean deleteSession) {
        if (this.state != 0) {
            if (this.pendingTasks.isEmpty()) {
                this.state = 0;
                prepare();
                this.currentTask = null;
                StateListener stateListener = this.stateListener;
                if (stateListener != null) {
                    ((FileQueue.StateHandler) stateListener).queue.checkIdle();
                    return;
                }
                return;
            }
            // With deleteSession true, the queued requests are dropped, but the state still
            // becomes 2 instead of resetting to idle here.
            if (deleteSession) {
                this.pendingTasks.clear();
            }
            // Tasks remain: stop once the queue has drained.
            this.state = 2;
        }
    }

    public void notifyDependents(FileEntry2 task) {
        SessionListener sessionListener = this.sessionListener;
        if (sessionListener != null) {
            FileQueue queue = ((CacheCallback) sessionListener).queue;
            // Sessions are touched only while the owning FileQueue is in state 2; in any other
            // state the finished task is not recorded.
            if (queue.state == 2) {
                queue.sessions.put(task, new SessionState(1, 0));
                for (SessionState session : queue.sessions.values()) {
                    // Releases only the sessions that are both ready and in status 3.
                    if (session.isReady() && session.status == 3) {
                        session.release();
                    }
                }
                if (queue.options.processOnRelease) {
                    queue.processPending();
                }
            }
        }
    }

    @VisibleForTesting
    public void processNext() {
        // The emptiness check and the removal happen under the list's own lock, so another thread
        // cannot empty the list between the two.
        synchronized (this.pendingTasks) {
            if (!this.pendingTasks.isEmpty()) {
                this.pendingTasks.remove(0);
            }
        }
        this.pendingTasks.size();
        if (!this.pendingTasks.isEmpty()) {
            startTask(this.pendingTasks.get(0));
        } else if (this.state == 2) {
            finishTask(false);
        }
    }

    @VisibleForTesting
    public void reportResult(LoadRequest request, boolean success, Exception error, int code) {
        // The notification flag is raised before the result listener runs.
        if (request.notifyOnFinish) {
            NotificationFlags.notifyFlag(request.task);
        }
        if (request.callback != null) {
            FileQueue.ResultAdapter adapter = (FileQueue.ResultAdapter) request.callback;
            ResultListener listener = adapter.listener;
            if (listener != null) {
                listener.onResult(adapter.target, success, error, code);
            }
        }
        // Each outcome, success or failure, advances the queue from here.
        processNext();
    }
}
