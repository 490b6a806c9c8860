package com.ogury.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public class ConnectivityUtils {

    public static final String unknownNetworkType = StringHolder14.VALUE_2;
    public static final String unknownNetworkSubtype = StringHolder14.VALUE_1;
    public static final String defaultNetworkName = StringHolder14.VALUE_3;

    public static boolean hasNetworkConnection(Context context) {
        boolean hasWifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (capabilities != null) {
                hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        }
        if (!hasWifi) {
            // Without Wi-Fi, only a cellular transport counts as connected
            ConnectivityManager connectivityManagerBis = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilitiesBis = connectivityManagerBis.getNetworkCapabilities(connectivityManagerBis.getActiveNetwork());
            return capabilitiesBis != null && capabilitiesBis.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }

        return true;
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int networkType;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                        networkType = NetworkCapabilities.TRANSPORT_WIFI;
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                        networkType = NetworkCapabilities.TRANSPORT_CELLULAR;
                    else networkType = NetworkCapabilities.TRANSPORT_VPN;
                    switch (networkType) {
                        case NetworkCapabilities.TRANSPORT_WIFI:
                            return networkInfo.getTypeName();
                        case NetworkCapabilities.TRANSPORT_CELLULAR:
                            return networkInfo.getTypeName() + " - " + networkInfo.getSubtypeName();
                        default:
                            return networkInfo.getTypeName();
                    }
                } else {
                    return unknownNetworkType;
                }
            } else {
                return unknownNetworkType;
            }
        } else {
            return unknownNetworkType;
        }
    }

    public static String getNetworkSubtypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities != null) {
                    int networkType;
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                        networkType = NetworkCapabilities.TRANSPORT_WIFI;
                    else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                        networkType = NetworkCapabilities.TRANSPORT_CELLULAR;
                    else networkType = NetworkCapabilities.TRANSPORT_VPN;
                    switch (networkType) {
                        case NetworkCapabilities.TRANSPORT_WIFI:
                            return networkInfo.getTypeName();
                        case NetworkCapabilities.TRANSPORT_CELLULAR:
                            return networkInfo.getSubtypeName();
                        default:
                            return networkInfo.getTypeName();
                    }
                } else {
                    return unknownNetworkSubtype;
                }
            } else {
                return unknownNetworkSubtype;
            }
        } else {
            return unknownNetworkSubtype;
        }
    }

}
