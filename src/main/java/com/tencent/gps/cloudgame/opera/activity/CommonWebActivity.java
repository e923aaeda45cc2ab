package com.tencent.gps.cloudgame.opera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Constant.Event;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.broadcast.CommonEventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.js.Constant;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.webView.CommonWebView.SystemWebView;
import com.tencent.gps.cloudgame.opera.webView.interfaces.CommonWebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The second-level browser: a page over the main screen, with its own commands from that page.
 */
public class CommonWebActivity extends Activity implements CommonWebViewClient {
    /**
     * Intent extra keys read back in onCreate.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    private SystemWebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private boolean fixedTitle;

    public static void startActivity(Context context, String url) {
        startActivity(context, url, null);
    }

    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebActivity.class)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, title);
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity reads this flag and ignores login expiry and login failure while this page
        // is open. It is cleared in onDestroy.
        Global.setCommonActivityIsExist(true);
        setContentView(R.layout.activity_common_web);
        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // A non-empty title passed in stays fixed; otherwise the page's own titles fill the title
        // bar.
        fixedTitle = !TextUtils.isEmpty(title);
        titleView.setText(title);
        webView = new SystemWebView();
        webView.init(this, this);
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
        // Registration comes after the WebView is created, so messages never reach a null webView.
        EventBusUtils.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonMessage(CommonEventMessage message) {
        String text = (String) message.getMessage();
        // what 3 loads the text as a URL, what 2 treats it as a page command, and other codes are
        // ignored.
        if (message.getWhat() == 3) {
            webView.loadUrl(text);
        } else if (message.getWhat() == 2) {
            fromPage(text);
        }
    }

    /**
     * A command from its own page: the second-level browser's commands; the main screen takes
     * over for the ones that leave it.
     */
    private void fromPage(String schemaUri) {
        WGLog.i("common page: " + schemaUri);
        Uri uri = Uri.parse(schemaUri);
        // getQueryParameter throws on opaque URIs such as mailto:, so those give a null eventType
        // and are ignored.
        String eventType = uri.isHierarchical() ? uri.getQueryParameter("eventType") : null;
        // openWebView loads in place and keeps this screen open.
        if (Constant.EVENT_OPENWEBVIEW.equals(eventType)) {
            webView.loadUrl(uri.getQueryParameter(Constant.PARAM_URL));
            return;
        }
        if (Constant.EVENT_REDIRECT.equals(eventType)) {
            EventBusUtils.post(new EventMessage(Event.WHAT_REDIRECT_URL, uri.getQueryParameter(Constant.PARAM_URL)));
        } else if (Constant.EVENT_BACKTOMAIN.equals(eventType)) {
            EventBusUtils.post(new EventMessage(Event.WHAT_BACK_MAIN, uri.getQueryParameter(Constant.PARAM_APPID)));
        } else if (Constant.EVENT_DELETEACCOUNT.equals(eventType)) {
            EventBusUtils.post(new EventMessage(Event.WHAT_DELETE_ACCOUNT));
        } else if (!Constant.EVENT_CLOSEWEBVIEW.equals(eventType)) {
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the WebView is destroyed, so no message can reach a destroyed view.
        EventBusUtils.unregister(this);
        webView.destroy();
        Global.setCommonActivityIsExist(false);
        super.onDestroy();
    }

    @Override
    public void onPageStarted(Object view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(Object view, String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedTitle(Object view, String title) {
        if (!fixedTitle) {
            titleView.setText(title);
        }
    }

    @Override
    public void onProgressChanged(Object view, int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * A new window from the page (window.open, target=_blank) opens here.
     */
    @Override
    public boolean onCreateWindow(Object view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // This window is never shown. It only catches the first URL the new window navigates to
        // and loads it in this screen's WebView.
        WebView window = new WebView(this);
        window.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        resultMsg.sendToTarget();
        return true;
    }
}
