/*
 * Makes the given card visible when run, so the change can be queued as a Runnable.
 */
package app.camera

import android.view.View
import com.google.android.material.card.MaterialCardView

/**
 * Runnable to show the card.
 */
class ShowCardRunnable(private val card: MaterialCardView) : Runnable {
    override fun run() {
        card.visibility = View.VISIBLE
    }
}
