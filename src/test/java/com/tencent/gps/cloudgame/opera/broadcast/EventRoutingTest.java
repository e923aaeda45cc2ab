/*
 * Registers a subscriber for EventMessage on the app's bus, posts five other message kinds and
 * then one EventMessage, and expects only that last one to have arrived.
 */
package com.tencent.gps.cloudgame.opera.broadcast;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Only an EventMessage reaches the main screen's EventMessage subscriber. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventRoutingTest {

    public static class Route {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onRouteMessagePost(EventMessage message) {
            got.add(message);
        }
    }

    @Test
    public void otherMessageKindsDoNotReachTheEventMessageSubscriber() {
        Route route = new Route();
        EventBusUtils.register(route);
        try {
            EventBusUtils.post(new WebViewEventMessage(1, "SYSTEM"));
            EventBusUtils.post(new LoginEventMessage(2));
            EventBusUtils.post(new X5EventMessage(2));
            EventBusUtils.post(new CommonEventMessage(2, "cg://x"));
            EventBusUtils.postSticky(new SplashEventMessage(1));
            EventMessage own = new EventMessage(1, "cg://cloudgame?eventType=getChannel");
            EventBusUtils.post(own);
            // Checked straight after posting with no wait: the list holds exactly one message,
            // equal to the one posted.
            assertEquals(1, route.got.size());
            assertEquals(own, route.got.get(0));
        } finally {
            EventBusUtils.unregister(route);
            // The sticky SplashEventMessage stays on the bus after the test, so it is cleared
            // along with unregistering.
            EventBusUtils.removeAllStickyEvents();
        }
    }
}
