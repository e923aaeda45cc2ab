/*
 * Keeps one orientation listener at a time: register replaces any earlier one, and unregister
 * disables it and forgets the last orientation. The next register therefore reports its first
 * known reading again. The callback hears only changes between portrait and landscape, not each
 * reading.
 */
package com.tencent.gps.cloudgame.opera.broadcast;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Reports the device's physical orientation when it changes: 1 for landscape, 0 for portrait,
 * whatever orientation the screen is locked to.
 */
public class SensorBroadcast {

    public interface SensorCallback {
        void orientationChanged(int newOrientation);
    }

    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    private static final SensorBroadcast INSTANCE = new SensorBroadcast();

    private OrientationEventListener listener;
    /**
     * -1 is neither PORTRAIT nor LANDSCAPE, so the first known reading always reaches the
     * callback.
     */
    private int orientation = -1;

    public static SensorBroadcast getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, final SensorCallback callback) {
        unregister();
        listener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 90 and 270 degrees, give or take 45, are the device turned on its side
                int current = (degrees > 45 && degrees < 135) || (degrees > 225 && degrees < 315) ? LANDSCAPE : PORTRAIT;
                // The bounds are exclusive: 100 or 300 degrees reads as landscape, while exactly
                // 45, 135, 225 or 315 reads as portrait, and only a switch between the two calls
                // back.
                if (current != orientation) {
                    orientation = current;
                    callback.orientationChanged(current);
                }
            }
        };
        // Without a usable sensor the listener stays disabled and the callback never runs, though
        // the listener is kept until unregister.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public synchronized void unregister() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        orientation = -1;
    }
}
