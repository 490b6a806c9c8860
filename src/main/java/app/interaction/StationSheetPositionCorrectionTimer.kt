package app.interaction

import android.os.Handler
import android.widget.RelativeLayout
import app.recents.RecentsViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object StationSheetPositionCorrectionTimer {
    @JvmField
    val tag: String = "e"
    @JvmStatic
    val handler by lazy { Handler() }
    @JvmField
    var countdownJob : Job? = null

    /** Starts a [SheetSlideRecheckCoroutine] for the station sheet (for Java callers); keep the job in [countdownJob]. */
    @JvmStatic
    fun launchRecheck(layout: RelativeLayout, timer: RecentsViewModel): Job =
        GlobalScope.launch { SheetSlideRecheckCoroutine(layout, timer).run() }

}
