/*
 * Replacement for the Beacon analytics SDK (an outside service that cannot be reached here): events
 * are recorded to the log, and the device id it hands out is derived from the device.
 */
package com.tencent.beacon.qimei;

public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}
