/*
 * Holds the storage used by the tracker. It opens a private SharedPreferences file on first use
 * and caches reads of an id, a token and an opt-in flag. It also builds fixed File locations under
 * the no-backup directory for the pending, archive, queue, config and error files. getPreferences
 * and getEditor create their objects on first use, and every cached getter goes through
 * getPreferences, so the context given to the constructor must be non-null before any of them
 * runs. A ConfigListener set by a caller receives configuration through dispatchConfig, and
 * sendRequest runs a LoadTask against the pending file and reports back through a callback.
 */
package com.ogury.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ogury.analytics.internal.SdkType;

import java.io.File;

public class AnalyticsStorage {

    public static final String PREFS_NAME = StorageStrings.PREFS_NAME;
    public static final String PENDING_FILE_NAME = StorageStrings.PENDING_FILE_NAME;
    public static final String ARCHIVE_FILE_NAME = StorageStrings.ARCHIVE_FILE_NAME;
    public static final String QUEUE_FILE_NAME = StorageStrings.QUEUE_FILE_NAME;
    public static final String CONFIG_FILE_NAME = StorageStrings.CONFIG_FILE_NAME;
    public static final String ERROR_FILE_NAME = StorageStrings.ERROR_FILE_NAME;
    public static final String TOKEN_KEY = StorageStrings.TOKEN_KEY;
    public static final String ID_KEY = StorageStrings.ID_KEY;
    public static final String OPT_IN_KEY = StorageStrings.OPT_IN_KEY;
    public static final String USER_KEY = StorageStrings.USER_KEY;
    public static final String SESSION_KEY = StorageStrings.SESSION_KEY;
    public static final String APP_KEY = StorageStrings.APP_KEY;
    public static final String LIBRARY_NAME = LibraryInfo.NAME;
    public static final String LIBRARY_VERSION = LibraryInfo.VERSION;

    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public ConfigListener listener;
    /**
     * Configuration already loaded. AnalyticsTracker.requestConfig answers listeners straight from
     * it when it is non-null, and sendRequest clears it before each run.
     */
    public AdRequest pendingConfig;

    /**
     * Cache for ID_KEY. An empty cached string counts as unset and is read again on the next call.
     */
    public String cachedValue;
    public String cachedToken;
    /**
     * Boxed so that null means not yet read; isEnabled reads preferences only while it is null.
     */
    public Boolean cachedOptIn;
    public Boolean cachedEnabled;
    public SdkType sdkType;

    public static String getSdkVersion() {
        return "5.0.5";
    }

    public interface ConfigListener {
        void onConfigLoaded(AdRequest config);
    }

    public interface RequestCallback {
    }

    public AnalyticsStorage(Context context) {
        this.context = context;
    }

    /**
     * Returns "" when ID_KEY was never written. Otherwise it returns the cached string, reading
     * preferences again only while the cache is null or empty.
     */
    public String getStoredValue() {
        if (getPreferences().contains(ID_KEY)) {
            if (cachedValue == null || cachedValue.isEmpty()) {
                cachedValue = getPreferences().getString(ID_KEY, "");
            }
            return cachedValue;
        }
        return "";
    }

    /**
     * A missing OPT_IN_KEY reads as disabled. The stored flag is read once and then served from
     * cachedOptIn.
     */
    public boolean isEnabled() {
        if (getPreferences().contains(OPT_IN_KEY)) {
            if (cachedOptIn == null) {
                cachedOptIn = getPreferences().getBoolean(OPT_IN_KEY, false);
            }
            return cachedOptIn;
        }
        return false;
    }

    /**
     * Unlike getStoredValue, this returns whatever cachedToken holds when TOKEN_KEY is absent,
     * which is null unless it was set elsewhere.
     */
    public String getStoredToken() {
        if (getPreferences().contains(TOKEN_KEY)) {
            if (cachedToken == null || cachedToken.isEmpty()) {
                cachedToken = getPreferences().getString(TOKEN_KEY, "");
            }
        }
        return cachedToken;
    }

    /**
     * Builds the SdkType from the context on the first call and reuses it afterwards.
     */
    public int getSdkType() {
        if (sdkType == null) {
            sdkType = new SdkType(context);
        }
        return sdkType.getType();
    }

    public static int getSdkVersionCode() {
        return 40032;
    }

    /**
     * One editor is shared by all callers of this instance, so edits staged by different callers
     * land in the same commit or apply.
     */
    public final SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }

    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Each call makes a new File object pointing into the no-backup directory; nothing is created
     * on disk here.
     */
    public File getQueueFile() {
        return new File(context.getNoBackupFilesDir(), QUEUE_FILE_NAME);
    }

    public File getPendingFile() {
        return new File(context.getNoBackupFilesDir(), PENDING_FILE_NAME);
    }

    public File getArchiveFile() {
        return new File(context.getNoBackupFilesDir(), ARCHIVE_FILE_NAME);
    }

    public File getConfigFile() {
        return new File(context.getNoBackupFilesDir(), CONFIG_FILE_NAME);
    }

    public File getErrorFile() {
        return new File(context.getNoBackupFilesDir(), ERROR_FILE_NAME);
    }

    /**
     * Does nothing when no listener has been set.
     */
    public final void dispatchConfig(AdRequest config) {
        if (listener != null) {
            listener.onConfigLoaded(config);
        }
    }

    /**
     * Clears pendingConfig first, so the next requestConfig loads again, then runs the task
     * against the pending file. Completion, error reporting and a thrown UploadException each end
     * in the same callback notification when a callback is given.
     */
    public void sendRequest(LoadTask task, boolean isConfig, final RequestCallback callback) {
        try {
            if (false) {
                throw (UploadException) null;
            }
            pendingConfig = null;
            FileUtils.execute(task, isConfig, getPendingFile(), new FileUtils.DeleteCallback() {
                @Override
                public void onError(UploadException exception) {
                    if (callback != null) {
                        ((SentCallback) callback).onSent();
                    }
                }

                @Override
                public void onDelete() {
                    if (callback != null) {
                        ((SentCallback) callback).onSent();
                    }
                }
            });
        } catch (UploadException exception) {
            if (callback != null) {
                ((SentCallback) callback).onSent();
            }
        }
    }
}
