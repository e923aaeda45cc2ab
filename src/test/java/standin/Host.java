package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.activity.MainActivity;
import com.tencent.gps.cloudgame.opera.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.server.SignInServer;

/**
 * The host's part for tests and the start command: what the WebView engine does for the page (a
 * bridge call through prompt(), a finished load) and what the page is sent (onEvent).
 */
public final class Host {
    /**
     * The app's onEvent scripts start with this and end with "')". For example,
     * "javascript:onEvent('x')" is recorded as x.
     */
    private static final String ON_EVENT = "javascript:onEvent('";

    /** Every onEvent the app sent to a page, as the text passed to it. */
    public static final List<String> pageEvents = new CopyOnWriteArrayList<>();

    private Host() {
    }

    /** The engine's evaluateJavascript, noting each onEvent the app sends, and its load progress. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Stays 0 until loaded is called for this view.
         */
        private int progress;

        @Implementation
        protected int getProgress() {
            return progress;
        }
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            if (script.startsWith(ON_EVENT) && script.endsWith("')")) {
                pageEvents.add(script.substring(ON_EVENT.length(), script.length() - 2));
            }
            // The script still runs after it is recorded.
            super.evaluateJavascript(script, callback);
        }
    }

    /** The page shown on the activity's screen, whichever engine holds it (X5 hosts it on a system WebView), or null. */
    public static WebView shownPage(Activity activity) {
        // The first WebView shown, in tree order. Hidden ones are skipped.
        List<View> pages = all(activity.getWindow().getDecorView(), view -> view instanceof WebView && view.isShown());
        return pages.isEmpty() ? null : (WebView) pages.get(0);
    }

    /** The page calls the bridge: the engine hands its prompt() to the chrome client. */
    public static boolean page(WebView view, String schemaUri) throws Exception {
        String call = new JSONObject().put("obj", "CloudGameJsInterface").put("func", "sendSchemaUri")
                .put("args", new JSONArray().put(schemaUri)).toString();
        // The receiver does nothing, so whatever the client confirms or cancels is dropped.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        // Returns what the chrome client's onJsPrompt returns, with the call after "MyApp:" in the
        // message.
        return shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), "MyApp:" + call, "", result);
    }

    /** The engine loaded the page's current URL: started, progress to 100, finished. */
    public static void loaded(WebView view) {
        ((RecordingWebView) Shadow.extract(view)).progress = 100;
        // Progress is already 100 when these callbacks run, so getProgress inside them reads it.
        shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
    }

    /** The first view under root with that id that is shown on screen, or null. */
    public static View shown(View root, int id) {
        return shown(root, id, 1);
    }

    /** The nth (from 1) view under root with that id that is shown on screen, or null. */
    public static View shown(View root, int id, int n) {
        List<View> found = all(root, view -> view.getId() == id && view.isShown());
        // n counts from 1. Fewer matches than n gives null.
        return found.size() >= n ? found.get(n - 1) : null;
    }

    /** The views under root, root first, that match. */
    public static List<View> all(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        // Depth first, parent before children, so the order follows the view tree.
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** The user accepts the first-run guide's consent, where the guide is showing. */
    public static void consent(FragmentActivity activity) {
        Fragment guide = activity.getSupportFragmentManager().findFragmentByTag("userGuide");
        // A missing or removed guide is left alone.
        if (guide != null && guide.isAdded()) {
            shown(guide.getView(), R.id.enter_btn).performClick();
        }
    }

    /** The user pages to the guide's last page and taps enter; the guide ends after its spinner (10 s). */
    public static void endGuide(FragmentActivity activity) {
        View guide = activity.getSupportFragmentManager().findFragmentByTag("userGuide").getView();
        ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(4, false);
        // Idled so the last page is laid out and shown before enter_btn is searched.
        shadowOf(Looper.getMainLooper()).idle();
        shown(guide, R.id.enter_btn).performClick();
        // Moves the looper clock 10 s, so the spinner's delayed end runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * The launcher starts the main screen and the user enters the app; returns once the consent is
     * stored (it is, on a thread of its own) and the device is signed in and connected to server.
     */
    public static ActivityController<MainActivity> enter(SignInServer server) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        consent(main.get());
        // Polls for up to 10 s, and all three conditions must hold together.
        StandIns.waitFor("entered, signed in and connected", 10000, () -> !Global.shouldShowUserGuide()
                && LoginManager.getInstance().getAccountInfo().getUid() != null && server.received.contains("8102/1"));
        return main;
    }

    /** Whether the page was sent an event of that type. */
    public static boolean pageGot(String eventType) {
        for (String event : pageEvents) {
            // Matches the JSON text with no spaces around the colon, so a spaced serialization
            // would not match.
            if (event.contains("\"eventType\":\"" + eventType + "\"")) {
                return true;
            }
        }
        return false;
    }
}
