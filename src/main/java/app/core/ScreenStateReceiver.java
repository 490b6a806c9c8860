/*
 * Tracks whether the screen is on from screen on and off broadcasts and forwards that state to
 * every registered listener.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ScreenStateReceiver extends BroadcastReceiver
{
    public static ScreenStateReceiver instance;
    /**
     * Static and starting true, so all instances share it and it reads as on before any broadcast
     * arrives.
     */
    public static boolean screenOn = true;
    public final ArrayList<ScreenStateListener> listeners = new ArrayList<>();

    public interface ScreenStateListener
    {
        void onScreenChanged(boolean screenOn);
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent)
    {
        if (intent != null && intent.getAction() != null)
        {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
            {
                screenOn = false;
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            {
                screenOn = true;
            }

            // Listeners are called for any non-null action, receiving the unchanged state when the
            // action is neither screen on nor off.
            for (ScreenStateListener listener : listeners)
            {
                listener.onScreenChanged(screenOn);
            }
        }
    }
}
