/*
 * Checks for over-the-air map data updates at most once per backoff window and reports each result
 * to a shared view model's update-available flag and to analytics. checkAndRequestUpdate compares
 * the stored request time with a backoff read from EventBus and, if the window has passed, calls
 * requestMapUpdate. That call stores the current time on a background thread and registers this
 * instance as MapManager's listener. The callbacks write to model, so requestMapUpdate must run
 * before any callback arrives.
 */
package app.comms

import android.content.Context
import android.os.Bundle
import app.logging.AppLogger
import app.map.ota.MapManager
import app.recents.RecentsViewModel
import com.melvovio.analytics.AnalyticsManager
import app.config.EventBus
import kotlin.concurrent.thread
import uk.co.mxdata.washingtonmetro.R

class MapUpdater : MapManager.MapUpdateListener {
    private val TAG = MapUpdater::class.java.name

    /**
     * Assigned only in requestMapUpdate; all three callbacks read it.
     */
    lateinit var model: RecentsViewModel

    override fun onBundleDownloaded() {
        model.getUpdateAvailable().value = true
        val bundle = Bundle()
        bundle.putBoolean("has_new_version", true)
        AnalyticsManager.getInstance().logEventToFirebase("OTA_Check", bundle)
    }

    /**
     * Clears the flag like onNoUpdate but sends no OTA_Check analytics event.
     */
    override fun onError(reason: String) {
        AppLogger.error(TAG, "map Update Failed reason $reason")
        model.getUpdateAvailable().value = false
    }

    override fun onNoUpdate() {
        AppLogger.debug(TAG, "map Update Skipped")
        model.getUpdateAvailable().value = false
        val bundle = Bundle()
        bundle.putBoolean("has_new_version", false)
        AnalyticsManager.getInstance().logEventToFirebase("OTA_Check", bundle)
    }

    fun checkAndRequestUpdate(
        context: Context,
        sharedViewModel: RecentsViewModel
    ) {
        val sharedPrefs = context
            .getSharedPreferences("UPDATE_PREFS", Context.MODE_PRIVATE)
        val lastUpdateTime = sharedPrefs.getLong("UPDATE_TIME", 0L)
        // Seconds become milliseconds, e.g. 3600 gives 3,600,000 ms, so a request made 600,000 ms
        // ago is skipped. With no stored time the default of 0 makes the gap the full current
        // epoch time, so the first check always requests.
        val backoffMs = 1000 * EventBus.getInstance().getLong("ota_update_backoff_seconds")
        if (System.currentTimeMillis() - lastUpdateTime > backoffMs) {
            AppLogger.debug(TAG, "map update not done recently, requesting")
            requestMapUpdate(context, sharedViewModel)
        } else {
            AppLogger.debug(TAG, "map update requested recently, skipping")
        }
    }

    fun requestMapUpdate(
        context: Context,
        sharedViewModel: RecentsViewModel
    ) {
        model = sharedViewModel
        val rid = context.getString(R.string.rid_citydata)
        val url = CommsHelper.buildUrl(context, rid)
        AppLogger.debug(TAG, "Checking for map update at $url")

        // remember when the update was requested, used for the backoff check
        thread {
            val sharedPrefs = context
                .getSharedPreferences("UPDATE_PREFS", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            editor.putLong("UPDATE_TIME", System.currentTimeMillis())
            editor.apply()
        }

        // Starts without waiting for the time write above to finish, with this instance receiving
        // the outcome.
        MapManager.getInstance().checkForUpdate(
                context, this, url
        )
    }

}
