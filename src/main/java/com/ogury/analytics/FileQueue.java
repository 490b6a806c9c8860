/*
 * Tracks queued event files and moves them through loading, running and stopping states on the
 * handler's thread. loadEntries starts a cleanup task over the stored files, enqueue hands new
 * data to the store, and drain walks the entries to start uploads through the Uploader and
 * deletions through DeleteFileTask. The entries map, the state field and the drainScheduled flag
 * are shared between these paths. start moves the queue to STOPPING, and checkIdle reports back
 * through the IdleListener once the store and every entry have settled.
 */
package com.ogury.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.VisibleForTesting;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps track of event files, uploads them through the {@link Uploader} and runs the delete
 * tasks for files marked for removal.
 *
 * <p>States: IDLE -> LOADING ({@link #loadEntries}) -> RUNNING -> STOPPING ({@link #start}) -> IDLE.</p>
 */
@MainThread
public class FileQueue {

	public static final String separator = StorageConstants.SEPARATOR;

	/**
	 * Insertion order matters: drain marks the earliest entries when over the limit and starts
	 * uploads from the newest end.
	 */
	@VisibleForTesting
	public final LinkedHashMap<QueuedFile, EntryState> entries;
	/**
	 * Data passed to enqueue while LOADING is buffered here instead of going to the store.
	 */
	@VisibleForTesting
	public final List<PendingItem> pending;

	public QueueConfig config;
	public Uploader uploader;
	public AbstractUploadQueue store;

	/**
	 * Always one of IDLE, LOADING, RUNNING or STOPPING.
	 */
	public int state;
	public boolean paused;
	public int maxConcurrent;
	@VisibleForTesting
	public IdleListener listener;

	public Handler handler;
	/**
	 * Set while a drain pass is posted but has not started, so repeated drain calls collapse into
	 * one pass.
	 */
	@VisibleForTesting
	public AtomicBoolean drainScheduled;

	/**
	 * Constructs an idle queue that posts its work to the main looper.
	 *
	 * @throws InitException if an argument or one of the required config values is null
	 */
	public FileQueue(Context context, QueueConfig config, AbstractUploadQueue store, Uploader uploader) throws InitException {
		this(context, config, uploader, new Handler(Looper.getMainLooper()), store);
	}

	@VisibleForTesting
	public FileQueue(Context context, QueueConfig config, Uploader uploader, Handler handler, AbstractUploadQueue store) throws InitException {
		// Each required argument and config value is checked in turn; the first null aborts
		// construction before any field is set.
		if (config == null) {
			throw new InitException();
		}
		if (config.getDirectory() == null) {
			throw new InitException();
		}
		if (config.getClock() == null) {
			throw new InitException();
		}
		if (config.getEventStore() == null) {
			throw new InitException();
		}
		if (config.getPolicy() == null) {
			throw new InitException();
		}
		if (uploader == null) {
			throw new InitException();
		}
		if (store == null) {
			throw new InitException();
		}
		if (handler == null) {
			throw new InitException();
		}
		this.config = config;
		this.uploader = uploader;
		this.handler = handler;
		this.store = store;
		drainScheduled = new AtomicBoolean(false);
		pending = new ArrayList<>();
		entries = new LinkedHashMap<>();
		// Clamped to 1..100, so a configured 0 becomes 1 and 250 becomes 100.
		int clampedMax = Math.max(config.getMaxConcurrent(), 1);
		clampedMax = Math.min(clampedMax, 100);
		maxConcurrent = clampedMax;
		state = IDLE;
	}

	/** Returns true when the queue is idle. */
	public boolean isIdle() {
		return state == IDLE;
	}

	/**
	 * Moves the queue to {@code STOPPING} and lets the store finish its work; {@code cb} is told
	 * once everything is done. Does nothing while idle or already stopping.
	 */
	public void start(boolean urgent, IdleListener cb) {
		// Calling start while IDLE never reaches LOADING or RUNNING, so there is nothing to stop.
		if (state == STOPPING || state == IDLE) {
			return;
		}
		state = STOPPING;
		listener = cb;
		AbstractUploadQueue activeStore = store;
		AbstractUploadQueue.StateListener storeCallback = new AbstractUploadQueue.StateListener() {
		};
		// A store in state 0 gets no finish request and keeps its previous stateListener.
		if (activeStore.state == 0) {
			return;
		}
		activeStore.stateListener = storeCallback;
		activeStore.finishTask(urgent);
	}

	/** While loading, keeps the data for later; while running, hands it to the store. */
	public void enqueue(byte[] data, SendCallback cb) {
		// Buffered items keep their callbacks so each can be answered after loading.
		if (state == LOADING) {
			pending.add(new PendingItem(data, cb));
			return;
		}
		if (state == RUNNING && store != null) {
			PendingSendCallback sendCb = new PendingSendCallback() {
			};
			AbstractUploadQueue activeStore = store;
			if (activeStore.state != 1) {
				IllegalStateException error = new IllegalStateException();
				// Without a callback the rejected data is dropped silently; data passed in IDLE or
				// STOPPING is ignored without any callback.
				if (cb == null) {
					return;
				}
				cb.onResult(data, false, error, 0);
				return;
			}
			new String(data);
			LoadRequest request = new LoadRequest(activeStore.config.directory, false, data, sendCb);
			activeStore.pendingTasks.add(request);
			activeStore.pendingTasks.size();
			// Only the first queued request is started here; later ones wait in pendingTasks
			// behind it.
			if (activeStore.pendingTasks.size() != 1) {
				return;
			}
			activeStore.startTask(activeStore.pendingTasks.get(0));
		}
	}

	private static final int IDLE = 0;
	private static final int LOADING = 1;
	private static final int RUNNING = 2;
	private static final int STOPPING = 3;

	public interface IdleListener {
		void onIdle();
	}

	@VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
	public void drain() {
		int current = state;
		// drain is a no-op outside RUNNING and STOPPING.
		if (current != RUNNING && current != STOPPING) {
			return;
		}
		AtomicBoolean flag = drainScheduled;
		if (!flag.compareAndSet(false, true)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Cleared before the pass runs, so a drain call made during this pass, such as the
				// one in the delete failure path, posts a fresh pass.
				drainScheduled.set(false);
				int activeState = state;
				// The state is checked again because it may have changed between posting and
				// running.
				if (activeState != RUNNING && activeState != STOPPING) {
					return;
				}
				if (activeState == RUNNING == false) {
				} else {
					// marks the first entries beyond the limit for removal
					int activeOverflow = 0;
					Iterator<Map.Entry<QueuedFile, EntryState>> it = entries.entrySet().iterator();
					while (true) {
						if (it.hasNext() == false) {
							break;
						}
						Map.Entry<QueuedFile, EntryState> entry = it.next();
						EntryState entryState = entry.getValue();
						boolean active = entryState.isIdle();
						if (active) {
							activeOverflow += 1;
						}
					}
					// Only entries whose isIdle() is true are counted and marked, earliest first.
					// For example, with 5 such entries and maxConcurrent 3, remaining is 2 and the
					// first two get stage 2.
					if (activeOverflow > maxConcurrent) {
						int remaining = activeOverflow - maxConcurrent;
						int paused = 0;
						Iterator<Map.Entry<QueuedFile, EntryState>> pauseIt = entries.entrySet().iterator();
						while (true) {
							if (pauseIt.hasNext() == false) {
								break;
							}
							Map.Entry<QueuedFile, EntryState> entry = pauseIt.next();
							EntryState entryState = entry.getValue();
							boolean active = entryState.isIdle();
							if (active == false) {
							} else {
								EntryState pauseState = entry.getValue();
								pauseState.stage = 2;
								paused += 1;
								if (paused >= remaining) {
									break;
								}
							}
						}
					}
				}
				// The loop runs over a copy of the keys, so removing an entry inside it does not
				// affect the iteration.
				LinkedList<QueuedFile> keys = new LinkedList<>(entries.keySet());
				keys.size();
				int index = 0;
				while (index < keys.size()) {
					// While STOPPING, no new uploads start, but deletions below still proceed.
					if (state == STOPPING) {
					} else {
						// uploads walk the list from its end
						EntryState uploadState = entries.get(keys.get(keys.size() - 1 - index));
						int startUpload = uploadState.stage == 1 ? 1 : 0;
						// Setting status to 1 claims the entry so later passes do not upload it
						// twice.
						if (startUpload != 0 && uploadState.status == 0) {
							uploadState.status = 1;
							startUpload = 1;
						} else {
							startUpload = 0;
						}
						if (startUpload != 0) {
							QueuedFile uploadEntry = keys.get(keys.size() - 1 - index);
							Uploader activeUploader = uploader;
							EntryCallback entryCallback = new EntryCallback(FileQueue.this);
							// The counter is raised before any check; each path that does not
							// reach HttpSender.send lowers it again before reporting.
							activeUploader.activeCount.incrementAndGet();
							uploadEntry.file.getName();
							try {
								String endpoint = activeUploader.config.endpoint;
								// A missing endpoint or no network reports an EmptyResult with 0
								// instead of attempting a request.
								if (endpoint == null || endpoint.isEmpty()) {
									activeUploader.activeCount.decrementAndGet();
									activeUploader.reportOutcome(entryCallback, uploadEntry, new EmptyResult(), 0);
								} else if (ConnectivityUtils.hasNetworkConnection(activeUploader.context)) {
									activeUploader.ensureConnected();
									HttpRequest upload = new HttpRequest(activeUploader.config.endpoint, HttpRequest.GZIP_ENCODING, activeUploader.buildRequestBody(activeUploader.context, activeUploader.config), new FileInputStream(uploadEntry.file));
									HttpSender.send(activeUploader.config.url, false, upload, new FileUploadCallback(activeUploader, entryCallback, uploadEntry));
								} else {
									activeUploader.activeCount.decrementAndGet();
									activeUploader.reportOutcome(entryCallback, uploadEntry, new EmptyResult(), 0);
								}
							} catch (FileNotFoundException error) {
								activeUploader.activeCount.decrementAndGet();
								FailureListener failureListener = activeUploader.failureListener;
								if (failureListener != null) {
									failureListener.onFailure();
								}
								error.getMessage();
								activeUploader.reportOutcome(entryCallback, uploadEntry, error, 0);
							}
						}
					}
					EntryState deleteState = entries.get(keys.get(index));
					int startDelete;
					if (deleteState.stage == 2) {
						int status = deleteState.status;
						// Deletion starts for entries that have stage 2 and a status of 0 or 3;
						// status 2 then keeps later passes from starting it again.
						if (status == 0 || status == 3) {
							startDelete = 1;
						} else {
							startDelete = 0;
						}
					} else {
						startDelete = 0;
					}
					if (startDelete != 0) {
						deleteState.status = 2;
						QueuedFile deleteEntry = keys.get(index);
						deleteEntry.file.getName();
						try {
							BackgroundTask<Void, Void> deleteFileTask = new DeleteFileTask(deleteEntry, new DrainCallback(FileQueue.this));
							deleteFileTask.execute(config.directory, false, new Void[0]);
						} catch (Exception e) {
							// When the task cannot start, the entry is dropped and another drain
							// pass is requested.
							entries.remove(deleteEntry);
							drain();
						}
					}
					index++;
				}
				// Gives a stopping queue the chance to become idle after this pass.
				checkIdle();
			}
		});
	}

	@VisibleForTesting
	public boolean hasRunningEntries() {
		// Returns true as soon as any entry has an upload in progress (status 1) or is marked for
		// removal (stage 2); an empty map returns false.
		Iterator<Map.Entry<QueuedFile, EntryState>> it = entries.entrySet().iterator();
		int running;
		do {
			if (it.hasNext() == false) {
				return false;
			}
			Map.Entry<QueuedFile, EntryState> entry = it.next();
			EntryState entryState = entry.getValue();
			running = entryState.status == 1 ? 1 : 0;
			if (running != 0) {
				return true;
			}
			entryState = entry.getValue();
			running = entryState.stage == 2 ? 1 : 0;
		} while (running == 0);
		return true;
	}

	/** Starts loading the stored files; only runs while idle. */
	public void loadEntries() throws InitException {
		if (state != IDLE) {
			return;
		}
		// Moving to LOADING first makes enqueue buffer data while the task runs.
		state = LOADING;
		try {
			entries.clear();
			BackgroundTask<Void, Void> task = new FileCleanupTask(
				config.rootDir,
				store.computeDelay(),
				config.basePath + separator + config.filePattern,
				new FileCleanupTask.CleanupListener() {}
			);
			Void[] params = new Void[0];
			task.execute(config.directory, false, params);
		} catch (Exception error) {
			// Restores IDLE so loadEntries can be called again after the failure.
			state = IDLE;
			throw new InitException(error);
		}
	}

	@VisibleForTesting
	public void checkIdle() {
		hasRunningEntries();
		if (state != STOPPING) {
			return;
		}
		// Idle is reached only in STOPPING, with the store at state 0 and no running entries; the
		// listener is not cleared afterwards.
		boolean idle = store.state == 0;
		if (idle == false) {
			return;
		}
		if (hasRunningEntries()) {
			return;
		}
		state = IDLE;
		IdleListener callback = listener;
		if (callback != null) {
			callback.onIdle();
		}
	}

}
