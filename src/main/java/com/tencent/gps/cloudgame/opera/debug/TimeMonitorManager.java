/*
 * Keeps monitors by name; each stamps tags with the milliseconds since it was created, in the
 * order they were first recorded. getTimeMonitor creates a monitor on first use. resetTimeMonitor
 * replaces it, so its clock restarts and its tags are gone; a caller still holding the old monitor
 * keeps writing to it, and that never reaches the map.
 */
package com.tencent.gps.cloudgame.opera.debug;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start-up timing in logcat. It runs before Global.init, so it logs through android.util.Log.
 */
public class TimeMonitorManager {
    private static final String TAG = "TimeMonitor";
    private static final TimeMonitorManager INSTANCE = new TimeMonitorManager();

    private final Map<String, TimeMonitor> monitors = new HashMap<>();

    public static TimeMonitorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void resetTimeMonitor(String id) {
        monitors.put(id, new TimeMonitor(id));
    }

    public synchronized TimeMonitor getTimeMonitor(String id) {
        TimeMonitor monitor = monitors.get(id);
        if (monitor == null) {
            monitor = new TimeMonitor(id);
            monitors.put(id, monitor);
        }
        return monitor;
    }

    public static class TimeMonitor {
        private final String id;
        /**
         * elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
         * changes.
         */
        private final long start = SystemClock.elapsedRealtime();
        private final Map<String, Long> tags = new LinkedHashMap<>();

        TimeMonitor(String id) {
            this.id = id;
        }

        /**
         * Records the time since the monitor started under the tag.
         */
        public synchronized void recordingTimeTag(String tag) {
            // Recording a tag again overwrites its time but keeps its first place in the order.
            tags.put(tag, SystemClock.elapsedRealtime() - start);
        }

        /**
         * Records the last tag and, with writeLog, logs every tag's time.
         */
        public synchronized void end(String tag, boolean writeLog) {
            recordingTimeTag(tag);
            if (writeLog) {
                for (Map.Entry<String, Long> entry : tags.entrySet()) {
                    // Example: with tag a stamped at 12 and end at 40, this logs "id: a 12 ms" and
                    // then "id: end 40 ms".
                    Log.d(TAG, id + ": " + entry.getKey() + " " + entry.getValue() + " ms");
                }
            }
        }
    }
}
