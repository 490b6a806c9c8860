/*
 * Defers Runnables until instance is set to a Startup whose config is not null. Until then
 * runWhenReady queues them in pending; after that it runs them at once on the caller's thread. The
 * constructor does not assign instance, and this class never runs or clears the pending list
 * itself.
 */
package app.startup;

import app.layout.ViewLayout;

import java.util.ArrayList;
import java.util.List;

public class Startup {
    public static Startup instance = null;
    public static List<Runnable> pending = new ArrayList<>();
    public final ViewLayout config;

    public Startup(ViewLayout config) {
        this.config = config;
    }

    public static Startup getInstance() {
        return instance;
    }

    public static void runWhenReady(Runnable runnable) {
        if (instance == null || instance.config == null) {
            pending.add(runnable);
        } else {
            runnable.run();
        }
    }

    public ViewLayout getConfig() {
        return this.config;
    }

}
