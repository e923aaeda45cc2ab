/*
 * Stand-in for the WeChat SDK (a sign-in and share service that cannot be had here): it reads the
 * answer the social helper stand-in hands WXEntryActivity, as the WeChat app would.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    String EXTRA_TYPE = "_wxapi_command_type";
    String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    String EXTRA_CODE = "_wxapi_sendauth_resp_code";

    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
