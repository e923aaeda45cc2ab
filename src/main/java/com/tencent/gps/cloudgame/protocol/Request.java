package com.tencent.gps.cloudgame.protocol;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One message to the server, as the packet encoder writes it: data type, command, sub-command, a
 * sequence number of its own, and a body encrypted with the request's key. The reply is matched
 * by the sequence number and handed to the request listener.
 */
public abstract class Request {

    /**
     * The key of the requests sent before sign-in gives a session key (login, connect, and the
     * heartbeat without a session key); the server holds the same one.
     */
    public static final String DEFAULT_ENCRYPTION_KEY = "cloudgame-opera-default-key";

    /**
     * The data type of every body here: a protobuf message.
     */
    public static final int DATA_TYPE_PROTOBUF = 1;

    /**
     * Shared by all requests, so numbers count up from 1 in creation order across the process.
     * After Integer.MAX_VALUE they wrap to negative.
     */
    private static final AtomicInteger nextSeqNum = new AtomicInteger();

    /**
     * Fixed at construction, so sending the same object again reuses its number.
     */
    private final int seqNum = nextSeqNum.incrementAndGet();
    /**
     * ProtocolExecutor replaces it on its worker while a reply may read it on another thread.
     */
    private volatile RequestListener requestListener;

    public String getEncryptionKey() {
        return DEFAULT_ENCRYPTION_KEY;
    }

    public String getUserId() {
        return null;
    }

    /**
     * Built anew on each call.
     */
    public byte[] getBody() {
        return buildBody();
    }

    protected abstract byte[] buildBody();

    public int getDataType() {
        return DATA_TYPE_PROTOBUF;
    }

    public abstract int getCommand();

    public abstract int getSubCommand();

    public int getSeqNum() {
        return seqNum;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{cmd=0x" + Integer.toHexString(getCommand())
                + ", sub=0x" + Integer.toHexString(getSubCommand()) + ", seq=" + seqNum + "}";
    }
}
