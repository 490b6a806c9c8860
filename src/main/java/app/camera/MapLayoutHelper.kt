/*
 * Positions and shows or hides the map's floating cards and buttons from panel geometry and state
 * read from a RecentsViewModel and a RouteViewModel, and counts map taps for the tooltip. The
 * position methods share one rule: the bottom margin is the distance from a panel's top to the
 * value getStopCount gives (used as view height), capped at half that height, plus
 * vertical_margin, and never below the nav bar height. Every method is @JvmStatic so Java callers
 * can reach it without the object instance. updateGetHereTime hands the arrival lookup to a
 * coroutine in GlobalScope rather than working it out itself.
 */
package app.camera

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.cluster.Cluster
import app.debug.tooltip.MapController
import app.location.LocationHelper
import app.logging.AppLogger
import app.recents.RecentsViewModel
import app.recents.RouteViewModel
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import uk.co.mxdata.washingtonmetro.R
import java.util.ArrayList
import java.util.Collections
import kotlin.math.roundToInt

object MapLayoutHelper {

    /**
     * Log tag used by every debug line in this object.
     */
    const val TAG = "l2"


    /**
     * Dismisses the current tooltip before updating the counters, then shows the tooltip again
     * from both view models.
     */
    @JvmStatic
    fun handlePinTapTooltipTrigger(activity: Activity, networkViewModel: RouteViewModel, sharedViewModel: RecentsViewModel) {
        AppLogger.debug(TAG, "handlePinTapTooltipTrigger")
        MapController.instance().dismissTooltip(activity)
        val controller = MapController.instance()
        val fromSelected = networkViewModel.fromName != null
        val toSelected = networkViewModel.toName != null
        // Count map taps and remember once both ends of a route have been chosen
        val preferences = controller.preferences
        if (preferences != null) {
            // The count is read with a default of 0, so the first tap stores 1; nothing is counted
            // when preferences is null, but the tooltip is still shown.
            preferences.edit().putInt("map_tapped_count", controller.preferences.getInt("map_tapped_count", 0) + 1).apply()
            if (fromSelected && toSelected) {
                controller.preferences.edit().putBoolean("two_stations_selected", true).apply()
            }
        }
        MapController.instance().showTooltip(sharedViewModel, networkViewModel)
    }

    @JvmStatic
    fun fadeOutRouteGoButton(routeGoButton: MaterialCardView, sharedViewModel: RecentsViewModel, res: Resources) {
        // The fade-out runs only when the route sheet state is exactly 5 and the card is not
        // already GONE; a null state skips it. HideCardRunnable runs once the short
        // platform-length fade ends.
        if (sharedViewModel.getRouteSheetState().value != null && sharedViewModel.getRouteSheetState().value == 5 &&
            routeGoButton.visibility != View.GONE
        ) {
            routeGoButton.animate()
                .alpha(0f)
                .setDuration(res.getInteger(android.R.integer.config_shortAnimTime).toLong())
                .withEndAction(HideCardRunnable(routeGoButton))
        }
    }

    @JvmStatic
    fun updateRouteGoButtonPosition(res: Resources, sharedViewModel: RecentsViewModel, networkViewModel: RouteViewModel, routeGoButton: MaterialCardView, getHereButton: MaterialCardView) {
        // Both values are dereferenced with !!, so they must be set before this is called or it
        // throws NullPointerException.
        val gap = sharedViewModel.getRouteSheetTop().value!!
        val viewHeight = sharedViewModel.getStopCount().value!!
        val slideHeight = viewHeight - gap
        // Example: height 2000 and sheet top 1200 give slide 800 and margin 800 plus
        // vertical_margin; sheet top 800 gives slide 1200, above 1000, so the margin becomes 1000
        // plus vertical_margin.
        var bottomMargin = slideHeight + res.getDimensionPixelSize(R.dimen.vertical_margin)
        // The panel never pushes the button above half of the screen
        if (slideHeight > 0.5f * viewHeight) {
            bottomMargin = ((0.5f * viewHeight) + res.getDimensionPixelSize(R.dimen.vertical_margin)).roundToInt()
        }
        // A nav bar taller than the computed margin wins, so the button stays above it.
        if (sharedViewModel.getNavBarHeight().value != null &&
            bottomMargin < (sharedViewModel.getNavBarHeight().value!!)) {
            bottomMargin = sharedViewModel.getNavBarHeight().value!!
        }
        // Repositioning happens only while the route sheet state is not 5, and a null state counts
        // as not 5. In that branch getHereButton is always hidden, whatever the route result.
        if (sharedViewModel.getRouteSheetState().value == null || sharedViewModel.getRouteSheetState().value != 5) {
            val routeGoButtonParams = routeGoButton.layoutParams as RelativeLayout.LayoutParams
            routeGoButtonParams.bottomMargin = bottomMargin
            routeGoButton.layoutParams = routeGoButtonParams
            // The fade-in needs a card that is not visible and a route result whose isValid() is
            // true. INVISIBLE keeps its layout space while alpha rises.
            if (routeGoButton.visibility != View.VISIBLE && networkViewModel.getRouteResult().value != null) {
                if ((networkViewModel.getRouteResult().value!!).isValid()) {
                    routeGoButton.visibility = View.INVISIBLE
                    routeGoButton.animate()
                        .alpha(1f)
                        .setDuration(res.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                        .withEndAction(ShowCardRunnable(routeGoButton))
                }
            }
            getHereButton.visibility = View.GONE
        }
    }
    @JvmStatic
    fun updateGetHereTime(getHereTimeText: TextView, nearestCluster: String, context: Context, networkViewModel: RouteViewModel, sharedViewModel: RecentsViewModel, getHereButton: MaterialCardView) {
        // With no from name the selection's to cluster is used, otherwise its from cluster; with
        // no selection, current stays null.
        var current: Cluster? = null
        if (networkViewModel.fromName == null) {
            if (networkViewModel.getSelection().value != null) {
                current = networkViewModel.getSelection().value!!.to
            }
        } else {
            if (networkViewModel.getSelection().value != null) {
                current = networkViewModel.getSelection().value!!.from
            }
        }
        AppLogger.debug(TAG, "nearest is [$nearestCluster] current is [$current]")
        // Without location permission or with location turned off, the time text is hidden. A null
        // current or an empty nearestCluster changes nothing.
        if (!LocationHelper.get(context).hasLocationPermission(context) ||
            !LocationHelper.get(context).isLocationEnabled(context)) {
            getHereTimeText.visibility = View.GONE
        } else if (current != null && nearestCluster.isNotEmpty()) {
            // GetHereArrivalJob runs in GlobalScope, so it keeps going after this method returns.
            GlobalScope.launch {
                GetHereArrivalJob(networkViewModel, nearestCluster, current, getHereButton, sharedViewModel, getHereTimeText, context).invoke(this)
            }
        }
    }

    @JvmStatic
    fun hideGetHereButton(getHereButton: MaterialCardView, sharedViewModel: RecentsViewModel, res: Resources) {
        // Hides the card only when the station sheet state is exactly 5; res is not read.
        if (sharedViewModel.getStationSheetState().value != null && sharedViewModel.getStationSheetState().value == 5 &&
            getHereButton.visibility != View.GONE) {
            getHereButton.visibility = View.GONE
        }
    }

    @JvmStatic
    fun handleStationSlide(res: Resources, sharedViewModel: RecentsViewModel, getHereButton: MaterialCardView, geomap: Boolean) {
        // Same !! precondition as the route method: the station sheet top and view height must
        // already be set.
        val gap = sharedViewModel.getStationSheetTop().value!!
        val viewHeight = sharedViewModel.getStopCount().value!!
        AppLogger.debug(TAG, "handleStationSlide with slideTop[$gap] viewHeight[($viewHeight] geomap[$geomap]")
        val slideHeight = viewHeight - gap
        var bottomMargin = slideHeight + res.getDimensionPixelSize(R.dimen.vertical_margin)
        // Same half-height cap and nav bar floor as updateRouteGoButtonPosition, applied to the
        // station sheet.
        if (slideHeight > 0.5f * viewHeight) {
            bottomMargin = (0.5f * viewHeight + res.getDimensionPixelSize(R.dimen.vertical_margin)).roundToInt()
        }
        if (sharedViewModel.getNavBarHeight().value != null &&
            bottomMargin < sharedViewModel.getNavBarHeight().value!!) {
            bottomMargin = sharedViewModel.getNavBarHeight().value!!
        }
        // && binds tighter than ||, so the card is hidden when the state is 5, when it is 2, or
        // when the active fragment is not "station", including when that is null.
        if (sharedViewModel.getStationSheetState().value != null && sharedViewModel.getStationSheetState().value == 5 ||
            (sharedViewModel.getStationSheetState().value != null && sharedViewModel.getStationSheetState().value == 2) ||
            "station" != sharedViewModel.getActiveFragment().value) {
            getHereButton.visibility = View.GONE
        } else {
            AppLogger.debug(TAG, "station slide get here button state [${sharedViewModel.getStationSheetState().value}]")
            val getHereButtonParams = getHereButton.layoutParams as RelativeLayout.LayoutParams
            getHereButtonParams.bottomMargin = bottomMargin
            getHereButton.layoutParams = getHereButtonParams
            // Only a card that is not yet visible is faded in, with ShowCardDelayedRunnable as the
            // end action; a visible one only gets the new margin.
            if (getHereButton.visibility != View.VISIBLE) {
                getHereButton.visibility = View.INVISIBLE
                getHereButton.animate()
                    .alpha(1f)
                    .setDuration(res.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                    .withEndAction(ShowCardDelayedRunnable(getHereButton))
            }
        }
    }

    @JvmStatic
    fun updateMapSwitchButtonPosition(res: Resources, sharedViewModel: RecentsViewModel, mapSwitchButton: FloatingActionButton, getHereButton: MaterialCardView) {
        val viewHeight = sharedViewModel.getStopCount().value!!
        // Only the view height is required here; a sheet top that is null or not positive is left
        // out of the list.
        val stationHeight = sharedViewModel.getStationSheetTop().value
        val routeHeight = sharedViewModel.getRouteSheetTop().value
        val hereHeight = sharedViewModel.getStepThroughSheetTop().value

        val positions: MutableList<Int> = ArrayList<Int>()
        if (stationHeight != null && stationHeight > 0) {
            positions.add(stationHeight)
        }
        if (routeHeight != null && routeHeight > 0) {
            positions.add(routeHeight)
        }
        if (hereHeight != null && hereHeight > 0) {
            positions.add(hereHeight)
        }

        // Follow the highest open panel, or the screen bottom when none is open
        var gap = viewHeight

        if (positions.size > 0) {
            // The smallest top is the highest panel on screen. Example: station top 1400 and route
            // top 1200 give gap 1200, so with height 2000 the margin is 800.
            gap = Collections.min(positions)
        }

        var bottomMargin = viewHeight - gap
        // The clamp is applied before vertical_margin is added: a top of 600 with height 2000
        // gives 1400, cut to 1000. A gap beyond the view height would go negative, so it becomes
        // 0.
        if (bottomMargin > viewHeight * 0.5f) {
            bottomMargin = (viewHeight * 0.5f).roundToInt()
        } else if (bottomMargin < 0) {
            bottomMargin = 0
        }
        bottomMargin += res.getDimensionPixelSize(R.dimen.vertical_margin)
        if (sharedViewModel.getNavBarHeight().value != null &&
            bottomMargin < sharedViewModel.getNavBarHeight().value!!) {
            bottomMargin = sharedViewModel.getNavBarHeight().value!!
        }
        val mapSwitchButtonParams = mapSwitchButton.layoutParams as RelativeLayout.LayoutParams
        mapSwitchButtonParams.bottomMargin = bottomMargin
        mapSwitchButton.layoutParams = mapSwitchButtonParams
        // getHereButton keeps its visibility only when the station sheet state is not 5 and
        // "station" is the active fragment; in every other case it is hidden.
        if ((sharedViewModel.getStationSheetState().value == null || sharedViewModel.getStationSheetState().value != 5) &&
            "station" == sharedViewModel.getActiveFragment().value) {
            return
        }
        getHereButton.visibility = View.GONE
    }
}
