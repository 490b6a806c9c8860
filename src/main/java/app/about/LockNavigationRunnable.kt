/*
 * Locks the home navigator's right drawer open and its left drawer closed. A failed cast or call
 * is only printed, not rethrown.
 */
package app.about

import app.home.ui.HomeNavigator
import app.startup.Startup

object LockNavigationRunnable : Runnable {
    override fun run() {
        try {
            (Startup.getInstance().config as HomeNavigator)
                .setRightDrawerLockedOpen(true)
            (Startup.getInstance().config as HomeNavigator)
                .setLeftDrawerLockedClosed(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
