/*
 * Checks that after the first load, confirming the dialog it raises moves the main page into the
 * X5 container, leaving the system container empty, and that a bridge command sent to the moved
 * page still gets its reply.
 */
package com.tencent.gps.cloudgame.opera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.webView.WebViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.StandIns;
import standin.server.SignInServer;

/** The main page moves from the system WebView to the X5 one when the user refreshes after the first load. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public class MainPageEngineTest {

    @Test
    public void refreshAfterTheFirstLoadPutsThePageOnX5WhereTheBridgeIsAnswered() throws Exception {
        SignInServer server = StandIns.signIn(0, 0);
        StandIns.web();
        MainActivity main = Host.enter(server).get();
        // Waits until WebViewUtil reports an X5 view, before the load whose dialog triggers the
        // switch.
        StandIns.waitFor("the X5 view built", 10000, () -> WebViewUtil.getInstance().isExist(WebViewUtil.WebViewClass.X5));
        Host.endGuide(main);
        Host.loaded(Host.shownPage(main));
        shadowOf(Looper.getMainLooper()).idle();
        Host.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = Host.shownPage(main);
        // The WebView sits one layout level inside the container, hence the two getParent calls.
        assertSame(main.findViewById(R.id.smtt_webview_container), page.getParent().getParent());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.system_webview_container)).getChildCount());
        // Cleared so the getUserInfo reply found below can only come from the X5 page.
        Host.pageEvents.clear();
        Host.page(page, "cg://cloudgame:8888/cgDetail?eventType=getUserInfo");
        StandIns.waitFor("getUserInfo on the X5 page", 15000, () -> Host.pageGot("getUserInfo"));
    }
}
