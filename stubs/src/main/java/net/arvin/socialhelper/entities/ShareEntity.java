/*
 * Stand-in for the social sign-in and share helper library (sign-in and share services that cannot
 * be had here): it signs in the device's own user and answers through the same callbacks.
 */
package net.arvin.socialhelper.entities;

import android.os.Bundle;

public class ShareEntity {
    private final Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }
}
