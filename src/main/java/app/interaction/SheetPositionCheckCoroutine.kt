/*
 * Copies the layout's top coordinate into the view model's sheet-top value.
 */
package app.interaction

import android.widget.RelativeLayout
import app.recents.RecentsViewModel

class SheetPositionCheckCoroutine(
    private val timer: RecentsViewModel,
    private val layout: RelativeLayout
) {
    fun run(){
        try {
            timer.getStationSheetTop().value = layout.top
        }
        catch (e:Exception){
            // Any failure is printed and swallowed, so callers never see it.
            e.printStackTrace()
        }
    }
}
