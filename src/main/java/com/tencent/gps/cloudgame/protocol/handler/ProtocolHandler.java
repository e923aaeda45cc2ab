package com.tencent.gps.cloudgame.protocol.handler;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.protocol.Request;
import com.tencent.gps.cloudgame.protocol.RequestListener;
import com.tencent.gps.cloudgame.protocol.Response;
import com.tencent.gps.cloudgame.protocol.codec.RawBodyResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Matches responses to sent requests by sequence number. A request enters the map before it is
 * written, and it leaves the map when its response arrives.
 */
public class ProtocolHandler extends IoHandlerAdapter {

    /**
     * Concurrent map because the writing thread and messageReceived's I/O thread both use it. A
     * request that never gets a response stays in the map. A reused sequence number overwrites the
     * earlier entry.
     */
    private Map<Integer            ,Request> requestMap = new ConcurrentHashMap<>();

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        WGLog.e("session=" + session, cause);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        WGLog.i("session=" + session + ", message=" + message);

        if (message instanceof RawBodyResponse) {
            RawBodyResponse bodyResponse = (RawBodyResponse) message;
            // remove, not get, so each request is answered at most once. A duplicate or unknown
            // response is logged and dropped.
            Request request = requestMap.remove(bodyResponse.getSeqNum());
            if (request == null) {
                WGLog.e("no request for response: " + bodyResponse);
                return;
            }

            RequestListener requestListener = request.getRequestListener();
            if (requestListener == null) {
                WGLog.e("no listener for response: " + bodyResponse);
                return;
            }

            byte[] bodyBytes = bodyResponse.getBody();

            if (bodyResponse.isBodyEncrypted()) {
                // The body is decrypted with the key of the matching request, so every request
                // must report the same key the peer used for that reply.
                bodyBytes = bodyResponse.decryptBody(request.getEncryptionKey());
            }

            Response response = new Response(bodyResponse.getVersion(),
                    bodyResponse.getSeqNum(),
                    bodyResponse.getDataType(),
                    bodyResponse.getCommand(),
                    bodyResponse.getSubCommand(),
                    bodyBytes);

            requestListener.onResponse(request, response);
        }

    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        WGLog.i("session=" + session + ", message=" + message);
    }

    /**
     * Called before the request is written, so a response that comes before MINA reports the write
     * still finds it.
     */
    public void expect(Request request) {
        requestMap.put(request.getSeqNum(), request);
    }

}
