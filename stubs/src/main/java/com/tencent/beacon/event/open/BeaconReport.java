/*
 * Replacement for the Beacon analytics SDK (an outside service that cannot be reached here): events
 * are recorded to the log, and the device id it hands out is derived from the device.
 */
package com.tencent.beacon.event.open;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class BeaconReport {
    private static final String TAG = "Beacon";
    private static final BeaconReport INSTANCE = new BeaconReport();

    private final AtomicLong nextEventId = new AtomicLong();
    private volatile Context context;
    private volatile String channel;
    private volatile String userId;
    private volatile boolean logAble;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setChannelID(String channel) {
        this.channel = channel;
    }

    public void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    /**
     * appKey and config are ignored here; Beacon uses the app key to tie events to the app.
     */
    public void start(Context context, String appKey, BeaconConfig config) {
        this.context = context.getApplicationContext();
        Log.i(TAG, "start, channel " + channel);
    }

    public void resumeReport() {
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    /** Records the event to the log; not started yet, it is refused. */
    public EventResult report(BeaconEvent event) {
        if (context == null) {
            return new EventResult(-1, 1, "not started");
        }
        long id = nextEventId.incrementAndGet();
        Log.i(TAG, "event " + id + " " + event.getCode() + " " + event.getParams() + " user " + userId + " channel " + channel);
        return new EventResult(id, 0, "");
    }

    public void getQimei(IAsyncQimeiListener listener) {
        if (context == null) {
            listener.onQimeiDispatch(new Qimei("", ""));
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes((androidId + context.getPackageName()).getBytes()).toString().replace("-", "");
        listener.onQimeiDispatch(new Qimei(id, id));
    }
}
