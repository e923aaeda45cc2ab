/*
 * Wraps a MINA NIO connector so that one TCP session at a time can be opened, written to and kept
 * alive by heartbeats. connect blocks until the connect attempt finishes. On first use it builds
 * the connector with a filter chain of codec, logging and keep-alive. write registers each request
 * with the shared ProtocolHandler before sending it, so that replies can be matched to it.
 * Heartbeat settings given before the connector exists are held in fields and used when the filter
 * is built; after that they go straight into the live packet factory. Session close events from
 * the connector are passed to the callback.
 */
package com.tencent.gps.cloudgame.protocol.connection;

import android.text.TextUtils;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.protocol.ConnectionCallback;
import com.tencent.gps.cloudgame.protocol.Request;
import com.tencent.gps.cloudgame.protocol.codec.PacketCodecFactory;
import com.tencent.gps.cloudgame.protocol.handler.ProtocolHandler;
import com.tencent.gps.cloudgame.protocol.heartbeat.HeartbeatConstant;
import com.tencent.gps.cloudgame.protocol.heartbeat.HeartbeatPacketFactory;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class Connection implements IoServiceListener {

    /**
     * Created lazily by the first connect and reused by every later one, so its filter chain and
     * handler apply to each session it opens.
     */
    private NioSocketConnector socketConnector;
    /**
     * Null until a connect succeeds and again after disconnect; write and isConnected rely on
     * this.
     */
    private IoSession session;
    private ConnectionCallback connectionCallback;
    private final ProtocolHandler protocolHandler = new ProtocolHandler();

    /**
     * Pending heartbeat settings, read only when createSocketConnector builds the keep-alive
     * filter.
     */
    private boolean shouldSendHeartbeat;
    private String userId;
    private String encryptionKey;

    public Connection(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public boolean isConnected() {
        return this.session != null && this.session.isConnected();
    }

    /**
     * Returns true only when a connected session results. An empty hostname or a negative port is
     * rejected before any I/O. A port above 65535 makes InetSocketAddress throw instead. The
     * calling thread blocks for up to timeoutMs.
     */
    public boolean connect(String hostname, int port, int timeoutMs) {
        WGLog.i("hostname=" + hostname + ", port=" + port + ", timeoutMs=" + timeoutMs);

        if (TextUtils.isEmpty(hostname)) {
            return false;
        }

        if (port < 0) {
            return false;
        }

        // Closes any earlier session first, so a failed attempt leaves session null rather than
        // pointing at the old connection.
        disconnect();

        if (socketConnector == null) {
            socketConnector = createSocketConnector();
        }

        // Set on each call because the connector is shared, so this attempt uses the latest
        // timeout.
        socketConnector.setConnectTimeoutMillis(timeoutMs);

        SocketAddress socketAddress = new InetSocketAddress(hostname, port);

        ConnectFuture connectFuture = socketConnector.connect(socketAddress);
        connectFuture.awaitUninterruptibly();

        Throwable throwable = connectFuture.getException();
        WGLog.i("isConnected=" + connectFuture.isConnected() + ", isCanceled=" + connectFuture.isCanceled() +
                ", isDone=" + connectFuture.isDone() + ", exception=" + throwable);

        if (throwable != null) {
            return false;
        }

        session = connectFuture.getSession();

        return this.session != null && this.session.isConnected();
    }

    public void disconnect() {
        WGLog.i("session=" + this.session + ", socketConnector=" + this.socketConnector);
        if (this.session != null) {
            // closeOnFlush lets queued writes go out before the socket closes. The listener
            // reports the close later through sessionClosed.
            this.session.closeOnFlush();
            this.session = null;
        }
    }

    /**
     * Waits at most 3 seconds for the write and returns whether it completed in that time. A
     * timeout returns false even though the request is already registered and its response can
     * still reach the listener.
     */
    public boolean write(Request request) {
        if (this.session == null || !this.session.isConnected()) {
            return false;
        }
        // Registered before writing so that a response arriving before the write is reported still
        // finds its request.
        protocolHandler.expect(request);
        WriteFuture writeFuture = this.session.write(request);
        writeFuture.awaitUninterruptibly(3, TimeUnit.SECONDS);
        return writeFuture.isWritten();
    }

    /**
     * Once the connector exists, the existing HeartbeatPacketFactory is updated in place, so
     * sessions already open pick up the new values. The filter is rebuilt only when that factory
     * is not found.
     */
    public void setShouldSendHeartbeat(boolean shouldSendHeartbeat, String userId, String encryptionKey) {

        WGLog.i("socketConnector=" + this.socketConnector + ", this.shouldSendHeartbeat=" + this.shouldSendHeartbeat +
                ", shouldSendHeartbeat=" + shouldSendHeartbeat + ", userId=" + userId);

        if (this.socketConnector == null) {
            this.shouldSendHeartbeat = shouldSendHeartbeat;
            this.userId = userId;
            this.encryptionKey = encryptionKey;
            return;
        }

        IoFilter filter = this.socketConnector.getFilterChain().get(
                HeartbeatConstant.FILTER_NAME_HEART_BEAT);

        if (filter instanceof KeepAliveFilter) {
            KeepAliveFilter keepAliveFilter = (KeepAliveFilter) filter;
            KeepAliveMessageFactory messageFactory = keepAliveFilter.getMessageFactory();
            if (messageFactory instanceof HeartbeatPacketFactory) {
                HeartbeatPacketFactory packetFactory = (HeartbeatPacketFactory) messageFactory;
                packetFactory.setShouldSendHeartbeat(shouldSendHeartbeat, userId, encryptionKey);
                return;
            }
        }

        this.socketConnector.getFilterChain().remove(HeartbeatConstant.FILTER_NAME_HEART_BEAT);
        this.socketConnector.getFilterChain().addLast(HeartbeatConstant.FILTER_NAME_HEART_BEAT,
                getKeepAliveFilter(shouldSendHeartbeat, userId, encryptionKey));
    }

    /**
     * Incoming messages pass the codec first, so the logger and the keep-alive filter see decoded
     * objects. The receive buffer is 1024 * 1024 = 1048576 bytes.
     */
    private NioSocketConnector createSocketConnector() {
        NioSocketConnector connector = new NioSocketConnector();

        DefaultIoFilterChainBuilder chain = connector.getFilterChain();
        chain.addLast("protocol", new ProtocolCodecFilter(new PacketCodecFactory()));
        chain.addLast("logger", new LoggingFilter());
        chain.addLast(HeartbeatConstant.FILTER_NAME_HEART_BEAT,
                getKeepAliveFilter(this.shouldSendHeartbeat, this.userId, this.encryptionKey));

        connector.setHandler(protocolHandler);
        // Registering this object as a listener is what lets session close events reach
        // connectionCallback.
        connector.addListener(this);

        connector.getSessionConfig().setReceiveBufferSize(1024 * 1024);

        return connector;
    }

    private KeepAliveFilter getKeepAliveFilter(boolean shouldSendHeartbeat, String userId, String encryptionKey) {
        KeepAliveFilter keepAliveFilter = new KeepAliveFilter(
                new HeartbeatPacketFactory(shouldSendHeartbeat, userId, encryptionKey));
        // Forwarding lets idle events continue to the handler instead of being consumed by the
        // keep-alive filter. A heartbeat is requested after 10 idle seconds, and the reply is
        // awaited for 30.
        keepAliveFilter.setForwardEvent(true);
        keepAliveFilter.setRequestInterval(HeartbeatConstant.DEFAULT_HEART_BEAT_INTERVAL_IN_SECOND);
        keepAliveFilter.setRequestTimeout(HeartbeatConstant.HEART_BEAT_TIMEOUT_IN_SECOND);
        return keepAliveFilter;
    }

    @Override
    public void serviceActivated(IoService ioService) throws Exception {
        WGLog.i("ioService=" + ioService);
    }

    @Override
    public void serviceIdle(IoService ioService, IdleStatus idleStatus) throws Exception {
        WGLog.i("ioService=" + ioService + ", idleStatus=" + idleStatus);
    }

    @Override
    public void serviceDeactivated(IoService ioService) throws Exception {
        WGLog.i("ioService=" + ioService);
    }

    @Override
    public void sessionCreated(IoSession ioSession) throws Exception {
        WGLog.i("ioSession=" + ioSession);
    }

    /**
     * Runs on a MINA thread, so the callback is not invoked on the thread that called connect or
     * disconnect.
     */
    @Override
    public void sessionClosed(IoSession ioSession) throws Exception {
        WGLog.i("ioSession=" + ioSession);
        if (connectionCallback != null) {
            connectionCallback.onDisconnected();
        }
    }

    @Override
    public void sessionDestroyed(IoSession ioSession) throws Exception {
        WGLog.i("ioSession=" + ioSession);
        if (connectionCallback != null) {
            connectionCallback.onDisconnected();
        }
    }

}
