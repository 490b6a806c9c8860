/*
 * Gathers a snapshot of the device for analytics: build fields, three system properties, display
 * density and size, and a locale pair, all packed into an AppState. A second method tells whether
 * the screen is on and the keyguard is not locked.
 */
package com.ogury.analytics;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfoReader {
    /**
     * The property names come from HeaderTextKeys and are read with System.getProperty, which
     * returns null when a property is unset.
     */
    public static final String systemPropertyKey = HeaderTextKeys.headerTitle;
    public static final String localePropertyKey = HeaderTextKeys.headerSubtitle;
    public static final String localeDetailPropertyKey = HeaderTextKeys.headerCaption;

    public static AppState collectDeviceInfo(Context context) {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;
        String release = Build.VERSION.RELEASE;
        String id = System.getProperty(systemPropertyKey);
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Point sizePoint = new Point();
        windowManager.getDefaultDisplay().getSize(sizePoint);
        // The sides are sorted so the result does not depend on rotation: a 2340×1080 landscape
        // size and a 1080×2340 portrait size both give a short side of 1080 and a long side of
        // 2340.
        AppState.DisplayInfo display = new AppState.DisplayInfo(displayMetrics.density, Math.min(sizePoint.x, sizePoint.y), Math.max(sizePoint.x, sizePoint.y));
        AppState.LocaleInfo geo = new AppState.LocaleInfo(System.getProperty(localePropertyKey), System.getProperty(localeDetailPropertyKey));
        return new AppState(brand, manufacturer, model, release, sdk, id, display, geo);
    }

    public static boolean isScreenOnUnlocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        // Returns true only when the device is interactive and the keyguard is not locked; a
        // screen that is on but locked gives false.
        return powerManager.isInteractive() && !keyguardManager.isKeyguardLocked();
    }
}
