/*
 * Receives the outcome of the asynchronous server test request and only logs it under the shared
 * tag.
 */
package app.servertest

import app.logging.AppLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

internal class ServerTestCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        AppLogger.debug(ServerTestClient.TAG, "request failure")
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        AppLogger.debug(ServerTestClient.TAG, "request response")
        // The body is never read, and closing releases the response body and its connection.
        response.close()
    }
}
