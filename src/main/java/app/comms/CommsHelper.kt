/*
 * Builds the server request URLs from string resources. Each getter looks up its resource id and
 * passes it to buildUrl. buildUrl joins the base host, city id, that id and city name into one
 * query string, and most getters then append call-specific parameters. The shared environment
 * field decides the host and city id each time a URL is built. So setEnvironment affects only URLs
 * built after it is called.
 */
package app.comms

import android.content.Context
import android.util.Log
import uk.co.mxdata.washingtonmetro.R

object CommsHelper {

    enum class ServerEnvironment { PRD, STG, DEV, TEST }

    /**
     * Starts at PRD and is read afresh by getBaseUrl and getCityId on every call.
     */
    private var environment = ServerEnvironment.PRD

    @JvmStatic
    fun getJourneyPlanLeaveArriveUrl(context: Context): String {
        val rid = context.getString(R.string.rid_journey_plan)
        // The parameter string is concatenated right after the city value, so any separator it
        // needs must come from the resource itself.
        return "${buildUrl(context, rid)}${context.getString(R.string.params_jouney_plan_leave_arrive)}"
    }

    @JvmStatic
    fun getJourneyPlanPlainUrl(context: Context): String {
        val rid = context.getString(R.string.rid_journey_plan)
        return "${buildUrl(context, rid)}${context.getString(R.string.params_jouney_plan)}"
    }

    @JvmStatic
    fun getCityDataUrl(context: Context): String {
        val rid = context.getString(R.string.rid_citydata)
        // simple URL, no additional parameters
        return buildUrl(context, rid)
    }

    @JvmStatic
    fun getDeparturesUrl(context: Context): String {
        val rid = context.getString(R.string.rid_departures)
        return "${buildUrl(context, rid)}${context.getString(R.string.params_departures)}"
    }

    @JvmStatic
    fun getRegisterUrl(context: Context): String {
        val rid = context.getString(R.string.rid_register)
        return "${buildUrl(context, rid)}${context.getString(R.string.params_register)}"
    }

    @JvmStatic
    fun getBaseUrl(context: Context): String {
        var baseurl = "https://${context.getString(R.string.base_sps)}"
        // STG, DEV and TEST all share the staging host, and only PRD uses the main one.
        if (environment == ServerEnvironment.STG || environment == ServerEnvironment.DEV || environment == ServerEnvironment.TEST) {
            baseurl = "https://${context.getString(R.string.base_sps_stg)}"
        }
        Log.d("CommsHelper", "baseurl = $baseurl")
        return baseurl
    }

    @JvmStatic
    fun buildUrl(context: Context, rid: String): String {
        val baseurl = getBaseUrl(context)
        val cid = getCityId(context)
        val city = getCityName(context)
        // For example, with DEV selected this yields the staging host, the DEV city id, the given
        // rid and the usual city name.
        val url = "${baseurl}?cid=${cid}&rid=${rid}&city=${city}"
        Log.d("CommsHelper", "url = $url")
        return url
    }

    @JvmStatic
    fun getCityId(context: Context): String {
        var cid = context.getString(R.string.sps_cid)
        // Unlike the host, STG keeps the production city id, and only DEV and TEST swap it.
        if (environment == ServerEnvironment.DEV) {
            cid = context.getString(R.string.sps_cid_dev)
        } else if (environment == ServerEnvironment.TEST) {
            cid = context.getString(R.string.sps_cid_test)
        }
        Log.d("CommsHelper", "cid = $cid")
        return cid
    }

    @JvmStatic
    fun getCityName(context: Context): String {
        return context.getString(R.string.sps_city)
    }

    @JvmStatic
    fun getEnvironment(): ServerEnvironment {
        return environment
    }

    /** Switches the server the app calls (the debug screen). */
    @JvmStatic
    fun setEnvironment(environment: ServerEnvironment) {
        this.environment = environment
    }
}
