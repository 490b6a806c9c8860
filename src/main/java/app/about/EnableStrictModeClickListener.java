package app.about;

import android.os.StrictMode;
import android.view.View;

/**
 * Turns on StrictMode for the main thread and the VM: every violation is logged.
 */
public final class EnableStrictModeClickListener implements View.OnClickListener {
    public static final EnableStrictModeClickListener INSTANCE = new EnableStrictModeClickListener();

    @Override
    public void onClick(View v) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }
}
