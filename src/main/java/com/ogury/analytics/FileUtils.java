package com.ogury.analytics;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {


    /**
     * An interface that allows APIs to handle the asynchronous result of deleting files
     * in {@link #execute(LoadTask, boolean, File, DeleteCallback)}.
     */
    public interface DeleteCallback {

    }

    /**
     * An operation that allows deleting files.
     */
    public static class DeleteTask extends BackgroundTask<Void, Void> {
        public File file;
        public DeleteCallback callback;
        public boolean contentsOnly;
        public DeleteTask(File file, boolean contentsOnly, DeleteCallback callback) {
            this.file = file;
            this.callback = callback;
            this.contentsOnly = contentsOnly;
        }

        @Override
        public void onPostExecute(Void result) {
            if (callback != null) {
                AnalyticsStorage.ListenerWrapper wrapper = (AnalyticsStorage.ListenerWrapper) callback;
                if (wrapper.listener != null) {
                    wrapper.listener.onDeleted();
                }
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (contentsOnly) {
                if (file != null && file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File child : files) {
                            delete(child);
                        }
                    }
                }
            } else
                delete(file);
            return null;
        }
    }

    /**
     * A helper method for asynchronously delete files.
     * @param callback A callback to receive the result of the operation.
     */
    public static void execute(
            LoadTask loadTask, boolean contentsOnly, File sourceFile,
            final DeleteCallback callback) {
        DeleteTask task = new DeleteTask(sourceFile, false, callback);
        task.execute(loadTask, contentsOnly, new Void[0]);
    }


    /**
     * Delete a file and all the files it contains.
     *
     * @param file the file to delete
     */
    public static void delete(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        delete(child);
                    }
                }
            }
            file.delete();
        }
    }



    /**
     * A callback to receive the result of a {@link FreeSpaceTask}.
     */
    public interface FreeSpaceCallback {

    }

    /**
     * An operation that allows getting the free space on a file system volume.
     */
    public static class FreeSpaceTask extends BackgroundTask<Void, Void> {
        public File file;
        public long freeSpace;
        public FreeSpaceCallback callback;

        public FreeSpaceTask(File file, FreeSpaceCallback callback) {
            this.file = file;
            freeSpace = 0;
            this.callback = callback;

        }

        @Override
        public void onPostExecute(Void result) {
            long freeSpace = this.freeSpace;
            FreeSpaceCallback callback = this.callback;
            if (callback != null) {
                AbstractUploadQueue.LoadCallback uploadCallback = (AbstractUploadQueue.LoadCallback) callback;
                AbstractUploadQueue uploadQueue = uploadCallback.queue;
                LoadRequest request = uploadCallback.request;
                // at least 10 MB of free space is required
                if (freeSpace < 10485760L) {
                    uploadQueue.reportResult(request, false, new CacheException(), 0);
                } else {
                    try {
                        uploadQueue.uploadPayload(request.task, false, new CopyTask(uploadQueue, request));
                    } catch (UploadException e) {
                        uploadQueue.reportResult(request, false, e, 0);
                    }
                }
            }
        }

        @Override
        public Void doInBackground(Void... empty) {
            this.freeSpace = getFreeSpace(file);
            return null;
        }
    }

    /**
     * Returns the size of the free space of a filesystem volume.
     *
     * @param folder the folder to consider
     * @return the size of the free space, or -1 if the folder does not exist
     */
    public static long getFreeSpace(File folder) {
        long freeSpace = -1;
        if (folder != null && folder.exists()) {
            final StatFs stat = new StatFs(folder.getAbsolutePath());
            freeSpace = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
        }
        return freeSpace;
    }

    /**
     * Copies a file, or a directory and everything it contains.
     *
     * @param srcFile the file to copy
     * @param destFile the destination
     */

    public static void copy(File srcFile, File destFile) throws IOException {
        if (srcFile == null || !srcFile.exists() || destFile == null) {
            return;
        }
        if (srcFile.isDirectory()) {
            if (destFile.exists() || destFile.mkdirs()) {
                for (String child : srcFile.list()) {
                    copy(new File(srcFile, child), new File(destFile, child));
                }
            }
        } else {
            NotificationFlags.copyStreams(new FileInputStream(srcFile),
                    new FileOutputStream(destFile), true, true);
        }
    }

    /**
     * Ensure that a directory exists and throw a FileNotFoundException if it cannot be created.
     * @param directory the directory to consider
     */
    public static void ensureDirectory(File directory) throws FileNotFoundException {
        if (directory == null) {
            throw new FileNotFoundException();
        }
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new FileNotFoundException();
            }
        }
    }
}
