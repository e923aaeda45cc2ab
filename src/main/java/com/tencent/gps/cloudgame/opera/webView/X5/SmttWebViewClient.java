/*
 * Tracks the load state of an X5 WebView and reports page results over the event bus. URL
 * navigations are intercepted first. Links with the cg scheme go to PluginManager, and other links
 * may be taken by WebViewUtil as an app open or download. The error callbacks set isError,
 * onPageStarted resets the flags for the original URL, and onPageFinished turns the flags into
 * sticky WebViewEventMessage codes: 2 for error, 1 for completion. The getters let other code poll
 * the same flags.
 */
package com.tencent.gps.cloudgame.opera.webView.X5;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.broadcast.WebViewEventMessage;
import com.tencent.gps.cloudgame.opera.plugin.PluginManager;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.webView.WebViewUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SmttWebViewClient extends WebViewClient implements com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewClient {
    /**
     * Set once completion has been posted, which keeps onPageFinished from posting it twice in a
     * row.
     */
    protected boolean isFinished = false;
    /**
     * Set when a navigation is let through to the WebView, and cleared by a reset in onPageStarted
     * or by a posted completion.
     */
    protected boolean isRedirect = false;
    /**
     * Starts true so the view counts as loading before any callback arrives.
     */
    protected boolean isLoading = true;
    protected boolean isError = false;
    protected boolean isFirstLoadSuccess = false;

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
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {

        Uri uri = request.getUrl();
        WGLog.i("WebViewWrapper shouldOverrideUrlLoading:" + uri.toString());
        if (uri != null){
            // Returning true stops the WebView from loading the cg link itself.
            if (uri.getScheme().equals("cg") ) {
                PluginManager.callCommand(uri.toString());
                return true;
            } else {
                // openApp is tried before downloadApp, and the first one that returns true takes
                // the URL.
                if (WebViewUtil.getInstance().openApp(uri.toString())) {
                    return true;
                }
                if (WebViewUtil.getInstance().downloadApp(uri.toString())) {
                    return true;
                }
                // The link loads in the WebView, so completion must be reported again for the new
                // page.
                isFinished = false;
                isRedirect = true;
            }
        }

        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The String overload repeats the request-based logic for callers that supply only a URL
        // string.
        if (url != null) {
            Uri uri = Uri.parse(url);
            WGLog.i("WebViewWrapper shouldOverrideUrlLoading2:" + uri.toString());
            if (uri.getScheme().equals("cg") ) {
                PluginManager.callCommand(uri.toString());
                return true;
            } else {
                if (WebViewUtil.getInstance().openApp(url)) {
                    return true;
                }
                if (WebViewUtil.getInstance().downloadApp(url)) {
                    return true;
                }
                isFinished = false;
                isRedirect = true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
        WGLog.e("WebViewWrapper onReceivedHttpError: " + request.getUrl() + ",isForMainFrame:" + request.isForMainFrame());
        // Sub-resource HTTP failures are only logged, so a broken image does not mark the page as
        // failed.
        if (request.isForMainFrame()) {
            WGLog.e("WebViewWrapper onReceivedHttpError is called" + " statusCode: " + errorResponse.getStatusCode());
            isError = true;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // This overload has no frame information, so any error it reports marks the page as
        // failed.
        isError = true;
        WGLog.e("WebViewWrapper onReceivedError errorCode：" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // Only a main-frame failure sets isError, as in the HTTP error handler.
        if (request.isForMainFrame()) {
            isError = true;
            WGLog.e("WebViewWrapper onReceivedError error：" + error);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onPageStarted(WebView web, String url, Bitmap bitmap) {
        super.onPageStarted(web, url, bitmap);
        WGLog.i("WebViewWrapper onPageStarted url: " + url);
        String originUrl = web.getOriginalUrl();
        // Flags reset only when the started URL equals the view's original URL. For example, if
        // example.com/a redirects to example.com/b, the second start does not clear an error
        // already recorded.
        if (url != null && originUrl != null && url.equals(originUrl)) {
            isLoading = true;
            isFinished = false;
            isRedirect = false;
            isError = false;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // A finished URL containing a fragment, such as game.html#play, counts as a first-load
        // success. Any other URL clears that flag.
        if (url != null && url.contains("#")) {
            isFirstLoadSuccess = true;
        } else {
            isFirstLoadSuccess = false;
        }

        isLoading = false;
        String webViewClass = WebViewUtil.WebViewClass.X5.toString();

        // An error result is posted with code 2 whether or not completion was posted earlier.
        if (isError) {
            EventBusUtils.postSticky(new WebViewEventMessage(2, webViewClass));
        }

        //尚未通知完成、无错误且进度为100
        if (!isFinished && webView.getProgress() == 100 && !isError) {
            // Completion code 1 is posted once per load, and isFinished stays set until
            // onPageStarted or a passed-through navigation clears it.
            EventBusUtils.postSticky(new WebViewEventMessage(1, webViewClass));
            isFinished = true;
            isRedirect = false;
        }

        //预加载场景,进度为100时也通知完成
        if (WebViewUtil.getInstance().preloading && webView.getProgress() == 100) {
            EventBusUtils.postSticky(new WebViewEventMessage(1, webViewClass));
        }

        WGLog.i("WebViewWrapper onPageFinished:" + url + ",isFirstLoadSuccess=" + isFirstLoadSuccess + ",isFinished:" + isFinished + ", progress:" + webView.getProgress());
        WGLog.i("WebViewUtil", "onPageFinished " + url);
    }

}
