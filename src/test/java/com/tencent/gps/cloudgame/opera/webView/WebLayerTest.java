/*
 * Exercises the system WebView wrapper and the activities built on it under Robolectric.
 * SystemWebViewWrapper comes from getInstance, so each test calls init with the application before
 * reaching the WebView through getWebViewEx(null). Its chrome and view clients are read back from
 * the WebView's shadow and called directly, as the engine would call them. Commands leaving a page
 * are checked on a StandIns.Bus made before the action, by their EventMessage code.
 */
package com.tencent.gps.cloudgame.opera.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.activity.CommonWebActivity;
import com.tencent.gps.cloudgame.opera.activity.SettingActivity;
import com.tencent.gps.cloudgame.opera.broadcast.CommonEventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.webView.system.SystemWebViewWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;

import java.util.Map;

import standin.Host;
import standin.StandIns;

/** The system WebView's bridge, the second-level browser and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class WebLayerTest {

    @Test
    public void pageCommandsComeOutOfTheSystemWrapperAsEventMessageOne() throws Exception {
        // The bus is made before the page sends anything so that the message posted afterwards can
        // be found on it.
        StandIns.Bus bus = new StandIns.Bus();
        SystemWebViewWrapper wrapper = SystemWebViewWrapper.getInstance();
        wrapper.init(RuntimeEnvironment.getApplication());
        wrapper.setHasRegisterEvent(true);
        String uri = "cg://cloudgame:8888/cgDetail?eventType=getNetworkType";
        assertTrue(Host.page(wrapper.getWebViewEx(null).getWebView(), uri));
        assertEquals(uri, bus.find(EventMessage.class, 1).getMessage());
    }

    @Test
    public void aBridgeCallThatFailsIsCancelledOnceAndTakenByTheBridge() throws Exception {
        SystemWebViewWrapper wrapper = SystemWebViewWrapper.getInstance();
        wrapper.init(RuntimeEnvironment.getApplication());
        WebView view = wrapper.getWebViewEx(null).getWebView();
        JsPromptResult result = ShadowJsPromptResult.newInstance();
        // The call is the JSON placed after the "MyApp:" prefix of the prompt text: object name,
        // function name and an empty argument array, here naming a function that does not exist.
        String call = new JSONObject().put("obj", "CloudGameJsInterface").put("func", "noSuchMethod")
                .put("args", new JSONArray()).toString();
        // Returning true from onJsPrompt means the client handled the prompt, so the WebView shows
        // no dialog of its own; the failed call is then answered by cancelling the result.
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), "MyApp:" + call, "", result));
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void onlyAMainFrameErrorMarksTheMainPageFailed() {
        SystemWebViewWrapper wrapper = SystemWebViewWrapper.getInstance();
        wrapper.init(RuntimeEnvironment.getApplication());
        WebView view = wrapper.getWebViewEx(null).getWebView();
        // A failed sub-resource such as an image does not count as a failed page: isError stays
        // false until the main-frame request fails.
        shadowOf(view).getWebViewClient().onReceivedError(view, request("https://site.example/app/logo.png", false), error());
        assertFalse(wrapper.getWebViewClient().isError());
        shadowOf(view).getWebViewClient().onReceivedError(view, request("https://site.example/app/", true), error());
        assertTrue(wrapper.getWebViewClient().isError());
    }

    /**
     * Only the URL and the main-frame flag vary; the other request fields are fixed values.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    @Test
    public void javaScriptEscapingKeepsQuotesBackslashesAndLineBreaks() {
        SystemWebViewWrapper wrapper = SystemWebViewWrapper.getInstance();
        wrapper.init(RuntimeEnvironment.getApplication());
        wrapper.toJS("{\"msg\":\"it's a \\\\ path\nnext\"}");
        // Traced: the apostrophe becomes \', the two backslashes become four and the real line
        // break becomes the two characters \n, all inside a javascript:onEvent('...') URL, so the
        // JSON survives inside the single-quoted JavaScript string.
        assertEquals("javascript:onEvent('{\"msg\":\"it\\'s a \\\\\\\\ path\\nnext\"}')",
                shadowOf(wrapper.getWebViewEx(null).getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void secondLevelBrowserOpensLoadsAndClosesOnItsPagesCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonWebActivity.startActivity(app, "https://site.example/app/help", "help");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Each row is a query the page sends and the EventMessage code it must post, or null where
        // no event is checked; every command must finish the screen.
        String[][] commands = {
                {"eventType=closeWebView", null},
                {"eventType=redirect&url=https%3A%2F%2Fsite.example%2Fapp%2Fnext", "15"},
                {"eventType=backToMain&appId=7", "13"}};
        for (String[] command : commands) {
            StandIns.Bus bus = new StandIns.Bus();
            // A fresh screen is built from the same started intent for each command, because each
            // command finishes its screen.
            ActivityController<CommonWebActivity> controller = Robolectric.buildActivity(CommonWebActivity.class, started).setup();
            Activity screen = controller.get();
            WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
            assertEquals("https://site.example/app/help", shadowOf(page).getLastLoadedUrl());
            assertTrue(Global.isCommonActivityIsExist());

            // A CommonEventMessage with code 3 on the event bus makes the open page load the URL
            // it carries.
            EventBusUtils.post(new CommonEventMessage(3, "https://site.example/app/more"));
            assertEquals("https://site.example/app/more", shadowOf(page).getLastLoadedUrl());

            // a link with the app's scheme is taken by the app, not loaded by the page
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cg://cloudgame:8888/cgDetail?eventType=getChannel"));
            Host.page(page, "cg://cloudgame:8888/cgDetail?" + command[0]);
            assertTrue(screen.isFinishing());
            if (command[1] != null) {
                EventMessage posted = (EventMessage) bus.find(EventMessage.class, Integer.parseInt(command[1]));
                assertNotNull(posted);
                // The redirect posts its url parameter percent-decoded under code 15, while
                // backToMain posts the appId value under code 13.
                assertEquals(command[1].equals("15") ? "https://site.example/app/next" : "7", posted.getMessage());
            }
            controller.destroy();
            assertFalse(Global.isCommonActivityIsExist());
        }
    }

    @Test
    public void choosingAnEnvironmentStoresItAndMovesTheMainPage() {
        StandIns.Bus bus = new StandIns.Bus();
        Robolectric.buildActivity(SettingActivity.class).setup();
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        // Building the activity shows a dialog of choices; the third child of its content view is
        // the one that selects Constant.TEST.
        choices.getChildAt(2).performClick();
        assertEquals(Constant.TEST, Global.getLocalEvn());
        assertTrue(Constant.Host.getMain().startsWith("https://test."));
        assertNotNull(bus.find(EventMessage.class, 5));
    }
}
