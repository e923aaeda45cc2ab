/*
 * Implements the common web view on the platform android.webkit.WebView, in the same shape as the
 * X5 version. Either init builds or accepts a full-size view in the activity's container, wraps it
 * in SystemWebViewEx with the CloudGameJsInterface bridge, and installs inner page and chrome
 * clients. Those clients keep the loading state and forward events to the CommonWebViewClient.
 * Every other method casts the stored view or client back to its platform type, so init must run
 * first.
 */
package com.tencent.gps.cloudgame.opera.webView.CommonWebView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.js.CloudGameJsImp;
import com.tencent.gps.cloudgame.opera.webView.interfaces.CommonWebViewClient;
import com.tencent.gps.cloudgame.opera.webView.system.SystemWebViewClient;
import com.tencent.gps.cloudgame.opera.webView.system.SystemWebViewEx;

public class SystemWebView extends CommonWebView{
    @Override
    public void init(Activity activity, CommonWebViewClient client) {
        this.client = client;

        // Built on the activity, whose window token the page's alerts and dropdowns need.
        WebView webViewDel = new WebView(activity);
        webViewDel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Needs a FrameLayout with id container in the activity's layout; without it findViewById
        // returns null and addView fails.
        FrameLayout container = activity.findViewById(R.id.container);
        container.addView(webViewDel);

        webViewEx = new SystemWebViewEx(activity, webViewDel);
        // The bridge is a CloudGameJsImp wrapping this instance, as in the three-argument init.
        webViewEx.addJSInterface(new CloudGameJsImp(this), "CloudGameJsInterface");
        //设置支持多窗口
        webViewDel.getSettings().setSupportMultipleWindows(true);

        // The inner class below, which shadows the framework WebViewClient name and holds the
        // loading and error flags.
        webViewClient = new WebViewClient();

        if(webViewEx != null) {
            webViewEx.setWebViewClient(webViewClient);
        }
        if(webViewEx != null){
            webViewEx.setWebChromeClientExInf(new WebChromeClient());
        }

        // Assigned at the end here; the three-argument init stores it before anything else.
        webView = webViewDel;
    }

    public void init(Activity activity, CommonWebViewClient client, WebView webViewDel){
        // Both fields are set before the view is attached, so they are in place while the
        // listeners are installed.
        this.client = client;
        this.webView = webViewDel;
        webViewDel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout container = activity.findViewById(R.id.container);
        container.addView(webViewDel);

        // Multiple-window support is not switched on in this path, so whether onCreateWindow fires
        // depends on the settings the caller gave its view.
        webViewEx = new SystemWebViewEx(activity, webViewDel);
        webViewEx.addJSInterface(new CloudGameJsImp(this), "CloudGameJsInterface");

        webViewClient = new WebViewClient();
        if (webViewEx != null) {
            webViewEx.setWebViewClient(webViewClient);
        }
        if (webViewEx != null) {
            webViewEx.setWebChromeClientExInf(new SystemWebView.WebChromeClient());
        }
    }

    @Override
    public void reload() {
        ((WebView)webView).reload();
    }

    @Override
    public boolean isLoading() {
        // True from onPageStarted until a finish that is not marked as a redirect.
        return ((WebViewClient)webViewClient).isLoading();
    }

    @Override
    public void setWebViewState(boolean isShow) {
        // INVISIBLE keeps the view's layout space, so showing it again causes no relayout of the
        // container.
        WGLog.i("setWebViewState : " + isShow);
        ((WebView)webView).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean canGoBack() {
        return ((WebView)webView).canGoBack();
    }

    @Override
    public void goBack() {
        ((WebView)webView).goBack();
    }

    @Override
    public void loadUrl(String url) {
        // Null urls and calls made before init are ignored silently.
        if (webViewEx != null && url != null) {
            webViewEx.loadUrl(url);
        }
    }

    @Override
    public boolean loadError() {
        // Reads isError from the inner client, reset to false each time a page starts.
        return ((WebViewClient)webViewClient).isError();
    }

    @Override
    public void finish() {
        // Uses the application context's input method service with the view's window token; flag 0
        // hides the keyboard with no extra conditions.
        InputMethodManager manager = (InputMethodManager) Global.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(((WebView)webView).getWindowToken(), 0);
    }

    @Override
    public void destroy() {
        // 先从父容器中移除，再webViewEx.clearWebView()
        if (((WebView)webView).getParent() != null
                && (ViewGroup) ((WebView)webView).getParent() != null) {
            ((ViewGroup) ((WebView)webView).getParent()).removeView((WebView)webView);
        }
        // The view is detached first, then the wrapper clears it; the fields keep their references
        // afterwards.
        webViewEx.clearWebView();
    }

    /**
     * Extends the platform base client and keeps per-load state in the inherited isError,
     * isLoading and isRedirect fields.
     */
    class WebViewClient extends SystemWebViewClient{
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            WGLog.i("onPageStarted is :" + url);
            // Reset after super, so a new load always begins with no error or redirect recorded.
            isError = false;
            isLoading = true;
            isRedirect = false;
            if(client != null) client.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            WGLog.i("onPageFinished is :" + url + ",progress:" + webView.getProgress() + ",loadError=" + isError + ",isRedirected=" + isRedirect);
            //重定向的链接不更新加载状态
            if(!isRedirect){
                isLoading = false;
                if(client != null) client.onPageFinished(webView, url);
            }
        }
    }

    /**
     * Forwards progress, title and new-window requests from the platform engine to the client.
     */
    class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            WGLog.i("onProgressChanged newProgress:" + newProgress);
            if(client != null) client.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // super runs before the client is told, keeping the framework's default handling of
            // the title.
            super.onReceivedTitle(webView, title);
            if (client != null) {
                client.onReceivedTitle(webView, title);
            }
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            // Returning true tells the platform the client has handled the new window through the
            // message; false refuses it.
            return client.onCreateWindow(webView, isDialog, isUserGesture, message);
        }
    }
}
