/*
 * Implements the common web view on the X5 engine. Either init places a full-size view into the
 * activity's container, wraps it in SmttWebViewEx, registers the CloudGameJsInterface bridge and
 * installs the inner page and chrome clients. All other methods assume one of them has run, since
 * they cast or dereference the stored view and client. The inner clients keep the loading and
 * error flags that isLoading and loadError read, and forward page events to the
 * CommonWebViewClient passed to init.
 */
package com.tencent.gps.cloudgame.opera.webView.CommonWebView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.js.CloudGameJsImp;
import com.tencent.gps.cloudgame.opera.webView.X5.SmttWebViewClient;
import com.tencent.gps.cloudgame.opera.webView.X5.SmttWebViewEx;
import com.tencent.gps.cloudgame.opera.webView.interfaces.CommonWebViewClient;
import com.tencent.smtt.sdk.WebView;

public class SmttWebView extends CommonWebView{

    @Override
    public void init(Activity activity, CommonWebViewClient client) {
        this.client = client;
        // Built on the activity, whose window token the page's alerts and dropdowns need.
        WebView webViewDel = new WebView(activity);
        webViewDel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Requires the activity layout to contain a FrameLayout with id container; findViewById
        // returns null otherwise and the addView call then fails.
        FrameLayout container = activity.findViewById(R.id.container);
        container.addView(webViewDel);

        webViewEx = new SmttWebViewEx(activity, webViewDel);
        // The bridge object is a CloudGameJsImp wrapping this instance, as in the three-argument
        // init.
        webViewEx.addJSInterface(new CloudGameJsImp(this), "CloudGameJsInterface");

        // This is the inner WebViewClient below, not the X5 SDK type with the same simple name; it
        // owns the loading and error flags.
        webViewClient = new WebViewClient();
        if (webViewEx != null) {
            // 用了X5的webview
            webViewEx.setWebViewClient(webViewClient);
        }
        if (webViewEx != null) {
            // 用了X5的webview
            webViewEx.setWebChromeClientExInf(new SmttWebView.WebChromeClient());
        }

        // Stored as the raw view that reload, goBack, destroy and the rest cast back to the X5
        // WebView.
        webView = webViewDel;

        // getX5WebViewExtension returns null when the view is not running on the X5 core, and the
        // scroll bars are then left as they are.
        if(webViewDel.getX5WebViewExtension() != null) {
            webViewDel.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webViewDel.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * Attaches a WebView created by the caller. As in the two-argument init, the X5 extension is
     * used only when X5 is available.
     */
    public void init(Activity activity, CommonWebViewClient client, WebView webViewDel){
        // The caller's view gets the same full-size parameters and is added to the container, so
        // it must not already have a parent or addView throws.
        webViewDel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout container = activity.findViewById(R.id.container);
        container.addView(webViewDel);

        webViewEx = new SmttWebViewEx(activity, webViewDel);
        webViewEx.addJSInterface(new CloudGameJsImp(this), "CloudGameJsInterface");

        webViewClient = new WebViewClient();
        if (webViewEx != null) {
            // 用了X5的webview
            webViewEx.setWebViewClient(webViewClient);
        }
        if (webViewEx != null) {
            // 用了X5的webview
            webViewEx.setWebChromeClientExInf(new SmttWebView.WebChromeClient());
        }

        if (webViewDel.getX5WebViewExtension() != null) {
            webViewDel.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webViewDel.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }

        // Unlike the two-argument init, client and webView are assigned only after the listeners
        // are installed.
        this.client = client;
        this.webView = webViewDel;
    }


    @Override
    public void reload() {
        ((WebView)webView).reload();
    }

    @Override
    public boolean isLoading() {
        // Reads the flag that the inner client sets in onPageStarted and clears in onPageFinished,
        // unless that load was marked as a redirect.
        return ((WebViewClient)webViewClient).isLoading();
    }

    @Override
    public void setWebViewState(boolean isShow) {
        // INVISIBLE rather than GONE, so the view keeps its place in the layout while hidden.
        WGLog.i("setWebViewState : " + isShow);
        ((WebView)webView).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void loadUrl(String url) {
        // A null url, or a call before init, is dropped without any log.
        if (webViewEx != null && url != null) {
            webViewEx.loadUrl(url);
        }
    }

    @Override
    public boolean loadError() {
        // Reports the inner client's isError flag, which onPageStarted clears at every new load.
        return ((WebViewClient)webViewClient).isError();
    }

    @Override
    public void finish() {
        // Only hides the soft keyboard tied to the view's window; it does not stop or release the
        // page.
        InputMethodManager manager = (InputMethodManager) Global.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(((WebView)webView).getWindowToken(), 0);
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
    public void destroy() {
        // 先从父容器中移除，再webViewEx.clearWebView()
        if (((WebView)webView).getParent() != null
                && (ViewGroup) ((WebView)webView).getParent() != null) {
            ((ViewGroup) ((WebView)webView).getParent()).removeView((WebView)webView);
        }
        // After this the fields still refer to the cleared view and wrapper; a later init replaces
        // them.
        webViewEx.clearWebView();
    }

    /**
     * Tracks one load at a time on top of the X5 base client: onPageStarted arms the flags and
     * onPageFinished settles them.
     */
    class WebViewClient extends SmttWebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            WGLog.i("onPageStarted is :" + url);
            // These resets run after super, so each new page starts with no error and no redirect,
            // whatever the previous load left behind.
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
            if (!isRedirect) {
                isLoading = false;
                if(client != null) client.onPageFinished(webView, url);
            }
        }
    }

    /**
     * Relays engine chrome events to the client, whose progress values run from 0 to 100.
     */
    class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient{
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            WGLog.i("onProgressChanged newProgress:" + newProgress);
            if (client != null) {
                client.onProgressChanged(webView, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (client != null) {
                client.onReceivedTitle(webView, title);
            }
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            // The client's answer goes straight to the engine: true means it has taken the new
            // window and will send the message with its transport.
            return client.onCreateWindow(webView, isDialog, isUserGesture, message);
        }
    }
}
