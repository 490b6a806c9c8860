/*
 * Writes payloads into one current file and starts a new file once the current one grows past
 * maxFileSize. The old file is passed to notifyDependents and the new file's creation time is
 * saved in the EventStore. computeDelay reads that saved value back, or the store's default when
 * none is saved. Depending on closeBetweenUploads, the open stream is either kept for reuse across
 * writes or closed after each write.
 */
package com.ogury.analytics;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RollingFileStore extends AbstractUploadQueue {

	public FileOutputStream outputStream;
	public final EventStore sizePrefs;
	public final long maxFileSize;

	public RollingFileStore(QueueConfig config, EventStore prefs) {
		super(config);
		sizePrefs = prefs;
		long clampedSize = Math.max(config.getMaxFileSize(), 1024L);
		// Clamped to 1 KiB..100 MiB, so a configured 500 becomes 1024.
		clampedSize = Math.min(clampedSize, 100 * 1024 * 1024L);
		maxFileSize = clampedSize;
	}

	@Override
	public void prepare() {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
			}
			outputStream = null;
		}
	}

	@Override
	public void uploadPayload(LoadTask loadTask, boolean discardFailed, FileWriteTask.Callback callback) {
		QueuedFile current = currentTask;
		boolean needsRotation = false;
		if (current != null) {
			long currentSize = current.size;
			// Rotation needs the size to be strictly greater, so a file exactly at the limit still
			// takes one more write.
			if (currentSize > maxFileSize) {
				needsRotation = true;
			}
		}
		if (needsRotation) {
			// The stream is closed first so the reuse check below opens a fresh stream for the new
			// file.
			if (config.closeBetweenUploads) {
				prepare();
			}
			QueuedFile previous = currentTask;
			QueuedFile rotated = new QueuedFile(previous.file, previous.name, previous.size, previous.lastModified);
			notifyDependents(rotated);
		}
		// a new file is started when there is none yet or the current one was rotated
		if (current == null || needsRotation) {
			long time = System.currentTimeMillis();
			File tempFile = createTempFile();
			currentTask = new QueuedFile(tempFile, tempFile.getName(), 0L, time);
			EventStore prefs = sizePrefs;
			prefs.editor.putLong(prefs.key, time).apply();
		}
		// With closeBetweenUploads set, an open stream is handed straight to the callback without
		// a new write task.
		if (config.closeBetweenUploads && outputStream != null) {
			if (callback != null) {
				callback.onOpened(outputStream);
			}
			return;
		}
		FileWriteTask writeTask = new FileWriteTask(currentTask.file, true, new FileWriteTask.Callback() {
			@Override
			public void onOpened(FileOutputStream stream) {
				outputStream = stream;
				if (callback != null) {
					callback.onOpened(stream);
				}
			}
		});
		writeTask.execute(loadTask, discardFailed, new Void[0]);
	}

	@Override
	public void onUploadFinished(boolean success, long bytesWritten, Exception error) {
		// Without closeBetweenUploads, the stream is closed after every write.
		if (config.closeBetweenUploads == false) {
			prepare();
		}
		if (success == false) {
			return;
		}
		// The size grows only on success, and uploadPayload compares this running total against
		// maxFileSize.
		QueuedFile result = currentTask;
		result.size = result.size + bytesWritten;
		currentTask.lastModified = System.currentTimeMillis();
	}

	@Override
	public long computeDelay() {
		EventStore prefs = sizePrefs;
		SharedPreferences preferences = prefs.prefs;
		long defaultDelay = prefs.defaultValue;
		long value = preferences.getLong(prefs.key, defaultDelay);
		return value;
	}
}
