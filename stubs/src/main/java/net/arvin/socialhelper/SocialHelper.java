/*
 * Stand-in for the social sign-in and share helper library (sign-in and share services that cannot
 * be had here): it signs in the device's own user and answers through the same callbacks. QQ
 * answers at once; WeChat answers by starting the app's wxapi.WXEntryActivity, as the WeChat app
 * does, and that activity hands the auth code back through sendAuthBackBroadcast.
 */
package net.arvin.socialhelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import net.arvin.socialhelper.callback.SocialLoginCallback;
import net.arvin.socialhelper.callback.SocialShareCallback;
import net.arvin.socialhelper.entities.ShareEntity;
import net.arvin.socialhelper.entities.ThirdInfoEntity;

import java.security.MessageDigest;
import java.util.UUID;

public class SocialHelper {
    /** Not the share result's action, which the app listens to for WeChat shares. */
    public static final String WX_AUTH_ACTION = "socialhelper_wx_auth_action";
    private static final String KEY_CODE = "code";

    /** What the device's user does at the next sign-in or share. */
    public static final int ANSWER_DONE = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_FAIL = 2;
    public static final int ERROR_CANCEL = -2;
    public static final int ERROR_FAILED = -1;

    private static volatile int nextAnswer = ANSWER_DONE;

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SocialLoginCallback wxLoginCallback;

    public static void setNextAnswer(int answer) {
        nextAnswer = answer;
    }

    /**
     * Returns the pending answer and resets it to ANSWER_DONE, so each setNextAnswer call governs
     * only the next sign-in or share, a hook the library lacks.
     */
    public static int takeAnswer() {
        int answer = nextAnswer;
        nextAnswer = ANSWER_DONE;
        return answer;
    }

    public static class Builder {
        private String qqAppId, wxAppId, wxAppSecret, wbAppId, wbRedirectUrl;
        private boolean needLoginResult;

        public Builder setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setWxAppSecret(String wxAppSecret) {
            this.wxAppSecret = wxAppSecret;
            return this;
        }

        public Builder setWbAppId(String wbAppId) {
            this.wbAppId = wbAppId;
            return this;
        }

        public Builder setWbRedirectUrl(String wbRedirectUrl) {
            this.wbRedirectUrl = wbRedirectUrl;
            return this;
        }

        public Builder setNeedLoinResult(boolean needLoginResult) {
            this.needLoginResult = needLoginResult;
            return this;
        }

        public String getWxAppId() {
            return wxAppId;
        }

        public SocialHelper build() {
            return new SocialHelper(this);
        }
    }

    private SocialHelper(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * Answers on the main thread at once, with no QQ app and no onActivityResult, whereas the
     * library waits for the QQ app's result.
     */
    public void loginQQ(final Activity activity, final SocialLoginCallback callback) {
        final int answer = takeAnswer();
        handler.post(() -> {
            if (answer == ANSWER_DONE) {
                callback.loginSuccess(user("QQ", activity));
            } else {
                error(callback, answer);
            }
        });
    }

    /** Sign-in for another app id: answers with a one-time code for it. */
    public void loginQQ(Activity activity, final String appId, final SocialLoginCallback callback) {
        final int answer = takeAnswer();
        handler.post(() -> {
            if (answer == ANSWER_DONE) {
                callback.onProxyCode(appId, UUID.randomUUID().toString().replace("-", ""));
            } else {
                error(callback, answer);
            }
        });
    }

    public void loginWX(Activity activity, SocialLoginCallback callback) {
        wxLoginCallback = callback;
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                SocialLoginCallback pending = wxLoginCallback;
                wxLoginCallback = null;
                if (pending == null) {
                    return;
                }
                // No network exchange happens here: a missing code fails and any code yields the
                // device's user, whereas the library trades the code with WeChat for a token.
                if (intent.getStringExtra(KEY_CODE) == null) {
                    error(pending, ANSWER_FAIL);
                } else {
                    // the code is exchanged for the user's token
                    pending.loginSuccess(user("WECHAT", context));
                }
            }
        }, new IntentFilter(WX_AUTH_ACTION));
        int answer = takeAnswer();
        startWeChatAnswer(activity, ConstantsAPI.COMMAND_SENDAUTH, answer,
                answer == ANSWER_DONE ? UUID.randomUUID().toString() : null);
    }

    public void shareWX(Activity activity, ShareEntity entity, SocialShareCallback callback) {
        // The entity and callback are ignored, whereas the library sends the entity's content to
        // WeChat; only the chosen answer reaches the entry activity.
        startWeChatAnswer(activity, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, takeAnswer(), null);
    }

    /**
     * Empty here; the library hands the result on to the QQ SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // QQ has answered already
    }

    public void sendAuthBackBroadcast(Context context, String code) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(WX_AUTH_ACTION).putExtra(KEY_CODE, code));
    }

    private static void startWeChatAnswer(Activity activity, int type, int answer, String code) {
        int errCode = answer == ANSWER_DONE ? BaseResp.ErrCode.ERR_OK
                : answer == ANSWER_CANCEL ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_AUTH_DENIED;
        Intent intent = new Intent()
                .setClassName(activity.getPackageName(), activity.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra(IWXAPI.EXTRA_TYPE, type)
                .putExtra(IWXAPI.EXTRA_ERR_CODE, errCode)
                .putExtra(IWXAPI.EXTRA_CODE, code)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static void error(SocialLoginCallback callback, int answer) {
        if (answer == ANSWER_CANCEL) {
            callback.socialError(ERROR_CANCEL, "cancel", "");
        } else {
            callback.socialError(ERROR_FAILED, "sign-in failed", "");
        }
    }

    /** The device's own user on the platform: an openid per device and platform, a fresh token. */
    static ThirdInfoEntity user(String platform, Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new ThirdInfoEntity(platform, hash(platform + ":" + device + ":" + context.getPackageName()),
                Build.MODEL, "android.resource://" + context.getPackageName() + "/" + android.R.drawable.sym_def_app_icon,
                "", UUID.randomUUID().toString().replace("-", ""));
    }

    private static String hash(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                out.append(String.format("%02X", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
