package app.interaction

import android.os.Handler
import kotlinx.coroutines.Job

object StationSheetPositionCorrectionTimer {
    val tag: String = "e"
    private val handler by lazy { Handler() }
    var countdownJob : Job? = null

}
