package app.about

import app.home.ui.HomeNavigator
import app.startup.NavigationInstanceHolder

object UnlockNavigationRunnable : Runnable {
    override fun run() {
        try {
            (NavigationInstanceHolder.getInstance().config as HomeNavigator)
                .setRightDrawerLockedOpen(false)
            (NavigationInstanceHolder.getInstance().config as HomeNavigator)
                .setLeftDrawerLockedClosed(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
