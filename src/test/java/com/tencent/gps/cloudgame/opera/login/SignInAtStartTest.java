package com.tencent.gps.cloudgame.opera.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.gps.cloudgame.opera.activity.MainActivity;
import com.tencent.gps.cloudgame.opera.broadcast.LoginEventMessage;

import java.util.Collections;

import net.arvin.socialhelper.entities.ThirdInfoEntity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Host;
import standin.StandIns;
import standin.server.SignInServer;

/** The sign-in that the start runs once the user enters the app, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInAtStartTest {
    /**
     * One server for the whole class, so its accounts and received list build up across tests;
     * checks look accounts up by uid rather than counting from zero.
     */
    private static SignInServer server;

    @BeforeClass
    public static void servers() throws Exception {
        server = StandIns.signIn(0, 0);
    }

    private ActivityController<MainActivity> started;

    /** The launcher starts the app and the user enters it, signed in as the tourist. */
    private AccountInfo startSignedIn() {
        // Kept in a field so closeTheApp can destroy the main screen after each test.
        started = Host.enter(server);
        return LoginManager.getInstance().getAccountInfo();
    }

    @After
    public void closeTheApp() {
        started.destroy();
    }

    @Test
    public void touristLoginAtStartStoresTheAccountAndKeepsAHeartbeat() {
        AccountInfo account = startSignedIn();
        // one connect, one login: the sign-in hears the connect once
        assertEquals(1, Collections.frequency(server.received.subList(0, server.received.indexOf("8102/1")), "8103/1"));
        assertEquals(AccountInfo.OTHER, account.getLoginType());
        assertNotNull(server.account(account.getUid()));
        // stored: a login writes the account through to the preferences
        StandIns.Bus bus = new StandIns.Bus();
        AuthManager.getInstance().loginRequest();
        StandIns.waitFor("login", 5000, () -> bus.find(LoginEventMessage.class, 2) != null);
        StandIns.waitFor("stored account", 5000, () -> account.getUid().equals(AccountInfo.getCache().getUid()));
        StandIns.waitFor("connect", 5000, () -> server.received.contains("8102/1"));
        // The heartbeat gets 15 s, three times the other waits, and is looked for only after the
        // connect.
        StandIns.waitFor("heartbeat", 15000, () -> server.received.contains("8102/3"));
    }

    @Test
    public void userInfoBringsTheServersNick() {
        AccountInfo account = startSignedIn();
        StandIns.Bus bus = new StandIns.Bus();
        AuthManager.getInstance().getUserInfo();
        StandIns.waitFor("user info", 5000, () -> bus.find(LoginEventMessage.class, 5) != null);
        // Read from LoginManager again: the nick must reach the account it holds now, not only the
        // object startSignedIn returned.
        assertEquals(server.account(account.getUid()).nick, LoginManager.getInstance().getAccountInfo().getNickname());
    }

    @Test
    public void qqLoginWithAnEmptyTokenIsRefused() {
        startSignedIn();
        StandIns.Bus bus = new StandIns.Bus();
        // The fourth and sixth fields are empty; the server's refusal must come back as a message
        // on the bus.
        new LoginHelper().loginSuccess(new ThirdInfoEntity("QQ", "qq-openid", "QQ nick", "", "1", ""));
        StandIns.waitFor("refused", 8000, () -> bus.find(LoginEventMessage.class, 4) != null);
        // the main screen answers a refusal with log-out, which signs the device in as the tourist
        StandIns.waitFor("tourist again", 8000, () -> LoginManager.getInstance().getAccountInfo().getLoginType() == AccountInfo.OTHER
                && LoginManager.getInstance().getAccountInfo().getUid() != null);
    }
}
