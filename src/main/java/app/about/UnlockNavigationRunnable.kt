/*
 * Clears both drawer locks that the lock runnable sets, using the same navigator cast. Any
 * exception is printed and swallowed.
 */
package app.about

import app.home.ui.HomeNavigator
import app.startup.Startup

object UnlockNavigationRunnable : Runnable {
    override fun run() {
        try {
            (Startup.getInstance().config as HomeNavigator)
                .setRightDrawerLockedOpen(false)
            (Startup.getInstance().config as HomeNavigator)
                .setLeftDrawerLockedClosed(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
