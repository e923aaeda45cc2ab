/*
 * Receives the WeChat SDK's callbacks for login authorization and sharing, passes each result on,
 * then closes. onCreate registers the app ID taken from SocialUtil and hands the launching intent
 * to the SDK, and onNewIntent does the same for later intents. The SDK then calls onResp. Auth
 * results go to sendAuthBackBroadcast with the code or null, and share results go out as a local
 * broadcast.
 */
package com.tencent.gps.cloudgame.opera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.login.SocialUtil;
import com.tencent.gps.cloudgame.opera.share.ShareHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信需要在包名目录/wxapi 下有一个Activity接受授权和分享的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate; onNewIntent depends on it already existing.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = SocialUtil.INSTANCE.socialHelper.getBuilder().getWxAppId();
        api = WXAPIFactory.createWXAPI(this, wxAppId, true);
        api.registerApp(wxAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXEntryActivity", baseResp.errCode + baseResp.errStr);
        // Only auth and share-to-WeChat responses are passed on; any other type just closes the
        // screen.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // 授权成功，回传code
                String code = ((SendAuth.Resp) baseResp).code;
                SocialUtil.INSTANCE.socialHelper.sendAuthBackBroadcast(this, code);
            } else {
                // A null code tells the listener that authorization did not succeed.
                SocialUtil.INSTANCE.socialHelper.sendAuthBackBroadcast(this, null);
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                sendShareBackBroadcast(ShareHelper.RESULT_SUCCEED, 0, "");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                sendShareBackBroadcast(ShareHelper.RESULT_CANCEL, BaseResp.ErrCode.ERR_USER_CANCEL, "cancel");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                sendShareBackBroadcast(ShareHelper.RESULT_ERROR, BaseResp.ErrCode.ERR_AUTH_DENIED, "auth denied");
            } else {
                // Other error codes are reported with code 0, so the SDK's errCode is not passed
                // on.
                sendShareBackBroadcast(ShareHelper.RESULT_ERROR, 0, "unknown error");
            }
        }
        // Closes the screen after every response, including ignored types.
        onBackPressed();
    }

    /**
     * Sent through LocalBroadcastManager on the application context, so only receivers in this
     * process that listen for WX_SHARE_RECEIVER_ACTION get the result, code and message.
     */
    private void sendShareBackBroadcast(int result, int code, String msg) {
        Intent broadcastIntent = new Intent(ShareHelper.WX_SHARE_RECEIVER_ACTION);
        broadcastIntent.putExtra(ShareHelper.KEY_WX_SHARE_RESULT, result);
        broadcastIntent.putExtra(ShareHelper.KEY_WX_SHARE_CODE, code);
        broadcastIntent.putExtra(ShareHelper.KEY_WX_SHARE_MSG, msg);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(Global.getApplicationContext());
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }
}
