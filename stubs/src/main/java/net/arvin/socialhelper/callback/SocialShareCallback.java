/*
 * Stand-in for the social sign-in and share helper library (sign-in and share services that cannot
 * be had here): it signs in the device's own user and answers through the same callbacks.
 */
package net.arvin.socialhelper.callback;

public interface SocialShareCallback {
    void shareSuccess(int type);

    void socialError(int code, String msg, String detail);
}
