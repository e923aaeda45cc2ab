/*
 * Keeps one process-wide system WebView that loads the main or redirect host page, passes messages
 * between Java and page JavaScript, and tracks the page's load state. The WebView is built by
 * init, or by getWebViewEx when none exists, on a MutableContextWrapper so that bindNewContext can
 * later swap the Activity context. Calls from page JS come in through fromJs and wait in messages
 * until setHasRegisterEvent(true) posts them on the event bus in arrival order; clear resets that
 * flag and drops the WebView. The nested client turns "cg" scheme navigations into PluginManager
 * commands, loads other links in the same view, and posts WebViewEventMessage code 2 on error or a
 * sticky code 1 on a successful finish.
 */
package com.tencent.gps.cloudgame.opera.webView.system;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.WebViewEventMessage;
import com.tencent.gps.cloudgame.opera.js.CloudGameJsImp;
import com.tencent.gps.cloudgame.opera.js.OnJsInterface;
import com.tencent.gps.cloudgame.opera.plugin.PluginManager;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.webView.WebViewUtil;
import com.tencent.gps.cloudgame.opera.webView.WebViewWrapper;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewClient;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SystemWebViewWrapper extends WebViewWrapper implements OnJsInterface {
    private Context mContext;
    private SystemWebViewEx webViewEx;
    private WebViewClient webViewClient;
    /**
     * Created lazily by getInstance; destroyWebView sets it back to null, so the next getInstance
     * builds a new wrapper.
     */
    private static SystemWebViewWrapper sInstance;
    /**
     * Holds fromJs events that arrive before a listener registers; the queue keeps arrival order
     * for the later replay.
     */
    private ConcurrentLinkedQueue<EventMessage> messages = new ConcurrentLinkedQueue<>();
    private volatile boolean hasRegisterEvent = false; // JS events are queued until a listener is registered

    /**
     * The first call creates the wrapper under the class lock, and the inner check stops two
     * racing threads from both constructing it.
     */
    public static SystemWebViewWrapper getInstance() {
        if (sInstance == null) {
            synchronized (SystemWebViewWrapper.class) {
                if (sInstance == null) {
                    sInstance = new SystemWebViewWrapper();
                }

            }
        }
        return sInstance;
    }

    public void init(Context context) {
        WGLog.i("enter");
        this.mContext = context;
        // Drops events queued for an earlier page, and requires a new registration before any
        // fresh event is posted.
        messages.clear();
        hasRegisterEvent = false;
        webViewEx= createWebViewEx();
    }

    /**
     * Builds the WebView and starts loading at once, so mContext must already be set by init or
     * getWebViewEx.
     */
    private SystemWebViewEx createWebViewEx() {
        LinearLayout.LayoutParams webViewLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The MutableContextWrapper lets bindNewContext replace the base context later without
        // recreating the WebView.
        WebView systemWebView  = new WebView(new MutableContextWrapper(mContext));
        systemWebView.setLayoutParams(webViewLayoutParams);
        systemWebView.setHorizontalScrollBarEnabled(false);
        systemWebView.setVerticalScrollBarEnabled(false);
        webViewEx = new SystemWebViewEx(mContext,systemWebView);
        webViewClient =new SystemWebViewClient();
        // The cast holds because webViewClient was just assigned a SystemWebViewClient.
        webViewEx.setWebViewClient((SystemWebViewClient)webViewClient);
        // Page scripts reach this wrapper under the name CloudGameJsInterface; CloudGameJsImp
        // receives this wrapper as its OnJsInterface.
        webViewEx.addJSInterface(new CloudGameJsImp(this),"CloudGameJsInterface");
        String url = getUrl();
        WGLog.d("url:"+url);
        systemWebView.loadUrl(url);
        return webViewEx;
    }

    /**
     * Uses the main host when no redirect is stored (null or empty), and otherwise passes the
     * stored redirect to Constant.Host.getRedirect.
     */
    private String getUrl(){
        String url = Global.getRedirectUrl();
        if(TextUtils.isEmpty(url)){
            return Constant.Host.getMain();
        }else{
            return Constant.Host.getRedirect(url);
        }

    }

    /**
     * When a WebView already exists, it is returned and context is ignored; context is stored only
     * when the WebView must be rebuilt, for example after clear.
     */
    public synchronized SystemWebViewEx getWebViewEx(Context context){
        if(webViewEx ==null){
            this.mContext = context;
            webViewEx = createWebViewEx();
        }
        return webViewEx;
    }

    /**
     * Clears the cache and releases the reference, so the next getWebViewEx builds a new WebView;
     * fromJs events are queued again until the next registration.
     */
    public void clear() {
        setHasRegisterEvent(false);

        if (webViewEx !=null) {
            webViewEx.clearCache();
            webViewEx = null;
        }
    }

    /**
     * Shares the instance lock with fromJs, so no event can be queued during the flush and then be
     * left in the queue.
     */
    public synchronized void setHasRegisterEvent(boolean hasRegisterEvent) {
        this.hasRegisterEvent = hasRegisterEvent;
        // Passing false only lowers the flag; queued messages stay until a later call with true.
        if (hasRegisterEvent && messages.size()>0) {
            // 注册后投递之前缓存的消息
            for (EventMessage message : messages) {
                EventBusUtils.post(message);
            }

            // Nothing can be added between the loop and this clear, because fromJs takes the same
            // lock.
            messages.clear();
        }
    }


    /**
     * Repoints the WebView's context, for example at a new Activity; it does nothing if there is
     * no WebView or if its context is not a MutableContextWrapper.
     */
    public void bindNewContext(Context context) {
        if(webViewEx==null){
            return;
        }
        WebView webView =webViewEx.getWebView();
        if (webView != null && webView.getContext() != null && webView.getContext() instanceof MutableContextWrapper) {
            WGLog.i("enter");
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
    }

    public WebViewClient getWebViewClient(){
        return webViewClient;
    }

    @Override
    public void toJS(String jsonStr) {
        // The inherited helper escapes the JSON so it can sit inside the single-quoted argument of
        // onEvent.
        String params = escapeJavaScriptFunctionParameter(jsonStr);
        WGLog.i("jsonStr="+jsonStr);
        // Before KitKat the call goes through a javascript: URL load; from KitKat on,
        // evaluateJavascript is used and the empty callback ignores the result. Either path needs
        // webViewEx to be set.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            webViewEx.loadUrl("javascript:onEvent('" + params + "')");
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webViewEx.getWebView().evaluateJavascript("javascript:onEvent('" + params + "')",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
        }
    }
    @Override
    public synchronized void fromJs(String args) {
        WGLog.i(" schemaUri:"+args);
        EventMessage eventMessage = new EventMessage(Constant.Event.WHAT_FROM_JS, args);
        if (!hasRegisterEvent) {
            messages.add(eventMessage);
        } else {
            EventBusUtils.post(eventMessage);
        }
    }

    /**
     * A null sInstance or webViewEx throws inside the try and is only logged; the singleton is
     * cleared either way.
     */
    public static void destroyWebView() {
        try {
            sInstance.webViewEx.getWebView().destroy();
        } catch (Exception e) {
            WGLog.e("X5Core", "destroy webView error " + e.toString());
        }
        sInstance = null;
    }

    /**
     * Tracks load state for the current navigation; isLoading starts true and the other flags
     * start false.
     */
    public static class SystemWebViewClient extends android.webkit.WebViewClient implements WebViewClient {
        /**
         * Ensures the success event 1 is posted once per navigation; it is reset when a new link
         * loads here.
         */
        private boolean isFinished = false;
        private boolean isLoading = true;
        private boolean isError = false;
        private boolean isFirstLoadSuccess = false;

        @Override
        public boolean isError() {
            return isError;
        }

        @Override
        public boolean isFirstLoadSuccess() {
            return isFirstLoadSuccess;
        }

        @Override
        public boolean isLoading() {
            return isLoading;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            WGLog.i("WebViewWrapper shouldOverrideUrlLoading:" + uri.toString());
            if (uri != null) {
                if (uri.getScheme().equals("cg")) {
                    // PluginManager will handle this scheme event
                    PluginManager.callCommand(uri.toString());
                } else {
                    view.loadUrl(String.valueOf(uri));
                    isFinished = false;
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Uri uri = Uri.parse(url);
                WGLog.i("WebViewWrapper shouldOverrideUrlLoading2:" + uri.toString());
                if (uri.getScheme().equals("cg")) {
                    // PluginManager will handle this scheme event
                    PluginManager.callCommand(uri.toString());
                } else {
                    view.loadUrl(url);
                    isFinished = false;
                }
            }
            return true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(view, request, webResourceResponse);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                WGLog.e("WebViewWrapper onReceivedHttpError: " + request.getUrl() + ",isForMainFrame:" + request.isForMainFrame());
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
                WGLog.e("WebViewWrapper onReceivedHttpError is called statusCode: " + webResourceResponse.getStatusCode());
                isError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            WGLog.e("WebViewWrapper onReceivedError errorCode：" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                isError = true;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                WGLog.e("WebViewWrapper onReceivedError error：" + error.getDescription().toString());
            } else {
                WGLog.e("WebViewWrapper onReceivedError error：" + error);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            WGLog.e("WebViewWrapper onReceivedError error：" + error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WGLog.i("WebViewWrapper onPageStarted url: " + url);
            String original = view.getOriginalUrl();
            if (url != null && original != null && url.equals(original)) {
                isLoading = true;
                isFinished = false;
                isError = false;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finished URL with a "#", such as ".../index.html#/home", counts as first-load
            // success; one without clears it.
            if (url != null && url.contains("#")) {
                isFirstLoadSuccess = true;
            } else {
                isFirstLoadSuccess = false;
            }
            isLoading = false;
            String way = WebViewUtil.WebViewClass.SYSTEM.toString();

            // The error event 2 is posted on every finish while isError stays true.
            if (isError) {
                EventBusUtils.post(new WebViewEventMessage(2,way));
            }
            // Success needs progress at 100, no error, and no earlier report for this navigation;
            // it goes out through postSticky.
            if (!isFinished && view.getProgress() == 100 && !isError) {
                EventBusUtils.postSticky(new WebViewEventMessage(1,way));
                isFinished = true;
            }
            WGLog.i("WebViewWrapper onPageFinished:" + url + ",isFirstLoadSuccess=" + isFirstLoadSuccess + ",isFinished:" + isFinished + ", progress:" + view.getProgress());
            WGLog.i("WebViewUtil", "onPageFinished "+url);

        }

    }


}
