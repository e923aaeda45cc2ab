/*
 * Supplies MINA's keep-alive filter with heartbeat requests and recognizes their replies.
 * getRequest builds a HeartbeatRequest only while sending is enabled, and isRequest and
 * getResponse never answer keep-alives from the peer. isResponse claims a decoded response whose
 * sub-command matches the heartbeat's, then decrypts and parses it. That reply may close the
 * session or change the filter's request interval. The settings are volatile because they are set
 * from the caller's thread and read on I/O threads.
 */
package com.tencent.gps.cloudgame.protocol.heartbeat;

import lorvaria.HelloRsp;

import com.squareup.wire.Wire;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.protocol.codec.RawBodyResponse;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

public class HeartbeatPacketFactory implements KeepAliveMessageFactory {

    private Wire wire = new Wire();
    private volatile boolean shouldSendHeartbeat;
    private volatile String userId;
    private volatile String encryptionKey;
    /**
     * Last interval applied, 0 until the server sends one. It stops the filter being reset to a
     * value it already has, and it is shared by every session using this factory.
     */
    private int latestHeartbeatInterval;

    public HeartbeatPacketFactory(boolean shouldSendHeartbeat, String userId, String encryptionKey) {
        setShouldSendHeartbeat(shouldSendHeartbeat, userId, encryptionKey);
    }

    public void setShouldSendHeartbeat(boolean shouldSendHeartbeat, String userId, String encryptionKey) {
        WGLog.i("shouldSendHeartbeat=" + shouldSendHeartbeat + ", userId=" + userId);
        this.shouldSendHeartbeat = shouldSendHeartbeat;
        this.userId = userId;
        this.encryptionKey = encryptionKey;
    }

    @Override
    public boolean isRequest(IoSession session, Object message) {
        return false;
    }

    @Override
    public boolean isResponse(IoSession session, Object message) {

        if (message instanceof RawBodyResponse) {
            RawBodyResponse bodyResponse = (RawBodyResponse) message;
            // Matches on the sub-command alone, so such a reply is consumed here and never reaches
            // ProtocolHandler.
            if (bodyResponse.getSubCommand() == HeartbeatConstant.SUBCMD_HEART_BEAT) {
                handleHeartbeatResponse(session, bodyResponse);
                return true;
            }
        }

        return false;
    }

    @Override
    public Object getRequest(IoSession session) {
        if (!shouldSendHeartbeat) {
            return null;
        }
        Object request = new HeartbeatRequest(userId, encryptionKey);
        WGLog.i("ioSession=" + session + ", request=" + request);
        return request;
    }

    @Override
    public Object getResponse(IoSession session, Object request) {
        return null;
    }

    private void handleHeartbeatResponse(IoSession session, RawBodyResponse bodyResponse) {
        WGLog.i("ioSession=" + session + ", response=" + bodyResponse);

        try {
            // Decrypts with the current key whatever isBodyEncrypted says. Any failure is logged
            // and swallowed, and the message is still claimed as a heartbeat reply.
            byte[] decryptedData = bodyResponse.decryptBody(encryptionKey);
            HelloRsp helloRsp = wire.parseFrom(decryptedData, HelloRsp.class);

            WGLog.i("helloRsp=" + helloRsp);
            if (session == null || helloRsp == null) {
                return;
            }

            if (helloRsp.close_tcp != null && helloRsp.close_tcp == 1) {
                session.closeOnFlush();
            }

            if (helloRsp.hello_time != null) {
                // hello_time is read as milliseconds and truncated to whole seconds, so 15500
                // becomes 15. Values under 1000 give 0 and are ignored.
                int heartbeatIntervalInSecond = helloRsp.hello_time / 1000;
                if (heartbeatIntervalInSecond > 0 && heartbeatIntervalInSecond != latestHeartbeatInterval) {
                    setHeartbeatInterval(session, heartbeatIntervalInSecond);
                    latestHeartbeatInterval = heartbeatIntervalInSecond;
                }
            }
        } catch (Throwable e) {
            WGLog.e("Throwable", e);
        }
    }

    /**
     * Changes only the keep-alive filter in this session's chain; if that filter is absent or of
     * another type, nothing changes.
     */
    private void setHeartbeatInterval(IoSession session, int heartbeatIntervalInSecond) {
        IoFilter filter = session.getFilterChain().get(HeartbeatConstant.FILTER_NAME_HEART_BEAT);
        if (filter instanceof KeepAliveFilter) {
            KeepAliveFilter keepAliveFilter = (KeepAliveFilter) filter;
            keepAliveFilter.setRequestInterval(heartbeatIntervalInSecond);
        }
    }

}
