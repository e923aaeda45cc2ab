/*
 * Stand-in for the WeChat SDK (a sign-in and share service that cannot be had here): it reads the
 * answer the social helper stand-in hands WXEntryActivity, as the WeChat app would.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    /**
     * checkSignature is ignored here; the WeChat SDK checks the WeChat app's signature when it is
     * true.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    resp = auth;
                } else {
                    resp = new BaseResp(type);
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.errStr = "";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
