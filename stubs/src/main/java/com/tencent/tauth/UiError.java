/*
 * Stand-in for the QQ SDK (a share service that cannot be had here): a share is answered at once
 * as the device's user chose (SocialHelper.setNextAnswer), through the listener the app reads.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
