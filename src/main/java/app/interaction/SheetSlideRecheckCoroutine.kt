/*
 * Waits 300 ms, logs the recheck, cancels any other active countdown job stored on
 * StationSheetPositionCorrectionTimer, then records the sheet's top on the main thread.
 */
package app.interaction

import android.widget.RelativeLayout
import app.logging.AppLogger
import app.recents.RecentsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SheetSlideRecheckCoroutine(
    private val layout: RelativeLayout,
    private val timer: RecentsViewModel
) {
    suspend fun run(){
        // Cancelling this coroutine during the wait throws here, so nothing is logged, cancelled
        // or recorded.
        delay(300L)
        AppLogger.debug(
            StationSheetPositionCorrectionTimer.tag,
            "Sheet slide recheck"
        )
        AppLogger.debug(
            StationSheetPositionCorrectionTimer.tag,
            "check slide now"
        )
        AppLogger.verbose(
            StationSheetPositionCorrectionTimer.tag,
            "interruptCurrentCountdown"
        )
        // The identity test stops a coroutine from cancelling itself when its own job is the
        // stored countdownJob.
        if (StationSheetPositionCorrectionTimer.countdownJob?.isActive == true &&
            StationSheetPositionCorrectionTimer.countdownJob !== currentCoroutineContext()[Job]
        ) {
            AppLogger.verbose(
                StationSheetPositionCorrectionTimer.tag,
                "interruptCurrentCountdown cancel"
            )
            StationSheetPositionCorrectionTimer.countdownJob?.cancel()
        }
        // Switches to the main thread before the layout's position is read.
        withContext(Dispatchers.Main){
            SheetPositionCheckCoroutine(timer = timer, layout = layout).run()
        }

    }
}
