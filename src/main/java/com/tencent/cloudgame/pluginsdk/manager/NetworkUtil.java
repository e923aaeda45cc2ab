package com.tencent.cloudgame.pluginsdk.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network kind in the two scales the SDK uses: the report codes (CloudGameEventConst.NetWork)
 * and the state that sets the version CGI's timeouts.
 */
public class NetworkUtil {
    public static final int STATE_NONE = 0;
    public static final int STATE_WIFI = 1;
    public static final int STATE_2G = 2;
    public static final int STATE_3G = 3;
    public static final int STATE_4G = 4;

    public static int getReportNetwork(Context context) {
        switch (getNetworkState(context)) {
            case STATE_WIFI:
                return CloudGameEventConst.NetWork.WIFI;
            case STATE_4G:
                return CloudGameEventConst.NetWork._4G;
            case STATE_3G:
                return CloudGameEventConst.NetWork._3G;
            default:
                return CloudGameEventConst.NetWork.UNKNOWN;
        }
    }

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return STATE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return STATE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return STATE_3G;
            default:
                return STATE_4G;
        }
    }
}
