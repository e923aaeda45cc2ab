/*
 * Stand-in for the cloud-game plug-in's service (the game player, which cannot be had here). It
 * takes the app's commands over IPluginAidlInterface and reports play events to the registered
 * listener as the plug-in would: the picture shows when a game starts or resumes, and play ends
 * when the game is exited.
 */
package com.tencent.gps.cloudgame.ui;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainService extends Service {
    private static final String TAG = "PluginMainService";

    /** Every command the plug-in was given, in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private volatile IPluginCallbackListener listener;

    private final IPluginAidlInterface.Stub binder = new IPluginAidlInterface.Stub() {
        @Override
        public int call(String params) throws RemoteException {
            received.add(params);
            Log.i(TAG, "call " + params);
            Uri uri = Uri.parse(params);
            String eventType = uri.isHierarchical() ? uri.getQueryParameter("eventType") : null;
            if ("startGame".equals(eventType) || "resumeGame".equals(eventType)) {
                report("{\"eventType\":\"onGameOrVideoDisplay\"}");
            } else if ("exitGame".equals(eventType)) {
                report("{\"eventType\":\"playEnd\",\"code\":0,\"msg\":\"exit\"}");
            }
            return 0;
        }

        @Override
        public void registerListener(IPluginCallbackListener callbackListener) {
            listener = callbackListener;
        }
    };

    private void report(String event) throws RemoteException {
        IPluginCallbackListener current = listener;
        if (current != null) {
            current.onRespond(event);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
