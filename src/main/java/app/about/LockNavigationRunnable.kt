package app.about

import app.home.ui.HomeNavigator
import app.startup.NavigationInstanceHolder

object LockNavigationRunnable : Runnable {
    override fun run() {
        try {
            (NavigationInstanceHolder.getInstance().config as HomeNavigator)
                .setRightDrawerLockedOpen(true)
            (NavigationInstanceHolder.getInstance().config as HomeNavigator)
                .setLeftDrawerLockedClosed(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
