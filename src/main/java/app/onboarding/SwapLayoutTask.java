/*
 * Runnable that assigns the free and VIP options to the PrivacyFragment's two buttons and to the
 * left and right title and icon views. The assignment follows the welcome_privacy_free_on_right
 * flag from EventBus. It does nothing when the fragment has no activity, so a detached fragment is
 * left untouched.
 */
package app.onboarding;

import android.widget.ImageView;
import android.widget.TextView;

import app.config.EventBus;

public final class SwapLayoutTask implements Runnable {
    public final PrivacyFragment fragment;
    public final TextView leftTitle;
    public final ImageView leftIcon;
    public final TextView rightTitle;
    public final ImageView rightIcon;

    public final void run() {
        PrivacyFragment fragment = this.fragment;
        TextView leftTitle = this.leftTitle;
        ImageView leftIcon = this.leftIcon;
        TextView rightTitle = this.rightTitle;
        ImageView rightIcon = this.rightIcon;
        if (fragment.getActivity() != null) {
            // When the flag is true, the free option gets the VIP button with the left views and
            // the VIP option gets the free button with the right views. When it is false, each
            // option keeps its own button, with free on the right views and VIP on the left.
            if (EventBus.getInstance().getBoolean("welcome_privacy_free_on_right")) {
                fragment.setupFreeOption(fragment.vipButton, leftTitle, leftIcon);
                fragment.setupVipOption(fragment.freeButton, rightTitle, rightIcon);
            } else {
                fragment.setupFreeOption(fragment.freeButton, rightTitle, rightIcon);
                fragment.setupVipOption(fragment.vipButton, leftTitle, leftIcon);
            }
        }
    }

    public SwapLayoutTask(PrivacyFragment fragment, TextView leftTitle, ImageView leftIcon, TextView rightTitle, ImageView rightIcon) {
        this.fragment = fragment;
        this.leftTitle = leftTitle;
        this.leftIcon = leftIcon;
        this.rightTitle = rightTitle;
        this.rightIcon = rightIcon;
    }
}
