package com.tencent.gps.cloudgame.opera.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.login.LoginManager;
import com.tencent.gps.cloudgame.ui.MainService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Host;
import standin.StandIns;

/**
 * The first run of a fresh install: the guide, its consent and the sign-in it lets start, then a
 * game started from the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public class FirstRunTest {

    @BeforeClass
    public static void signInServer() throws Exception {
        StandIns.signIn(0, 0);
    }

    @Test
    public void firstRunShowsTheGuideEnteringSignsInAsTouristAndAGameStarts() throws Exception {
        StandIns.web();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment guide = main.getSupportFragmentManager().findFragmentByTag("userGuide");
        assertTrue(guide.isAdded());
        assertNull(LoginManager.getInstance().getAccountInfo().getUid());

        Host.shown(guide.getView(), R.id.enter_btn).performClick();
        StandIns.waitFor("tourist uid", 15000, () -> LoginManager.getInstance().getAccountInfo().getUid() != null);
        assertFalse(Global.shouldShowUserGuide());

        Host.endGuide(main);
        shadowOf(Looper.getMainLooper()).idle();
        // the guide is off the screen (its back-stack entry still holds it)
        assertFalse(guide.isAdded());

        // then a game from the page: the plug-in loads from the stand-in servers and plays
        WebView page = Host.shownPage(main);
        Host.page(page, "cg://cloudgame:8888/cgDetail?eventType=startGame&gameId=42");
        StandIns.waitFor("playStartRender", 20000, () -> Host.pageGot("playStartRender"));
        Host.page(page, "cg://cloudgame:8888/cgDetail?eventType=exitGame&gameId=42");
        StandIns.waitFor("playEnd", 5000, () -> Host.pageGot("playEnd"));
        assertTrue(MainService.received.get(0).contains("gameId=42"));
        assertTrue(MainService.received.get(1).contains("eventType=exitGame"));
    }
}
