/*
 * Writes each payload into its own new temp file. The stream is closed after the write, and on
 * success the finished file is passed to notifyDependents. computeDelay always returns 0.
 */
package com.ogury.analytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SingleFileStore extends AbstractUploadQueue {

	public FileOutputStream outputStream;

	public SingleFileStore(QueueConfig config) {
		super(config);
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
		File tempFile = createTempFile();
		long time = System.currentTimeMillis();
		String name = tempFile.getName();
		currentTask = new QueuedFile(tempFile, name, 0L, time);
		FileWriteTask task = new FileWriteTask(currentTask.file, false, new FileWriteTask.Callback() {
			@Override
			public void onOpened(FileOutputStream stream) {
				SingleFileStore.this.outputStream = stream;
				if (callback != null) {
					callback.onOpened(stream);
				}
			}
		});
		task.execute(loadTask, discardFailed, new Void[0]);
	}

	@Override
	public void onUploadFinished(boolean success, long bytesWritten, Exception error) {
		// The stream is closed even on failure, so no file stays open between payloads.
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
			}
			outputStream = null;
		}
		// A failed write is not passed on, and currentTask stays until the next payload replaces
		// it.
		if (success == false) {
			return;
		}
		notifyDependents(currentTask);
	}

	@Override
	public long computeDelay() {
		return 0L;
	}
}
