/*
 * Locks the drawers at once, then unlocks them 500 ms later from a coroutine. Both changes are
 * posted through one shared handler, and each new call cancels any pending unlock first.
 */
package app.about

import android.os.Handler
import app.logging.AppLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Locks the navigation drawers and unlocks them again after a short delay.
 */
object AboutDrawerCloseLock {

    private var countdownJob: Job? = null
    private val tag: String = "m2"
    private val handler by lazy { Handler() }

    @JvmStatic
    fun lockAndStartCountdown() {
        AppLogger.debug(
            tag,
            "lockAndStartCountdown"
        )
        AppLogger.debug(tag, "lockNow")
        // Cancelling the older job first means repeated calls restart the 500 ms window, so an
        // earlier timer cannot unlock the drawers.
        interruptCountdown()
        handler.post(LockNavigationRunnable)
        countdownJob = GlobalScope.launch {
            delay(500L)
            AppLogger.debug(tag, "Drawer unlocking, no input")
            AppLogger.debug(tag, "unlockNow")
            interruptCountdown()
            handler.post(UnlockNavigationRunnable)
        }
    }

    fun interruptCountdown() {
        AppLogger.verbose(tag, "interruptCurrentCountdown")
        if (countdownJob?.isActive == true) {
            AppLogger.verbose(tag, "interruptCurrentCountdown cancel")
            countdownJob?.cancel()
        }
    }

}
