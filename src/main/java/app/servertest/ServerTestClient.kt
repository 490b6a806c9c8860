/*
 * Sends one asynchronous GET request to a URL through a new OkHttp client, with Firebase
 * Performance monitoring the call and ServerTestCallback receiving the result.
 */
package app.servertest

import app.logging.AppLogger
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.OkHttpClient
import okhttp3.Request

internal object ServerTestClient {
    /**
     * Used as the log tag and also attached to each request as its tag.
     */
    const val TAG: String = "c"
    fun sendRequest(client: ServerTestClient, url: String) {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .tag(TAG)
            .build()
        // Enqueue returns immediately, so the log line below runs before the callback does.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), ServerTestCallback())
        AppLogger.debug(TAG, "request sent")
    }
}
