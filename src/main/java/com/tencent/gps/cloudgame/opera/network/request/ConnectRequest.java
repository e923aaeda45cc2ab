/*
 * Registers this device with the connection server as a protobuf request under
 * CMD_CONNSVR/SUBCMD_CONNECT. The base PbRequest gets the message from buildRequestDatas, decodes
 * the reply as ConnectRsp and passes it to respone. protocolCallback hears onSuccess only for
 * result 0, and onFail on a transport failure or a timeout.
 */
package com.tencent.gps.cloudgame.opera.network.request;

import lorvaria.ConnectReq;
import lorvaria.ConnectRsp;
import lorvaria.cloudgame_connsvr_cmd_types;
import lorvaria.cloudgame_connsvr_subcmd_types;

import com.squareup.wire.Message;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.utils.DeviceIdUtil;
import com.tencent.gps.cloudgame.protocol.Request;

public class ConnectRequest extends PbRequest<ConnectRsp> {
    /**
     * Default-skey mode is turned on at construction, so it is already set whenever the base class
     * builds or sends this request.
     */
    public ConnectRequest() {
        this.setUseDefaultSkey(true);
    }

    @Override
    protected Message buildRequestDatas() {
        ConnectReq.Builder builder = new ConnectReq.Builder();
        // uid and ctt come from the shared accountInfo, so they only carry values once that
        // account has been filled. machine_code is this device's id.
        builder.uid = safeEncodeUtf8(accountInfo.getUid());
        builder.ctt = safeEncodeUtf8(accountInfo.getCtt());
        builder.machine_code = safeEncodeUtf8(DeviceIdUtil.getDeviceId(Global.getApplicationContext()));
        ConnectReq connectReq = builder.build();
        WGLog.i("enter");
        return connectReq;
    }

    @Override
    protected void respone(ConnectRsp rsp) {
        WGLog.i("enter:" + rsp);
        // result is an Integer, so the null check must come first to avoid an unboxing
        // NullPointerException. A non-zero result ends here with no callback at all.
        if (rsp.result != null && rsp.result == 0 && protocolCallback != null) {
            protocolCallback.onSuccess();
        }
    }

    @Override
    protected Class<? extends Message> getRespClass() {
        return ConnectRsp.class;
    }

    @Override
    protected void onFailed(int error, String errmsg) {
        WGLog.e("error:" + error + "->msg:" + errmsg);
        if (protocolCallback != null) {
            protocolCallback.onFail();
        }
    }

    @Override
    protected void onTimeOut(Request request) {
        WGLog.e("enter");
        if (protocolCallback != null) {
            protocolCallback.onFail();
        }
    }

    @Override
    public int getCommand() {
        return cloudgame_connsvr_cmd_types.CMD_CONNSVR.getValue();
    }

    @Override
    public int getSubCommand() {
        return cloudgame_connsvr_subcmd_types.SUBCMD_CONNECT.getValue();
    }
}
