/*
 * Replacement for the Beacon analytics SDK (an outside service that cannot be reached here): events
 * are recorded to the log, and the device id it hands out is derived from the device.
 */
package com.tencent.beacon.event.open;

public class EventResult {
    public final long eventID;
    public final int errorCode;
    public final String errMsg;

    public EventResult(long eventID, int errorCode, String errMsg) {
        this.eventID = eventID;
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }
}
