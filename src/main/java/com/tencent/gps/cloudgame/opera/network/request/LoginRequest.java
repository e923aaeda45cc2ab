/*
 * Logs in with the auth server under CMD_AUTHSVR/SUBCMD_LOGIN, using the login type, access token
 * and openid from accountInfo plus any saved uid and ct. For each non-null result, respone first
 * records the error code, ban times and extra info in AuthManager, then branches. Result 0 fills
 * accountInfo, starts the ticket detectors and calls protocolCallback.onSuccess. ErrorCode_Expire
 * calls authInterface.expired. Any other code calls authInterface.failed. Transport failures and
 * timeouts send protocolCallback.onFail.
 */
package com.tencent.gps.cloudgame.opera.network.request;

import android.text.TextUtils;
import android.widget.Toast;

import gallatec.ErrorCode;
import gallatec.LoginInfo;
import gallatec.LoginReq;
import gallatec.LoginRsp;
import gallatec.cloudgame_authsvr_cmd_types;
import gallatec.cloudgame_authsvr_subcmd_types;

import mellevan.ClientType;

import alnenia.UserInfo;

import com.squareup.wire.Message;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.login.AccountInfo;
import com.tencent.gps.cloudgame.opera.login.AuthInterface;
import com.tencent.gps.cloudgame.opera.login.AuthManager;
import com.tencent.gps.cloudgame.opera.login.LoginManager;
import com.tencent.gps.cloudgame.opera.thread.HandlerUtils;
import com.tencent.gps.cloudgame.opera.utils.DeviceIdUtil;
import com.tencent.gps.cloudgame.opera.utils.NetworkUtil;
import com.tencent.gps.cloudgame.protocol.Request;

public class LoginRequest extends PbRequest<LoginRsp> {

    /**
     * Receives the expired and failed outcomes. It may be null, and each use is null-checked.
     */
    private AuthInterface authInterface;

    public LoginRequest(AuthInterface authInterface) {
        setUseDefaultSkey(true);
        this.authInterface = authInterface;
    }

    @Override
    protected Message buildRequestDatas() {
        LoginReq.Builder builder = new LoginReq.Builder();
        builder.clienttype = ClientType.ClientType_ANDROID.getValue();
        builder.mcode = safeEncodeUtf8(DeviceIdUtil.getDeviceId(Global.getApplicationContext()));
        // clientip is assigned as NetworkUtil returns it, without going through safeEncodeUtf8
        // like the string fields.
        builder.clientip = NetworkUtil.getMyPhoneIpAddress(Global.getApplicationContext());

        // 登录中带上已保存的uid和ct
        if (!TextUtils.isEmpty(accountInfo.getUid())) {
            // luid and lct are set only when a uid or ct was saved earlier, so a first login with
            // an empty account sends neither.
            builder.luid = safeEncodeUtf8(accountInfo.getUid());
        }
        if (!TextUtils.isEmpty(accountInfo.getCt())) {
            builder.lct = safeEncodeUtf8(accountInfo.getCt());
        }
        LoginInfo.Builder loginInfoBuilder = new LoginInfo.Builder();
        loginInfoBuilder.login_type = accountInfo.getLoginType();
        loginInfoBuilder.access_token = safeEncodeUtf8(accountInfo.getAccessToken());
        loginInfoBuilder.openid = safeEncodeUtf8(accountInfo.getOpenId());
        builder.login_info = loginInfoBuilder.build();

        // version is the decimal text of a fixed integer constant, encoded the same way as the
        // other string fields.
        builder.version = safeEncodeUtf8(String.valueOf(105000018));
        LoginReq req = builder.build();
        WGLog.i("enter");
        return req;
    }

    @Override
    protected void respone(final LoginRsp loginRsp) {
        WGLog.i("enter result:" + loginRsp.result);
        // A reply without a result is dropped before AuthManager is touched, and neither
        // protocolCallback nor authInterface is called.
        if (loginRsp.result == null) {
            return;
        }
        // These four AuthManager values are written for every non-null result, success or not. A
        // missing ban_expire_time or ban_time is stored as 0.
        AuthManager.getInstance().setErrorCode(loginRsp.result);
        AuthManager.getInstance().setBanExpireTime(loginRsp.ban_expire_time == null ? 0 : loginRsp.ban_expire_time);
        AuthManager.getInstance().setBanTime(loginRsp.ban_time == null ? 0 : loginRsp.ban_time);
        String banReason = safeDecodeUtf8(loginRsp.extra_info);
        AuthManager.getInstance().setExtraInfo(banReason);
        if (loginRsp.result == 0) {
            // fillAccountInfo must run first, because the detectors below read their spans from
            // the accountInfo it has just overwritten.
            fillAccountInfo(loginRsp);

            // 开启webticket心跳
            AuthManager.getInstance().startWebTicketDetector(accountInfo.getRefresh_wt_span());

            // 开启client ticket心跳
            if (accountInfo.getLoginType() != AccountInfo.OTHER) {
                // The client-ticket detector starts only when the login type is not
                // AccountInfo.OTHER, while the web-ticket detector above starts for every type.
                AuthManager.getInstance().startClientTicketDetector(accountInfo.getRefresh_ct_span());
            }

            // 账号校验成功
            if (protocolCallback != null) {
                protocolCallback.onSuccess();
            }
        } else if (loginRsp.result == ErrorCode.ErrorCode_Expire.getValue()) {
            // 登录过期
            if (this.authInterface != null) {
                // Expiry is reported only to authInterface. protocolCallback is not told here, and
                // it is not told on the failure path below either.
                this.authInterface.expired();
            }
        } else {
            // 校验失败
            final String msg = safeDecodeUtf8(loginRsp.errmsg);
            // Only non-release builds show a short toast with the server message and result code,
            // posted to the UI thread. msg and loginRsp are final so the Runnable can read them.
            if (!Global.isReleaseBuildType()) {
                // debug版展示获取结果
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Global.getApplicationContext(),
                                "[认证失败]" + msg + "->errorCode:" + loginRsp.result,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            if (this.authInterface != null) {
                this.authInterface.failed();
            }
        }
    }

    /**
     * Overwrites every ticket and span field from the reply with no empty checks, unlike
     * GetWebTicketRequest, so an absent field replaces the stored value with whatever the decode
     * helpers return. Profile fields change only when user_info is present. The account is then
     * published through LoginManager.accountRefresh.
     */
    private void fillAccountInfo(LoginRsp rsp) {
        accountInfo.setUid(safeDecodeUtf8(rsp.uid));
        accountInfo.setCt(safeDecodeUtf8(rsp.ct));
        accountInfo.setCtExpires(decodeIntegerToInt(rsp.expires));
        accountInfo.setRefresh_ct_span(decodeIntegerToInt(rsp.refresh_ct_span));
        accountInfo.setWt(safeDecodeUtf8(rsp.wt));
        accountInfo.setCtt(safeDecodeUtf8(rsp.ctt));
        accountInfo.setSkey(safeDecodeUtf8(rsp.sk));
        accountInfo.setRefresh_wt_span(decodeIntegerToInt(rsp.refresh_wt_span));
        accountInfo.setExtraInfo(safeDecodeUtf8(rsp.extra_info));

        UserInfo userInfo = rsp.user_info;
        if (userInfo != null) {
            accountInfo.setInitTime(decodeIntegerToInt(userInfo.init_time, -1));
            accountInfo.setRegisterTotalTime(decodeIntegerToInt(userInfo.register_total_time, -1));
            accountInfo.setNickname(safeDecodeUtf8(userInfo.nick));
            accountInfo.setAvatar(safeDecodeUtf8(userInfo.picurl));
            accountInfo.setCgid(decodeLongTolong(userInfo.cgid));
        }

        LoginManager.getInstance().accountRefresh(accountInfo);
    }

    @Override
    protected Class<? extends Message> getRespClass() {
        return LoginRsp.class;
    }

    @Override
    protected void onFailed(int error, String errmsg) {
        // onFailed and onTimeOut both send a plain onFail without the error code, so a caller
        // cannot tell them apart through protocolCallback.
        if (protocolCallback != null) {
            protocolCallback.onFail();
        }
    }

    @Override
    protected void onTimeOut(Request request) {
        if (protocolCallback != null) {
            protocolCallback.onFail();
        }
    }

    @Override
    public int getCommand() {
        return cloudgame_authsvr_cmd_types.CMD_AUTHSVR.getValue();
    }

    @Override
    public int getSubCommand() {
        return cloudgame_authsvr_subcmd_types.SUBCMD_LOGIN.getValue();
    }
}
