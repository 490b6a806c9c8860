/*
 * Removes the given card from the layout each time this runnable runs.
 */
package app.camera

import android.view.View
import com.google.android.material.card.MaterialCardView

/**
 * Runnable to hide the card.
 */
class HideCardRunnable(private val card: MaterialCardView) : Runnable {
    override fun run() {
        // GONE, unlike INVISIBLE, also frees the space the card took.
        card.visibility = View.GONE
    }
}
