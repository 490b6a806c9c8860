/*
 * Shows a received push message full screen as a title, a body and up to two buttons, all filled
 * from the bundle that the launching intent carries under intentRemoteMessage. onCreate picks the
 * layout and tints the buttons. It also uses mxd_type and the link fields to decide whether a
 * positive button with a link appears, and keeps the chosen link in fields that
 * positiveButtonTapped later opens through the PushRegistrar singleton. Both buttons log an
 * analytics event tagged with the message id and then close the screen. The activity registers
 * itself with the PushHandler singleton so that a newer notification closes it.
 */
package com.melvovio.notifications;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.push.Analytics;
import app.logging.DebugLog;
import app.push.PushHandler;
import app.push.PushRegistrar;

import uk.co.mxdata.washingtonmetro.R;

public class InternalNotificationActivity extends AppCompatActivity implements View.OnClickListener, PushHandler.NewNotificationListener {

    public static final String logTag = InternalNotificationActivity.class.getSimpleName();

    /**
     * Link opened by the positive button; it stays null unless a URL or DEEPLINK message supplied
     * one, and in that case a tap only closes the screen.
     */
    public String deepLink;
    public String fallbackDeepLink;
    public TextView titleView;
    /**
     * Set only when the intent carries the message bundle; the buttons get click listeners only in
     * that same branch, so the tap handlers can rely on it.
     */
    public Bundle notificationData;

    /**
     * Treats null and the empty string alike, so a missing key and a blank value both count as
     * absent.
     */
    public final boolean isNonEmpty(String in) {
        return in != null && in.length() > 0;
    }


    public void negativeButtonTapped(View view) {
        DebugLog.debug(logTag, "negativeButtonTapped");

        Bundle bundle = new Bundle();
        bundle.putString("messageid", notificationData.getString("mxd_msg_id"));
        Analytics.logEvent(view.getContext(), "Notification_Screen_NegativeButton", bundle);

        finish();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.notification_button_negative) {
            negativeButtonTapped(v);
        } else if (v.getId() == R.id.notification_button_positive) {
            positiveButtonTapped(v);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.debug(logTag, "onCreate");

        Bundle extras = getIntent().getExtras();
        String type = "";
        RelativeLayout.LayoutParams layoutParams;

        if (extras != null) {
            // Without the message bundle no content view is set, but the listener registration at
            // the end of onCreate still runs.
            if (extras.get("intentRemoteMessage") != null) {
                Bundle remoteMessage = extras.getBundle("intentRemoteMessage");

                if (remoteMessage != null) {
                    notificationData = remoteMessage;

                    Bundle bundle = new Bundle();
                    bundle.putString("messageid", notificationData.getString("mxd_msg_id"));
                    Analytics.logEvent(this, "Notification_Screen", bundle);

                    type = notificationData.getString("mxd_type");
                    DebugLog.debug(logTag, "type = " + type);

                    // Bundle.getInt yields 0 for a missing key, so 0 means no custom layout was
                    // requested and the default one is used; a custom layout must contain the same
                    // view ids looked up below.
                    int layout = extras.getInt("custom_text_layout");

                    if (layout == 0) {
                        setContentView(R.layout.default_text_layout);
                    } else {
                        setContentView(layout);
                    }

                    titleView = findViewById(R.id.notification_title);
                    TextView descriptionView = findViewById(R.id.notification_description);

                    TextView positiveButton = findViewById(R.id.notification_button_positive);
                    positiveButton.setOnClickListener(this);

                    TextView negativeButton = findViewById(R.id.notification_button_negative);
                    negativeButton.setOnClickListener(this);

                    // A stored value is treated as a colour resource id, and 0 means none was
                    // saved.
                    int colour = getSharedPreferences("longbow", MODE_PRIVATE).getInt("colour", 0);
                    if (colour != 0) {
                        //check if colour is in resources
                        boolean shouldSet = true;
                        try {
                            // getResourceName throws for an id that does not exist in this app's
                            // resources, which turns off the tint instead of letting getColor
                            // fail.
                            getResources().getResourceName(colour);
                        } catch (Resources.NotFoundException e) {
                            shouldSet = false;
                        }
                        if (shouldSet) {
                            negativeButton.setTextColor(getResources().getColor(colour));
                            positiveButton.setTextColor(getResources().getColor(colour));
                        }
                    }

                    Log.d(logTag, String.valueOf(notificationData));


                    titleView.setText(notificationData.getString("mxd_title"));
                    descriptionView.setText(notificationData.getString("mxd_body"));

                    DebugLog.debug(logTag, "title = " + titleView.getText());
                    DebugLog.debug(logTag, "desc = " + descriptionView.getText());
                    // Type matching here uses exact case, and a link type also needs its link
                    // field to be non-empty; for example, type URL with an empty mxd_doc_url falls
                    // through to the single-button branch.
                    if ("URL".equals(type) && isNonEmpty(notificationData.getString("mxd_doc_url"))) {
                        positiveButton.setVisibility(View.VISIBLE);
                        this.deepLink = notificationData.getString("mxd_doc_url");
                        DebugLog.debug(logTag, "deepLink = " + deepLink);

                    } else if ("DEEPLINK".equals(type) && isNonEmpty(notificationData.getString("mxd_deeplink"))) {
                        positiveButton.setVisibility(View.VISIBLE);
                        this.deepLink = notificationData.getString("mxd_deeplink");
                        this.fallbackDeepLink = notificationData.getString("mx_deeplink_url");
                        DebugLog.debug(logTag, "deepLink = " + deepLink);
                        DebugLog.debug(logTag, "fallbackDeepLink = " + fallbackDeepLink);
                    } else {
                        //Hide positive button
                        positiveButton.setVisibility(View.GONE);

                        //Don't forget to change rules for the negative button, so it is aligned to the end
                        layoutParams = (RelativeLayout.LayoutParams) negativeButton.getLayoutParams();
                        // With the positive button gone, the negative button is pinned to the
                        // parent's end edge so it sits where the pair would have ended.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        negativeButton.setLayoutParams(layoutParams);
                    }

                    // Labels are chosen after visibility is settled because the default negative
                    // label depends on it: Cancel beside a visible positive button, OK when it
                    // stands alone.
                    if (isNonEmpty(notificationData.getString("mx_negative_button"))) {
                        negativeButton.setText(notificationData.getString("mx_negative_button"));
                    } else {
                        //if there are 2 buttons, negativeButton is cancel
                        if (positiveButton.getVisibility() == View.VISIBLE) {
                            negativeButton.setText(getString(android.R.string.cancel));
                        } else {
                            //otherwise only one button is shown
                            negativeButton.setText(getString(android.R.string.ok));
                        }
                    }

                    if (isNonEmpty(notificationData.getString("mx_positive_button"))) {
                        positiveButton.setText(notificationData.getString("mx_positive_button"));
                    } else {
                        positiveButton.setText(getString(android.R.string.ok));
                    }

                }
            }
        }

        // PushHandler keeps a single listener field, so the most recently created screen replaces
        // any earlier one and is the one that onNewNotification closes.
        PushHandler.getInstance().notificationListener = this;

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.debug(logTag, "onNewIntent");

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onNewNotification() {
        //Finish the activity when a newer notification arrives.
        DebugLog.debug(logTag, "onNewNotification");

        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void positiveButtonTapped(View view) {
        DebugLog.debug(logTag, "positiveButtonTapped");

        Bundle bundle = new Bundle();
        bundle.putString("messageid", notificationData.getString("mxd_msg_id"));
        Analytics.logEvent(view.getContext(), "Notification_Screen_PositiveButton", bundle);

        // A tap with no link only records the event and closes the screen; the title text is
        // passed along with the link to launchUrl.
        if (deepLink != null) {
            PushRegistrar.getInstance().launchUrl(getApplicationContext(), titleView.getText().toString(), deepLink);
        }
        finish();
    }
}
