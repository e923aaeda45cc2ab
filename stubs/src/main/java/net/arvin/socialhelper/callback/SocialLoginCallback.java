/*
 * Stand-in for the social sign-in and share helper library (sign-in and share services that cannot
 * be had here): it signs in the device's own user and answers through the same callbacks.
 */
package net.arvin.socialhelper.callback;

import net.arvin.socialhelper.entities.ThirdInfoEntity;

public interface SocialLoginCallback {
    void loginSuccess(ThirdInfoEntity info);

    void socialError(int code, String msg, String detail);

    void onProxyCode(String appId, String code);
}
