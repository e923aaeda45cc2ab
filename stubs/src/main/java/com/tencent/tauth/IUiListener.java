/*
 * Stand-in for the QQ SDK (a share service that cannot be had here): a share is answered at once
 * as the device's user chose (SocialHelper.setNextAnswer), through the listener the app reads.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
