/*
 * Replacement for the Beacon analytics SDK (an outside service that cannot be reached here): events
 * are recorded to the log, and the device id it hands out is derived from the device.
 */
package com.tencent.beacon.event.open;

public class BeaconConfig {
    public static class Builder {
        public Builder collectMACEnable(boolean enable) {
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}
