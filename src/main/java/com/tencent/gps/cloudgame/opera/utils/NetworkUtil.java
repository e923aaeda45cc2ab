/*
 * Reduces connectivity state to a short label and reads the device's IPv4 address.
 * getNetworkStateString asks the connectivity service. For mobile networks both label methods end
 * in mobileLabel, which groups radio types into generations and labels any other code unknown_
 * with its number.
 */
package com.tencent.gps.cloudgame.opera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network labels for the page ("WIFI", "2G", "3G", "4G", "5G", "NONE", or "unknown_" and the mobile
 * subtype) and the device's address.
 */
public class NetworkUtil {

    public static String getNetworkStateString(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A missing connectivity service, no active network, or one not yet connected all read as
        // NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // A connection that is neither mobile nor Wi-Fi becomes unknown_ followed by the
            // system's type name.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "unknown_" + info.getTypeName();
        }
        return mobileLabel(info.getSubtype());
    }

    /**
     * With the phone-state permission the telephony service tells the data network type, which the
     * connectivity service may leave unknown; without it, the plain label.
     */
    public static String getNetworkStateStringWithPermisson(Context context) {
        String label = getNetworkStateString(context);
        // Wi-Fi and NONE need no radio type, so the telephony service is not asked.
        if ("WIFI".equals(label) || "NONE".equals(label)) {
            return label;
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                // Once the telephony service answers, its type replaces the connectivity label,
                // even when it maps to unknown_ and a code.
                return mobileLabel(telephony.getDataNetworkType());
            }
        } catch (SecurityException e) {
            // permission denied: keep the plain label
        }
        return label;
    }

    static String mobileLabel(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile data carried over Wi-Fi, is grouped with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Example: NETWORK_TYPE_UNKNOWN, whose value is 0, gives unknown_0.
                return "unknown_" + type;
        }
    }

    /**
     * The first IPv4 address of an interface that is up, as an int in network byte order; 0 when
     * there is none.
     */
    public static int getMyPhoneIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        byte[] b = address.getAddress();
                        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        // Any failure reading the interfaces, including a null interface list, returns 0, as does
        // finding no IPv4 address.
        return 0;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
