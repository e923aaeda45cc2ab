/*
 * Checks the label NetworkUtil.getNetworkStateString gives for each active-network state that
 * Robolectric's ConnectivityManager shadow is set to report. One test swaps the shadow's active
 * NetworkInfo and reads the label after each swap, so the cases run in order on the same shadow.
 */
package com.tencent.gps.cloudgame.opera.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network label the page gets, from the connectivity state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

    @Test
    public void labelsWifiMobileAndNone() {
        // The application context is both what NetworkUtil is given and where the manager whose
        // shadow is changed comes from, so each setActiveNetworkInfo below is what the next label
        // call sees.
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", NetworkUtil.getNetworkStateString(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", NetworkUtil.getNetworkStateString(context));

        // A connected mobile network whose subtype is NETWORK_TYPE_UNKNOWN, which is 0, gets no
        // generation name; the expected "unknown_0" carries that subtype number instead.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true, NetworkInfo.State.CONNECTED));
        assertEquals("unknown_0", NetworkUtil.getNetworkStateString(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("NONE", NetworkUtil.getNetworkStateString(context));
        // Having no active network at all gives the same "NONE" as a disconnected one.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("NONE", NetworkUtil.getNetworkStateString(context));
    }
}
