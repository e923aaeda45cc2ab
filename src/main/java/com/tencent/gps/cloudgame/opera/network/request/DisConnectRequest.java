/*
 * Tells the connection server that this device is leaving, under CMD_CONNSVR/SUBCMD_DISCONNECT.
 * The request carries only the account uid and the device id. The reply is just logged, and
 * failures and timeouts are swallowed, so protocolCallback is never called from this class.
 */
package com.tencent.gps.cloudgame.opera.network.request;

import lorvaria.DisConnectReq;
import lorvaria.DisConnectRsp;
import lorvaria.cloudgame_connsvr_cmd_types;
import lorvaria.cloudgame_connsvr_subcmd_types;

import com.squareup.wire.Message;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.utils.DeviceIdUtil;
import com.tencent.gps.cloudgame.protocol.Request;

/**
 * Unlike ConnectRequest it never calls setUseDefaultSkey(true), so it keeps the base class's own
 * skey setting.
 */
public class DisConnectRequest extends PbRequest<DisConnectRsp> {
    @Override
    protected Message buildRequestDatas() {
        DisConnectReq.Builder builder = new DisConnectReq.Builder();
        builder.uid = safeEncodeUtf8(accountInfo.getUid());
        builder.machine_code = safeEncodeUtf8(DeviceIdUtil.getDeviceId(Global.getApplicationContext()));
        DisConnectReq connectReq = builder.build();
        WGLog.i("disConnectReq=" + connectReq);
        return connectReq;
    }

    @Override
    protected void respone(DisConnectRsp disConnectRsp) {
        WGLog.i("DisConnectRequest : " + disConnectRsp.result + "->" + disConnectRsp.errMsg);
        // A null or non-zero result counts as failure, but the only difference from success is
        // which log line is written.
        if (null == disConnectRsp.result || disConnectRsp.result != 0) {
            WGLog.i("DisConnectRsp false");
            return;
        }

        WGLog.i("DisConnectRsp true");
    }

    @Override
    protected Class<? extends Message> getRespClass() {
        return DisConnectRsp.class;
    }

    @Override
    public int getCommand() {
        return cloudgame_connsvr_cmd_types.CMD_CONNSVR.getValue();
    }

    @Override
    public int getSubCommand() {
        return cloudgame_connsvr_subcmd_types.SUBCMD_DISCONNECT.getValue();
    }

    /**
     * Both handlers are empty, so a failed or timed-out disconnect is not reported from here.
     */
    @Override
    protected void onFailed(int errorCode, String errMsg) {
    }

    @Override
    protected void onTimeOut(Request request) {
    }
}
