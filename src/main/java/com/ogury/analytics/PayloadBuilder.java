package com.ogury.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayloadBuilder {

    public static final String javaVersionKey = StringConstants.javaVersionKey;
    public static final String appIdKey = StringConstants.appIdKey;
    public static final String packageNameKey = StringConstants.packageNameKey;
    public static final String deviceInfoKey = StringConstants.deviceInfoKey;
    public static final String platformKey = StringConstants.platformKey;
    public static final String sdkVersionKey = StringConstants.sdkVersionKey;
    public static final String timestampKey = StringConstants.timestampKey;
    public static final String networkKey = StringConstants.networkKey;
    public static final String appInfoKey = StringConstants.appInfoKey;
    public static final String installInfoKey = StringConstants.installInfoKey;
    public static final String connectionKey = StringConstants.connectionKey;
    public static final String adIdKey = StringConstants.adIdKey;
    public static final String optInKey = StringConstants.optInKey;
    public static final String sessionKey = StringConstants.sessionKey;
    public static final String languageKey = StringConstants.languageKey;
    public static final String timeZoneKey = StringConstants.timeZoneKey;
    public static final String hardwareKey = StringConstants.hardwareKey;
    public static final String targetSdkKey = StringConstants.targetSdkKey;
    public static final String signatureKey = StringConstants.signatureKey;
    public static final String sdkInfoKey = StringConstants.sdkInfoKey;
    public static final String buildIdKey = StringConstants.buildIdKey;
    public static final String buildVersionKey = StringConstants.buildVersionKey;
    public static final String buildNumberKey = StringConstants.buildNumberKey;
    public static final String buildDetailsKey = StringConstants.buildDetailsKey;
    public static final String buildDetailNameKey = StringConstants.buildDetailNameKey;
    public static final String buildDetailValueKey = StringConstants.buildDetailValueKey;
    public static final String moduleInfoKey = StringConstants.moduleInfoKey;
    public static final String moduleNameKey = StringConstants.moduleNameKey;
    public static final String moduleVersionKey = StringConstants.moduleVersionKey;
    public static final String moduleCodeKey = StringConstants.moduleCodeKey;
    public static final String installedAppsKey = StringConstants.installedAppsKey;
    public static final String systemAppsKey = StringConstants.systemAppsKey;
    public static final String platformName = StringConstants.platformName;

    public static String buildPayload(Context context, AnalyticsStorage analyticsStorage) throws ConfigException {
        JSONObject payload = new JSONObject();
        try {
            payload.put(PayloadBuilder.appIdKey, analyticsStorage.getStoredToken());
            payload.put(PayloadBuilder.packageNameKey, context.getPackageName());
            payload.put(PayloadBuilder.deviceInfoKey, NotificationFlags.getDeviceId(context));
            payload.put(PayloadBuilder.javaVersionKey, System.getProperty(ConnectivityUtils.defaultNetworkName));
            payload.put(PayloadBuilder.platformKey, platformName);
            payload.put(PayloadBuilder.sdkVersionKey, "5.0.5");
            payload.put(PayloadBuilder.timestampKey, String.valueOf(analyticsStorage.getSdkType()));
            payload.put(PayloadBuilder.appInfoKey, ConnectivityUtils.getNetworkTypeName(context));
            payload.put(PayloadBuilder.installInfoKey, NotificationFlags.getInstallerPackage(context));
            payload.put(PayloadBuilder.networkKey, NetworkInfo.getNetworkName());
            payload.put(PayloadBuilder.connectionKey, NetworkInfo.getConnectionName());
            payload.put(PayloadBuilder.adIdKey, analyticsStorage.getStoredValue());
            payload.put(PayloadBuilder.optInKey, !analyticsStorage.getPreferences().contains(AnalyticsStorage.ENABLED_KEY) ||
                    (analyticsStorage.cachedEnabled != null
                            ? analyticsStorage.cachedEnabled
                            : (analyticsStorage.cachedEnabled = analyticsStorage.getPreferences().getBoolean(AnalyticsStorage.ENABLED_KEY, true))));
            payload.put(PayloadBuilder.sessionKey, analyticsStorage.isEnabled());
            payload.put(PayloadBuilder.languageKey, NotificationFlags.getLocale(context).getLanguage());
            payload.put(PayloadBuilder.timeZoneKey, NotificationFlags.getTimeZone(context));
            payload.put(PayloadBuilder.hardwareKey, UnknownSourcesChecker.canInstallUnknownApps(context));
            payload.put(PayloadBuilder.targetSdkKey, getTargetSdk(context));
            payload.put(PayloadBuilder.signatureKey, NotificationFlags.getSignatureHash(context));

            AppState deviceInfo = DeviceInfoReader.collectDeviceInfo(context);

            JSONObject sdkInfo = new JSONObject();
            sdkInfo.put(PayloadBuilder.buildIdKey, deviceInfo.buildId);
            sdkInfo.put(PayloadBuilder.buildVersionKey, deviceInfo.buildVersion);
            sdkInfo.put(PayloadBuilder.buildNumberKey, deviceInfo.buildNumber);
            sdkInfo.put(PayloadBuilder.buildDetailsKey, deviceInfo.buildDetails.name);
            sdkInfo.put(PayloadBuilder.buildDetailNameKey, deviceInfo.buildDetails.value);
            sdkInfo.put(PayloadBuilder.buildDetailValueKey, deviceInfo.buildDetailValue);

            JSONObject moduleInfo = new JSONObject();
            moduleInfo.put(PayloadBuilder.moduleNameKey, deviceInfo.moduleInfo.name);
            moduleInfo.put(PayloadBuilder.moduleVersionKey, deviceInfo.moduleInfo.version);
            moduleInfo.put(PayloadBuilder.moduleCodeKey, deviceInfo.moduleInfo.code);
            sdkInfo.put(PayloadBuilder.moduleInfoKey, moduleInfo);

            payload.put(PayloadBuilder.sdkInfoKey, sdkInfo);

            JSONArray installedPackages = new JSONArray();
            for(String packageName : NotificationFlags.getInstalledPackages(context)) {
                installedPackages.put(packageName);
            }
            payload.put(PayloadBuilder.installedAppsKey, installedPackages);

            JSONArray systemPackages = new JSONArray();
            for(String packageName : NotificationFlags.getSystemPackages(context)) {
                systemPackages.put(packageName);
            }
            payload.put(PayloadBuilder.systemAppsKey, systemPackages);

            return payload.toString();
        } catch (Exception e) {
            throw new ConfigException(e);
        }
    }

    private static int getTargetSdk(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo != null ? applicationInfo.targetSdkVersion : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
