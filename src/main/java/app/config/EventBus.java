package app.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's remote configuration: Firebase Remote Config holding the in-app defaults, fetched and activated once.
 * Work handed in before the values are ready runs on the main thread once they are; the listeners are told after a fetch.
 */
public class EventBus {
    public static final String TAG = "EventBus";

    public static int defaultsResId;
    public static boolean debugEnabled;
    public static EventBus instance;

    public FirebaseRemoteConfig remoteConfig;
    public boolean ready;
    public final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    public final List<Runnable> pendingCallbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface EventListener {
        void refresh();
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
            instance.initialise();
        }
        return instance;
    }

    public static EventBus getRemoteConfig() {
        return getInstance();
    }

    public static void log(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public void initialise() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(defaultsResId);
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> onFetched());
    }

    public void onFetched() {
        log("fetched, last fetch [" + getLastFetchTime() + "]");
        ready = true;
        List<Runnable> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (Runnable callback : callbacks) {
            callback.run();
        }
        for (EventListener listener : listeners) {
            listener.refresh();
        }
    }

    /** Runs the work on the main thread once the values are ready. */
    public void register(Runnable work) {
        if (ready) {
            handler.post(work);
        } else {
            pendingCallbacks.add(work);
        }
    }

    public void post(Runnable work) {
        register(work);
    }

    public void submit(Runnable work) {
        register(work);
    }

    public void runWhenReady(Runnable work) {
        register(work);
    }

    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    public long getLong(String key) {
        return remoteConfig.getLong(key);
    }

    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    public double getNumber(String key) {
        return remoteConfig.getDouble(key);
    }

    public long getLastFetchTime() {
        return remoteConfig.getInfo().getFetchTimeMillis();
    }
}
