package com.tencent.gps.cloudgame.protocol;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.protocol.connection.Connection;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Owns the one connection to the sign-in server. Connecting and writing run on a worker thread of
 * its own; a request that can't be written fails, one with no reply in time times out, and a
 * dropped connection is made again.
 * <p>
 * The server's address is a setting: the system property {@code opera.protocol.server.<env>}
 * (env 1 release .. 4 dev), else {@code opera.protocol.server}, as {@code host:port}.
 */
public class ProtocolExecutor implements ConnectionCallback {

    public static final String SERVER_SETTING = "opera.protocol.server";

    public static final int ERROR_NOT_CONNECTED = -1;
    public static final int ERROR_WRITE_FAILED = -2;

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final long REQUEST_TIMEOUT_MS = 5000;
    private static final long RECONNECT_DELAY_MS = 3000;

    private static final ProtocolExecutor INSTANCE = new ProtocolExecutor();

    /**
     * The connection reports its loss back here, and this class relays it to the callbacks.
     */
    private final Connection connection = new Connection(this);
    /**
     * Copy-on-write, so onDisconnected can iterate from another thread while the worker adds.
     */
    private final List<ConnectionCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Requests awaiting a reply, keyed by sequence number. Only whichever of reply, timeout or
     * write failure removes the entry first reaches the listener.
     */
    private final ConcurrentHashMap<Integer, Request> pending = new ConcurrentHashMap<>();
    /**
     * One thread runs connect, send, timeouts and reconnects in turn, so they never overlap. It is
     * a daemon so it doesn't keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ProtocolExecutor");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Read by connect on the worker, so a change through setEnv takes effect on the next connect.
     */
    private volatile int env;
    private boolean initialized;
    private ScheduledFuture<?> reconnecting;

    public static ProtocolExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Connects in the background; a second call does nothing.
     */
    public synchronized void init(int env) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.env = env;
        worker.execute(this::connect);
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void reconnect() {
        // Runs connect again without checking for an existing connection.
        worker.execute(this::connect);
    }

    /**
     * A callback that registers while connected hears onConnected at once; added on the worker, as
     * connect() runs, so it hears each connect once.
     */
    public void addConnectionCallback(final ConnectionCallback callback) {
        worker.execute(() -> {
            callbacks.add(callback);
            if (connection.isConnected()) {
                callback.onConnected();
            }
        });
    }

    public void setShouldSendHeartbeat(boolean shouldSendHeartbeat, String userId, String encryptionKey) {
        connection.setShouldSendHeartbeat(shouldSendHeartbeat, userId, encryptionKey);
    }

    public void sendRequest(final Request request) {
        worker.execute(() -> send(request));
    }

    private void send(final Request request) {
        final RequestListener listener = request.getRequestListener();
        // Fails at once with ERROR_NOT_CONNECTED. Nothing is stored and no timeout is scheduled.
        if (!connection.isConnected()) {
            WGLog.w("not connected, drop " + request);
            if (listener != null) {
                listener.onFail(request, ERROR_NOT_CONNECTED, "not connected");
            }
            return;
        }
        final int seq = request.getSeqNum();
        // Stored before the write, so a reply that arrives during the write still finds its entry.
        pending.put(seq, request);
        final ScheduledFuture<?> timeout = worker.schedule(() -> {
            if (pending.remove(seq) != null && listener != null) {
                WGLog.w("no reply in time: " + request);
                listener.onTimeout(request);
            }
        }, REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // the handler hands the reply to the request's listener: this one notes it first
        request.setRequestListener(new RequestListener() {
            @Override
            public void onResponse(Request r, Response response) {
                // A reply after the timeout or a write failure finds no entry and is dropped.
                if (pending.remove(seq) != null) {
                    timeout.cancel(false);
                    if (listener != null) {
                        listener.onResponse(r, response);
                    }
                }
            }

            @Override
            public void onFail(Request r, int ret, String msg) {
                if (listener != null) {
                    listener.onFail(r, ret, msg);
                }
            }

            @Override
            public void onTimeout(Request r) {
                if (listener != null) {
                    listener.onTimeout(r);
                }
            }
        });
        // If a reply already took the entry, a failed write reports nothing. Otherwise the timeout
        // is cancelled and the listener gets ERROR_WRITE_FAILED (-2).
        if (!connection.write(request) && pending.remove(seq) != null) {
            timeout.cancel(false);
            WGLog.w("write failed: " + request);
            if (listener != null) {
                listener.onFail(request, ERROR_WRITE_FAILED, "write failed");
            }
        }
    }

    private void connect() {
        // The env-specific property wins over the plain one. For example, env 2 reads
        // opera.protocol.server.2, and a value "a:9000" gives host "a" and port 9000.
        String server = System.getProperty(SERVER_SETTING + "." + env, System.getProperty(SERVER_SETTING));
        int colon = server == null ? -1 : server.lastIndexOf(':');
        // A missing setting, no colon, or an empty host stops here, and no reconnect is scheduled.
        if (colon <= 0) {
            WGLog.e("no sign-in server set for env " + env + " (" + SERVER_SETTING + ")");
            return;
        }
        boolean connected;
        try {
            connected = connection.connect(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)), CONNECT_TIMEOUT_MS);
        } catch (RuntimeException e) {
            WGLog.e("connect " + server + " failed", e);
            connected = false;
        }
        if (!connected) {
            scheduleReconnect();
            return;
        }
        for (ConnectionCallback callback : callbacks) {
            callback.onConnected();
        }
    }

    /**
     * At most one reconnect is pending at a time, retrying every 3 s until connected. It is locked
     * because onDisconnected and the worker can both call it.
     */
    private synchronized void scheduleReconnect() {
        if (reconnecting != null && !reconnecting.isDone()) {
            return;
        }
        reconnecting = worker.schedule(() -> {
            // Skipped if something else connected in the meantime.
            if (!connection.isConnected()) {
                connect();
            }
        }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onConnected() {
        // the connection reports only its loss; connect() tells the callbacks
    }

    @Override
    public void onDisconnected() {
        for (ConnectionCallback callback : callbacks) {
            callback.onDisconnected();
        }
        scheduleReconnect();
    }
}
