/*
 * Stand-in for the QQ SDK (a share service that cannot be had here): a share is answered at once
 * as the device's user chose (SocialHelper.setNextAnswer), through the listener the app reads.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.arvin.socialhelper.SocialHelper;

public class Tencent {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    /**
     * Always false here, since shares are answered at once; the SDK instead hands a QQ activity
     * result to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void answer(Bundle params, final IUiListener listener) {
        final int answer = SocialHelper.takeAnswer();
        final boolean hasTarget = params.getString("targetUrl") != null;
        handler.post(() -> {
            if (answer == SocialHelper.ANSWER_CANCEL) {
                listener.onCancel();
            } else if (answer == SocialHelper.ANSWER_DONE && hasTarget) {
                listener.onComplete(new Bundle());
            } else {
                listener.onError(new UiError(SocialHelper.ERROR_FAILED, "share failed", ""));
            }
        });
    }
}
