package com.tencent.gps.cloudgame.opera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.broadcast.LoginEventMessage;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.StandIns;
import standin.server.SignInServer;

/** The app as it starts from the launcher, with the page's part played through its WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public class AppStartTest {
    /**
     * Commands go in as the eventType value and extra parameters follow with &, so CG +
     * "getProxyCode&appId=1101" carries eventType=getProxyCode and appId=1101.
     */
    private static final String CG = "cg://cloudgame:8888/cgDetail?eventType=";
    private ActivityController<MainActivity> launched;

    private static SignInServer server;

    @BeforeClass
    public static void signInServer() throws Exception {
        server = StandIns.signIn(0, 0);
    }

    @Before
    public void setUp() throws Exception {
        StandIns.web();
        // pageEvents is static and outlives a test, so without clearing it an event from an
        // earlier test could satisfy this test's waits and size checks.
        Host.pageEvents.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeTheApp() {
        launched.destroy();
    }

    /** The launcher starts the app, the user enters it and the page loads. */
    private MainActivity enter() {
        // Tests that drive the page's load callbacks by hand call Host.enter themselves and skip
        // Host.loaded.
        launched = Host.enter(server);
        Host.loaded(Host.shownPage(launched.get()));
        return launched.get();
    }

    private static void expectReply(WebView page, String command, String eventType) throws Exception {
        Host.page(page, CG + command);
        // Polls up to 15 seconds for an event of eventType; the label names the command too, so a
        // timeout says which command went unanswered.
        StandIns.waitFor(eventType + " for " + command, 15000, () -> Host.pageGot(eventType));
    }

    private static Intent expectScreen(MainActivity main, String command) throws Exception {
        Host.page(Host.shownPage(main), CG + command);
        // peekNextStartedActivity only looks, and getNextStartedActivity then takes the intent off
        // the queue, so the next call waits for its own screen rather than seeing this one again.
        StandIns.waitFor("screen for " + command, 3000, () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pageCommandsGetTheirReplies() throws Exception {
        MainActivity main = enter();
        WebView page = Host.shownPage(main);
        expectReply(page, "getUserInfo", "getUserInfo");
        expectReply(page, "getNetworkType", "getNetworkType");
        expectReply(page, "getChannel", "getChannel");
        // The channel reply carries "unknown" as the channel value; the check scans every recorded
        // event, not only the last.
        assertTrue(Host.pageEvents.stream().anyMatch(e -> e.contains("\"channel\":\"unknown\"")));
        expectReply(page, "X5Core", "X5Core");
        expectReply(page, "getProxyCode&appId=1101", "getProxyCode");
        expectReply(page, "share&shareChannel=0&title=t&summary=s&targetUrl=https%3A%2F%2Fsite.example%2F", "share");
        expectReply(page, "exitLogin", "exitLogin");

        Host.page(page, CG + "lockScreen&orientation=landscape&mode=1");
        // The orientation is read only after the main looper is idled; unlockScreen must then
        // return it to unspecified.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        Host.page(page, CG + "unlockScreen");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
    }

    @Test
    public void pageCommandsOpenTheirScreens() throws Exception {
        MainActivity main = enter();
        String[][] screens = {
                {"enterLogin", LoginActivity.class.getName()},
                {"getAccessToken", LoginActivity.class.getName()},
                {"openOperaSetting", SettingActivity.class.getName()},
                {"openUserSetting", UserSettingActivity.class.getName()},
                {"openWebview&url=https%3A%2F%2Fsite.example%2Fapp%2Fhelp", CommonWebActivity.class.getName()},
                {"closeWebView", MainActivity.class.getName()}};
        for (String[] screen : screens) {
            // The command is the assertion message, so a failure names which one opened the wrong
            // screen; closeWebView is expected to start MainActivity again.
            assertEquals(screen[0], screen[1], expectScreen(main, screen[0]).getComponent().getClassName());
        }
        Intent browser = expectScreen(main, "openBrowser&url=https%3A%2F%2Fsite.example%2F");
        // openBrowser starts a VIEW intent, so its action is checked rather than a component
        // class.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        Host.page(Host.shownPage(main), CG + "finishApp");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePageHearsBackVisibilityNetworkAndExpiryAndUnknownCommandsAreIgnored() throws Exception {
        MainActivity main = enter();
        assertTrue(Host.pageGot("visibilityChanged"));
        // An unknown command must add no page event and start no screen; the count is taken before
        // and compared after idling.
        int before = Host.pageEvents.size();
        Host.page(Host.shownPage(main), CG + "noSuchCommand");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, Host.pageEvents.size());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Back is handed to the page as an event.
        main.onBackPressed();
        StandIns.waitFor("onBackPressed", 3000, () -> Host.pageGot("onBackPressed"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        StandIns.waitFor("networkChanged", 3000, () -> Host.pageGot("networkChanged"));

        // A sticky LoginEventMessage with code 1 must make the main screen show a dialog.
        EventBusUtils.postSticky(new LoginEventMessage(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPageThatFailedToLoadLoadsAgainWhenTheNetworkComesBack() {
        // Host.enter without Host.loaded leaves the page unloaded; the client callbacks then play
        // a failed load by hand (started, error, finished) before connectivity changes, and
        // exactly one reload must follow.
        launched = Host.enter(server);
        WebView page = Host.shownPage(launched.get());
        shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_INTERNET_DISCONNECTED", page.getUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        StandIns.waitFor("page loaded again", 3000, () -> shadowOf(page).getReloadInvocations() == 1);
    }

    @Test
    public void theRefreshButtonWorksOnAScreenRestoredFromItsSavedState() {
        // recreate() destroys the activity and builds it again from its saved state; the refresh
        // button must still have its click listener afterwards.
        launched = Host.enter(server).recreate();
        assertTrue(launched.get().findViewById(R.id.btn_refresh_center).hasOnClickListeners());
    }
}
