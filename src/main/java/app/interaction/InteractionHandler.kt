/*
 * Each onEvent stores a new coroutine in countdownJob that waits 300 ms, logs, and then cancels
 * the job held in that field. isJobFinished reports whether the stored job has ended.
 */
package app.interaction

import android.os.Handler
import app.logging.AppLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Starts a short countdown job on each interaction event.
 */
class InteractionHandler {

    private val tag: String = InteractionHandler::class.java.simpleName

    private val handler by lazy { Handler() }

    var countdownJob: Job? = null

    fun onEvent() {
        AppLogger.debug(
            tag,
            "onEvent"
        )
        handler.toString()
        countdownJob = GlobalScope.launch {
            delay(300L)
            AppLogger.debug(
                tag,
                "startInteractionBlock"
            )
            AppLogger.verbose(
                tag,
                "interruptCurrentCountdown"
            )
            // This reads the shared field, so it acts on whichever job onEvent stored last, which
            // may be newer than the one running here.
            if (countdownJob?.isActive == true) {
                AppLogger.verbose(
                    tag,
                    "interruptCurrentCountdown cancel"
                )
                countdownJob?.cancel()
            }
        }
    }
    fun isJobFinished(): Boolean{
        // A null job means onEvent never ran, and a cancelled job counts as finished even while it
        // is still winding down.
        return if (countdownJob == null) {
            true
        } else countdownJob!!.isCompleted || countdownJob!!.isCancelled
    }


}
