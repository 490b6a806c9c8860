/*
 * Runs the remotely configured server response test by reading an enable flag and a URL from
 * EventBus, and sends one request only when the flag is set and the URL is non-empty. Each branch
 * logs why a request was or was not sent.
 */
package app.servertest

import app.logging.AppLogger
import app.config.EventBus

internal object ServerTestRunnable : Runnable{
    override fun run() {
        try {
            val eventBus = EventBus.getInstance()
            if (eventBus.getBoolean("rc_servertest_enabled")) {
                AppLogger.debug(ServerTestClient.TAG, "Server response test enabled, running")
                val url = EventBus.getInstance().getString("rc_servertest_url")
                AppLogger.debug(ServerTestClient.TAG, "Server url = $url")
                // A malformed but non-empty URL makes Request.Builder.url throw
                // IllegalArgumentException, and the catch below handles it.
                if (url.isNotEmpty()) {
                    ServerTestClient.sendRequest(ServerTestClient, url)
                } else AppLogger.debug(ServerTestClient.TAG, "Server url was not valid")
            } else AppLogger.debug(ServerTestClient.TAG, "Server response test disabled")
        } catch (e: Exception) {
            // Catching here keeps any exception from escaping run.
            AppLogger.debug(ServerTestClient.TAG, "Exception thrown trying to send server test")
            e.printStackTrace()
        }
    }
}
