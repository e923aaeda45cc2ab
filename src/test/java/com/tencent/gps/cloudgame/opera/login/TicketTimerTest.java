/*
 * Signs in with StandIns.signIn(1, 3), enters the app and runs a fresh login. It then watches the
 * web ticket in AccountInfo change and match the server's record before the expiry message
 * arrives.
 */
package com.tencent.gps.cloudgame.opera.login;

import static org.junit.Assert.assertEquals;

import com.tencent.gps.cloudgame.opera.activity.MainActivity;
import com.tencent.gps.cloudgame.opera.broadcast.LoginEventMessage;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandIns;
import standin.server.SignInServer;

/** The ticket timers: web tickets every second, a client ticket the server holds for three seconds. */
@RunWith(RobolectricTestRunner.class)
public class TicketTimerTest {
    private static SignInServer server;

    @BeforeClass
    public static void servers() throws Exception {
        server = StandIns.signIn(1, 3);
    }

    private ActivityController<MainActivity> started;

    @After
    public void closeTheApp() {
        started.destroy();
    }

    @Test
    public void webTicketTimerRenewsTheTicketUntilTheClientTicketExpires() {
        started = Host.enter(server);
        StandIns.Bus bus = new StandIns.Bus();
        // a fresh login: a new client ticket, held for three seconds
        AuthManager.getInstance().loginRequest();
        StandIns.waitFor("login", 5000, () -> bus.find(LoginEventMessage.class, 2) != null);
        // Captured right after login so the wait below sees a renewal, not the login's own ticket.
        String wt = LoginManager.getInstance().getAccountInfo().getWt();
        StandIns.waitFor("new web ticket", 3000, () -> !wt.equals(LoginManager.getInstance().getAccountInfo().getWt()));
        // The renewed ticket must equal the one the server holds for this uid.
        assertEquals(server.account(LoginManager.getInstance().getAccountInfo().getUid()).wt, LoginManager.getInstance().getAccountInfo().getWt());
        // The LoginEventMessage with code 1, named expired in the wait, must come within 6 seconds
        // of the renewal.
        StandIns.waitFor("expired", 6000, () -> bus.find(LoginEventMessage.class, 1) != null);
    }

}
