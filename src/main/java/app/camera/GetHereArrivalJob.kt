/*
 * Computes a route from the named station to the selected cluster as a suspending job. On the main
 * thread it then writes the journey time in minutes into the arrival text, but only while the
 * "station" fragment is active and the card is visible. If computing the route or updating the
 * view throws, the exception is printed and the text is left as it was.
 */
package app.camera

import android.content.Context
import android.view.View
import android.widget.TextView
import app.cluster.Cluster
import app.recents.RecentsViewModel
import app.recents.RouteViewModel
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uk.co.mxdata.washingtonmetro.R

class GetHereArrivalJob(
    private val networkViewModel: RouteViewModel,
    private val stationName: String,
    private val selectedStation: Cluster,
    private val card: MaterialCardView,
    private val sharedViewModel: RecentsViewModel,
    private val arrivalText: TextView,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val journey = networkViewModel.computeRoute(
                Cluster(stationName),
                selectedStation
            )

            // Views may only be changed on the UI thread, so the update is switched to the main
            // dispatcher after the route is computed.
            withContext(Dispatchers.Main) {
                // Only update while the station screen still shows the card
                if ("station" == sharedViewModel.getActiveFragment().value && card.visibility == View.VISIBLE) {
                    val mins = journey.durationMins
                    // A zero-minute journey hides the text. The string is still set, so it would
                    // show "0" if the view were made visible again.
                    arrivalText.visibility = if (mins == 0) View.GONE else View.VISIBLE
                    arrivalText.text = context.getString(R.string.in_x_mins, mins)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
