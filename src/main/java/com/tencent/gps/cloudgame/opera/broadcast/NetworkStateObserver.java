/*
 * One shared receiver: registerReceiver subscribes it to connectivity broadcasts, and it reduces
 * each one to a connected flag that it passes to every callback added. Callbacks sit in a
 * copy-on-write list, so a callback may add or remove callbacks while onReceive is looping; the
 * running loop still walks the old list. The caller pairs registerReceiver and unregisterReceiver
 * on the same context.
 */
package com.tencent.gps.cloudgame.opera.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.gps.cloudgame.log.WGLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its callbacks, on the main thread, whether the device is connected each time connectivity
 * changes. The system delivers the sticky broadcast once on register too.
 */
public class NetworkStateObserver extends BroadcastReceiver {

    public interface NetStateCallback {
        void connectState(boolean isConnected);
    }

    private static final NetworkStateObserver INSTANCE = new NetworkStateObserver();

    private final List<NetStateCallback> callbacks = new CopyOnWriteArrayList<>();

    public static NetworkStateObserver getInstance() {
        return INSTANCE;
    }

    public void addNetStateCallback(NetStateCallback callback) {
        // Adding the same callback twice keeps one entry, so it is called once per change.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removerNetStateCallback(NetStateCallback callback) {
        callbacks.remove(callback);
    }

    public void registerReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceiver(Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching and logging it lets unregisterReceiver be called more than once.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            WGLog.w("not registered: " + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        WGLog.i("network connected: " + connected);
        for (NetStateCallback callback : callbacks) {
            callback.connectState(connected);
        }
    }
}
