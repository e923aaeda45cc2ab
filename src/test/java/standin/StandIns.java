package standin;

import com.tencent.gps.cloudgame.opera.broadcast.BaseEventMessage;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.protocol.ProtocolExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.SignInServer;
import standin.server.WebServer;

/**
 * Test helper: the stand-in servers, started once per test JVM (one JVM per test class), a
 * recorder of what the app posts on its bus, and a wait that keeps the main looper running.
 */
public final class StandIns {
    private static SignInServer signIn;
    private static WebServer web;

    private StandIns() {
    }

    /** The sign-in server on a free loopback port, with the address setting pointed at it. */
    public static synchronized SignInServer signIn(int wtSpan, int ctSpan) throws Exception {
        // Only the first call builds the server; later spans are ignored and the setting keeps the
        // first port.
        if (signIn == null) {
            signIn = new SignInServer(wtSpan, ctSpan);
            // The setting takes the port that start(0) returns, so it is set here, right after the
            // bind.
            System.setProperty(ProtocolExecutor.SERVER_SETTING, "127.0.0.1:" + signIn.start(0));
        }
        return signIn;
    }

    /** The web server on 443, the port the app's URLs name, and HttpDNS on its setting's port. */
    public static synchronized WebServer web() throws Exception {
        if (web == null) {
            web = new WebServer();
            web.start(443);
        }
        return web;
    }

    /** Runs the main looper until done holds, failing after ms. */
    public static void waitFor(String what, long ms, BooleanSupplier done) {
        // done is tested before the deadline, so a condition that already holds passes even with
        // ms of 0.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Idling runs work posted to the main looper, which done may be waiting on; sleeping
            // alone would never let it hold.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs what was posted by the time done held.
        ShadowLooper.idleMainLooper();
    }

    /** Records every message posted on the app's bus, sticky ones included. */
    public static class Bus {
        /**
         * Copy-on-write, so posts from other threads can add while a test iterates.
         */
        public final List<Object> got = new CopyOnWriteArrayList<>();

        /** Drops what earlier tests left sticky on the bus, then listens. */
        public Bus() {
            // Cleared before register, because a sticky subscriber is handed every sticky event as
            // it registers.
            EventBusUtils.removeAllStickyEvents();
            EventBusUtils.register(this);
        }

        @Subscribe(sticky = true)
        public void onMessage(Object message) {
            got.add(message);
        }

        /** The first message of that kind and what, or null. */
        public BaseEventMessage find(Class<? extends BaseEventMessage> type, int what) {
            for (Object message : got) {
                // The earliest match wins; a later message with the same what is never returned.
                if (type.isInstance(message) && ((BaseEventMessage) message).getWhat() == what) {
                    return (BaseEventMessage) message;
                }
            }
            return null;
        }
    }
}
