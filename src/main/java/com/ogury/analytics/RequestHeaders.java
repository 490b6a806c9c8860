/*
 * Fills an ordered map of request header values. Some values come from the app key, session ID and
 * build number given at construction. Others are read from the Context, a system property,
 * advertising info and connectivity helpers. fillParams overrides a HeaderBuilder hook, and the
 * LinkedHashMap keeps entries in the order they are put.
 */
package com.ogury.analytics;

import android.content.Context;

import java.util.LinkedHashMap;

public class RequestHeaders extends HeaderBuilder {

    public static final String KEY_SDK_NAME = StringConstantsH.constant1;
    public static final String KEY_APP_KEY = StringConstantsH.constant2;
    public static final String KEY_SYSTEM_PROPERTY = StringConstantsH.constant3;
    public static final String KEY_SESSION_ID = StringConstantsH.constant4;
    public static final String KEY_PACKAGE_NAME = StringConstantsH.constant5;
    public static final String KEY_APP_NAME = StringConstantsH.constant6;
    public static final String KEY_DEVICE_ID = StringConstantsH.constant7;
    public static final String KEY_SDK_VERSION = StringConstantsH.constant8;
    public static final String KEY_ORIGIN = StringConstantsH.constant9;
    public static final String KEY_ADVERTISING_ENABLED = StringConstantsH.constant10;
    public static final String KEY_ADVERTISING_ID = StringConstantsH.constant11;
    public static final String KEY_BUILD_NUMBER = StringConstantsH.constant12;
    public static final String KEY_SIGNATURE = StringConstantsH.constant13;
    public static final String KEY_DEVICE_MODEL = StringConstantsH.constant14;
    public static final String KEY_VERSION_CODE = StringConstantsH.constant15;
    public String appKey;
    public String sessionId;
    public String buildNumber;
    public Context context;

    /**
     * flavorVersionCode is kept as its decimal string, e.g. 42 becomes "42".
     */
    public RequestHeaders(Context context, String appKey, String sessionId, int flavorVersionCode) {
        this.context = context;
        this.appKey = appKey;
        this.sessionId = sessionId;
        this.buildNumber = String.valueOf(flavorVersionCode);
    }

    @Override
    public void fillParams(LinkedHashMap<String, String> params) {
        params.put(KEY_SDK_NAME, KEY_BUILD_NUMBER);
        // System.getProperty returns null for an unset property, so this entry can hold a null
        // value.
        params.put(KEY_SYSTEM_PROPERTY, System.getProperty(ConnectivityUtils.defaultNetworkName));
        params.put(KEY_APP_KEY, sessionId);
        params.put(KEY_SESSION_ID, appKey);
        params.put(KEY_PACKAGE_NAME, context.getPackageName());
        params.put(KEY_APP_NAME, NotificationFlags.getAppName(context));
        params.put(KEY_DEVICE_ID, KEY_SIGNATURE);
        // The version string is a literal here, the same one the crash report writes.
        params.put(KEY_SDK_VERSION, "5.0.5");
        params.put(KEY_ORIGIN, buildNumber);
        // String.valueOf turns the advertising flag into "true" or "false".
        params.put(KEY_ADVERTISING_ENABLED, String.valueOf(AdvertisingInfo.isEnabled()));
        params.put(KEY_ADVERTISING_ID, AdvertisingInfo.getAdvertisingId());
        params.put(KEY_DEVICE_MODEL, ConnectivityUtils.getNetworkTypeName(context));
        // The numeric version code is sent as its decimal string.
        params.put(KEY_VERSION_CODE, String.valueOf(NotificationFlags.getVersionCode(context)));
    }
}
