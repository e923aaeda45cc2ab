/*
 * Stand-in for the plug-in framework (a host program that cannot be had here): the cloud-game
 * plug-in is installed from its zip and its service runs in this process.
 */
package com.tencent.shadow.dynamic.loader;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads parts of installed plug-ins and runs their services: a plug-in's service is no component
 * of the host's manifest, so the loader creates it itself and hands its binder on.
 */
public class PluginLoader {
    private final Set<String> loadedParts = new HashSet<>();
    private final Map<String, Service> services = new HashMap<>();

    public synchronized void loadPlugin(String uuid, String partKey) {
        loadedParts.add(uuid + "/" + partKey);
    }

    public synchronized ComponentName startPluginService(Intent intent) throws Exception {
        Service service = service(intent);
        service.onStartCommand(intent, 0, 1);
        return intent.getComponent();
    }

    public synchronized boolean bindPluginService(Intent intent, PluginServiceConnection connection, int flags) throws Exception {
        if (loadedParts.isEmpty()) {
            return false;
        }
        IBinder binder = service(intent).onBind(intent);
        if (binder == null) {
            return false;
        }
        connection.onServiceConnected(intent.getComponent(), binder);
        return true;
    }

    private Service service(Intent intent) throws Exception {
        String className = intent.getComponent().getClassName();
        Service service = services.get(className);
        if (service == null) {
            service = (Service) Class.forName(className).getDeclaredConstructor().newInstance();
            service.onCreate();
            services.put(className, service);
        }
        return service;
    }
}
