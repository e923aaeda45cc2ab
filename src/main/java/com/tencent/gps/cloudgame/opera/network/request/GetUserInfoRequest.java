/*
 * Refreshes the signed-in user's profile from the auth server under
 * CMD_AUTHSVR/SUBCMD_GET_USER_INFO, sending only the uid. On a zero result, respone copies the
 * returned UserInfo into the shared accountInfo, publishes it through LoginManager.accountRefresh,
 * then calls protocolCallback.onSuccess. Error results, transport failures and timeouts are only
 * logged, so protocolCallback never receives onFail from this class.
 */
package com.tencent.gps.cloudgame.opera.network.request;

import gallatec.GetUserInfoReq;
import gallatec.GetUserInfoRsp;
import gallatec.cloudgame_authsvr_cmd_types;
import gallatec.cloudgame_authsvr_subcmd_types;

import alnenia.UserInfo;

import com.squareup.wire.Message;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.login.LoginManager;
import com.tencent.gps.cloudgame.protocol.Request;

public class GetUserInfoRequest extends PbRequest<GetUserInfoRsp> {
    @Override
    protected Message buildRequestDatas() {
        GetUserInfoReq.Builder builder = new GetUserInfoReq.Builder();
        builder.uid = safeEncodeUtf8(accountInfo.getUid());
        return builder.build();
    }

    @Override
    protected void respone(GetUserInfoRsp rsp) {
        WGLog.i("enter:" + rsp);
        if (rsp.result != null && rsp.result == 0) {
            UserInfo userInfo = rsp.info;
            // A reply with no info block still counts as success. The profile fields keep their
            // old values, but accountRefresh and onSuccess still run.
            if (userInfo != null) {
                // Both time fields pass -1 as the second argument to decodeIntegerToInt, the same
                // values that LoginRequest.fillAccountInfo uses for these fields.
                accountInfo.setInitTime(decodeIntegerToInt(userInfo.init_time, -1));
                accountInfo.setRegisterTotalTime(decodeIntegerToInt(userInfo.register_total_time, -1));
                accountInfo.setNickname(safeDecodeUtf8(userInfo.nick));
                accountInfo.setAvatar(safeDecodeUtf8(userInfo.picurl));
                accountInfo.setCgid(decodeLongTolong(userInfo.cgid));
            }
            LoginManager.getInstance().accountRefresh(accountInfo);
            if (protocolCallback != null) {
                protocolCallback.onSuccess();
            }
        } else {
            WGLog.e("error:" + (rsp.result == null ? "null" : (rsp.result + "")) +
                    "->msg:" + safeDecodeUtf8(rsp.errmsg));
        }
    }

    @Override
    protected void onFailed(int error, String errmsg) {
        WGLog.e("error:" + error + "->msg:" + errmsg);
    }

    @Override
    protected void onTimeOut(Request request) {
        WGLog.e("enter");
    }

    @Override
    public int getCommand() {
        return cloudgame_authsvr_cmd_types.CMD_AUTHSVR.getValue();
    }

    @Override
    public int getSubCommand() {
        return cloudgame_authsvr_subcmd_types.SUBCMD_GET_USER_INFO.getValue();
    }

    @Override
    protected Class<? extends Message> getRespClass() {
        return GetUserInfoRsp.class;
    }
}
