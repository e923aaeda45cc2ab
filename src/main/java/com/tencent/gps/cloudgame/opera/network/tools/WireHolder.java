/*
 * Lazily creates one shared Wire instance; because getWire is synchronized, concurrent first calls
 * build only one.
 */
package com.tencent.gps.cloudgame.opera.network.tools;

import com.squareup.wire.Wire;

public class WireHolder {

    private static Wire sWire;

    private WireHolder() {
    }

    public static synchronized Wire getWire() {
        if (sWire == null) {
            sWire = new Wire();
        }

        return sWire;
    }
}
