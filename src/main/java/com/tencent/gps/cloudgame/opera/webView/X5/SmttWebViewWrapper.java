/*
 * Keeps one process-wide X5 web view for the cloud game page and passes messages between that page
 * and the app's event bus. init or getWebViewEx builds the view through createWebViewEx, which
 * wires the clients and the CloudGameJsInterface bridge and then starts loading the main URL.
 * Calls from the page arrive in fromJs and wait in a queue until setHasRegisterEvent(true) flushes
 * them, while toJS pushes JSON back into the page's onEvent function.
 */
package com.tencent.gps.cloudgame.opera.webView.X5;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.activity.CommonWebActivity;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.js.CloudGameJsImp;
import com.tencent.gps.cloudgame.opera.js.OnJsInterface;
import com.tencent.gps.cloudgame.opera.utils.ClickUtils;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.webView.WebViewWrapper;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SmttWebViewWrapper  extends WebViewWrapper implements OnJsInterface {

    private SmttWebViewEx smttWebViewEx;
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;
    private Context mContext;

    /**
     * Holds page messages that arrive before a receiver is registered; init empties it, and so
     * does each flush in setHasRegisterEvent.
     */
    private ConcurrentLinkedQueue<EventMessage> messages = new ConcurrentLinkedQueue<>();
    private volatile boolean hasRegisterEvent = false;
    private SmttWebChromeClientExtension proxyWebChromeClientExtension;

    /**
     * Created on the first call and shared after that. destroyWebView sets sInstance back to null,
     * so the next call builds a new wrapper, which has no view until init or getWebViewEx runs.
     */
    public static SmttWebViewWrapper getInstance() {
        if (sInstance == null) {
            synchronized (SmttWebViewWrapper.class) {
                if (sInstance == null) {
                    sInstance = new SmttWebViewWrapper();
                }
            }
        }
        return sInstance;
    }

    private static SmttWebViewWrapper sInstance = null;

    /**
     * Resets the queue and the flag before building, so messages queued for an earlier view are
     * dropped; unlike getWebViewEx, this always builds a new view.
     */
    public void init(Context context) {
        WGLog.i("enter");
        mContext = context;

        messages.clear();
        hasRegisterEvent = false;

        smttWebViewEx = createWebViewEx();

    }


    private SmttWebViewEx createWebViewEx(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // bindNewContext later swaps the base context of this MutableContextWrapper, which lets
        // the same view move to a new host.
        MainWebView webView = new MainWebView(new MutableContextWrapper(mContext));

        webView.setLayoutParams(params);
        smttWebViewEx = new SmttWebViewEx(mContext, webView);

        proxyWebChromeClientExtension = new SmttWebChromeClientExtension();
        webViewClient = new SmttWebViewClient();
        chromeClient = new SmttWebViewChromeCLient();
        // Clients and the bridge are attached before loadUrl, so they see the first load and the
        // page can call the bridge from the start.
        smttWebViewEx.setWebViewClient(webViewClient);
        smttWebViewEx.setWebChromeClientExInf(chromeClient);
        smttWebViewEx.setProxyWebChromeClientExtension(proxyWebChromeClientExtension);
        smttWebViewEx.addJSInterface(new CloudGameJsImp(this), "CloudGameJsInterface");

        String mainUrl = getUrl();
        WGLog.d("url:" + mainUrl);
        webView.loadUrl(mainUrl);

        return smttWebViewEx;
    }

    public String getUrl(){
        return Constant.Host.getMain();
    }


    /**
     * Builds a view only when none exists, for example after clear; otherwise the given context is
     * ignored and the existing view is returned.
     */
    public synchronized SmttWebViewEx getWebViewEx(Context context) {
        if (smttWebViewEx == null) {
            mContext = context;
            smttWebViewEx = createWebViewEx();
        }
        return smttWebViewEx;
    }

    /**
     * Drops the view so that the next getWebViewEx builds a new one, and sets the flag to false so
     * later page messages are queued again.
     */
    public void clear() {
        setHasRegisterEvent(false);
        if (smttWebViewEx != null){
            smttWebViewEx.clearCache();
            smttWebViewEx.clearWebView();
            smttWebViewEx = null;
        }
    }

    /**
     * Setting true posts the queued messages in arrival order and then empties the queue; because
     * this method and fromJs are both synchronized, no message can be added between the posting
     * and the clearing.
     */
    public synchronized void setHasRegisterEvent(boolean hasRegisterEvent) {
        this.hasRegisterEvent = hasRegisterEvent;
        if (hasRegisterEvent && messages.size() > 0) {
            for (EventMessage message : messages) {
                EventBusUtils.post(message);
            }
            messages.clear();
        }
    }

    public void bindNewContext(Context context) {
        if (smttWebViewEx == null)
            return;
        WebView webView = smttWebViewEx.getWebView();
        if (webView == null) {
            return;
        }

        Context oc = webView.getContext();
        // A context that is not a MutableContextWrapper is left unchanged.
        if (oc != null && oc instanceof MutableContextWrapper) {
            WGLog.i("enter");
            ((MutableContextWrapper) oc).setBaseContext(context);
        }
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }


    @Override
    public void toJS(String jsonStr) {
        if (smttWebViewEx == null || smttWebViewEx.getWebView() == null || TextUtils.isEmpty(jsonStr)) {
            WGLog.e("webViewEx is null!");
            return;
        }
        String escaped = escapeJavaScriptFunctionParameter(jsonStr);
        WGLog.i("jsonStr=" + jsonStr);
        // Below API 18 the script runs as a javascript: URL; otherwise it runs through
        // evaluateJavascript and the result is ignored. In both cases the escaped JSON goes to
        // onEvent inside single quotes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            smttWebViewEx.loadUrl("javascript:onEvent('" + escaped + "')");
        } else {
            smttWebViewEx.getWebView().evaluateJavascript("javascript:onEvent('" + escaped + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    public synchronized void fromJs(String schemaUri) {
        WGLog.i(" schemaUri:" + schemaUri);
        // Each call becomes a WHAT_FROM_JS event that carries the raw schema URI; it is posted now
        // or kept for the flush in setHasRegisterEvent.
        EventMessage obj = new EventMessage(Constant.Event.WHAT_FROM_JS, schemaUri);
        if (!hasRegisterEvent) { //Activity尚未注册用消息保存
            messages.add(obj);
        } else {
            EventBusUtils.post(obj);
        }
    }



    public static class SmttWebViewChromeCLient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            // A repeat request inside the fast-double-click window returns false, so no window is
            // created.
            if (ClickUtils.isFastDoubleClick()) {
                return false;
            }
            MainWebView newView = new MainWebView(webView.getContext());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            // Every navigation in the popup opens in CommonWebActivity and is cancelled in the
            // popup, so the popup itself never shows a page.
            newView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    CommonWebActivity.startActivity(webView.getContext(), url);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri url = request.getUrl();
                    CommonWebActivity.startActivity(view.getContext(), String.valueOf(url));
                    return true;
                }
            });
            transport.setWebView(newView);
            message.sendToTarget();
            return true;
        }
    }

    /**
     * Any failure, including an unset instance or view, is caught and logged, and sInstance is
     * cleared in every case.
     */
    public static void destroyWebView() {
        try {
            sInstance.smttWebViewEx.getWebView().destroy();
        } catch (Exception e) {
            WGLog.e( "X5Core", "destroy webView error " + e.toString());
        }
        sInstance = null;
    }

    /**
     * Passes the user's answer to a pending permission request on to the extension; does nothing
     * if no view was ever built.
     */
    public void permissionResponse(boolean ret){
        if(proxyWebChromeClientExtension != null){
            proxyWebChromeClientExtension.requestPermissionResponse(ret);
        }
    }
}
