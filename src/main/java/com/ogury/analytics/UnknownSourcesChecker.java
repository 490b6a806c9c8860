package com.ogury.analytics;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class UnknownSourcesChecker {

    /**
     * Tells whether apps from unknown sources may be installed.
     *
     * @param context used to query the permission, package manager and settings
     * @return {@code true} when installing from unknown sources is allowed, {@code false} otherwise
     */
    public static boolean canInstallUnknownApps(final Context context) {
        boolean canInstall = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (NotificationFlags.hasPermission(
                    context,
                    Manifest.permission.REQUEST_INSTALL_PACKAGES
            )) {
                canInstall = context.getPackageManager().canRequestPackageInstalls();
            }
        } else {
            canInstall = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS,
                    0
            ) == 1;
        }

        return canInstall;
    }
}
