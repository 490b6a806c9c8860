/*
 * Finishes the held terms activity when the view this listener is attached to is clicked; the
 * activity reference is fixed at construction.
 */
package app.subscription.ui;

import android.view.View;

import com.melvovio.isubway.billing.SubscriptionTermsActivity;

/**
 * Listener to finish the activity when clicked
 */
public final class ActivityCloseClickListener implements View.OnClickListener {
    public final SubscriptionTermsActivity activity;

    public ActivityCloseClickListener(SubscriptionTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
