/*
 * Refreshes the account's wt through the auth server under CMD_AUTHSVR/SUBCMD_GET_WEB_TICKET,
 * sending the uid and ct from accountInfo. On a zero result, an is_timeout of 1 reports expiry
 * through authInterface. Otherwise the new wt and span are stored, published through LoginManager,
 * and the web-ticket detector in AuthManager is restarted. Non-zero results, failures and timeouts
 * are only logged.
 */
package com.tencent.gps.cloudgame.opera.network.request;

import android.text.TextUtils;
import android.widget.Toast;

import gallatec.GetWebTicketReq;
import gallatec.GetWebTicketRsp;
import gallatec.cloudgame_authsvr_cmd_types;
import gallatec.cloudgame_authsvr_subcmd_types;

import com.squareup.wire.Message;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.login.AuthInterface;
import com.tencent.gps.cloudgame.opera.login.AuthManager;
import com.tencent.gps.cloudgame.opera.login.LoginManager;
import com.tencent.gps.cloudgame.opera.thread.HandlerUtils;
import com.tencent.gps.cloudgame.protocol.Request;

public class GetWebTicketRequest extends PbRequest<GetWebTicketRsp> {

    /**
     * May be null; it is null-checked before use, so a null one simply drops the expiry notice.
     */
    private AuthInterface authInterface;

    public GetWebTicketRequest(AuthInterface authInterface) {
        this.authInterface = authInterface;
    }

    @Override
    protected Message buildRequestDatas() {
        GetWebTicketReq.Builder builder = new GetWebTicketReq.Builder();
        builder.uid = safeEncodeUtf8(accountInfo.getUid());
        builder.ct = safeEncodeUtf8(accountInfo.getCt());
        return builder.build();
    }

    @Override
    protected void respone(final GetWebTicketRsp getWebTicketRsp) {

        // Only non-release builds show the result and refresh span, in a short toast posted to the
        // UI thread through HandlerUtils.
        if (!Global.isReleaseBuildType()) {
            // debug版展示获取结果
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Global.getApplicationContext(),
                            "小票据刷新result:" + getWebTicketRsp.result + "->span:" + getWebTicketRsp.refresh_wt_span,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (getWebTicketRsp.result != null && getWebTicketRsp.result == 0) {
            int isTimeout = decodeIntegerToInt(getWebTicketRsp.is_timeout);
            WGLog.i("enter isTimeout:" + isTimeout + "->wtSpan:" + getWebTicketRsp.refresh_wt_span +
                    "->state:" + getWebTicketRsp.state);
            // An is_timeout of 1 takes the expiry path and leaves accountInfo, LoginManager and
            // the detector untouched. Any other decoded value refreshes the ticket.
            if (isTimeout == 1) {
                if (this.authInterface != null) {
                    this.authInterface.expired();
                }
            } else {
                String webTicket = safeDecodeUtf8(getWebTicketRsp.wt);
                // An empty wt, or a span of 0 or less, keeps the stored value. For example, a wt
                // of "" with a span of 300 updates only the span.
                if(!TextUtils.isEmpty(webTicket)) {
                    accountInfo.setWt(webTicket);
                }
                int wtSpan = decodeIntegerToInt(getWebTicketRsp.refresh_wt_span);
                if (wtSpan > 0) {
                    accountInfo.setRefresh_wt_span(wtSpan);
                }
                // The detector started next is given wtSpan as decoded from this reply, whether or
                // not it was stored above.
                LoginManager.getInstance().accountRefresh(accountInfo);

                // 开启webticket心跳
                AuthManager.getInstance().startWebTicketDetector(wtSpan);
            }
        } else {
            WGLog.e("error:" + (getWebTicketRsp.result == null ? "null" : (getWebTicketRsp.result + "")) +
                    "->msg:" + safeDecodeUtf8(getWebTicketRsp.errmsg) +
                    "->state:" + safeDecodeUtf8(getWebTicketRsp.state));
        }
    }

    @Override
    protected Class<? extends Message> getRespClass() {
        return GetWebTicketRsp.class;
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
        return cloudgame_authsvr_subcmd_types.SUBCMD_GET_WEB_TICKET.getValue();
    }
}
