/*
 * Tracks the load state of a system WebView and reports the result of each page load on the event
 * bus. shouldOverrideUrlLoading filters navigations first: cg scheme links go to PluginManager and
 * downloads go to WebViewUtil. Error callbacks set isError, onPageStarted clears it when the
 * original URL starts again, and onPageFinished turns the flags into an error message or a single
 * sticky success message.
 */
package com.tencent.gps.cloudgame.opera.webView.system;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.broadcast.WebViewEventMessage;
import com.tencent.gps.cloudgame.opera.plugin.PluginManager;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.webView.WebViewUtil;

public class SystemWebViewClient extends WebViewClient
        implements com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewClient {
    /**
     * True once success has been posted for the current load. It stops onPageFinished from posting
     * twice and is cleared when a new navigation or page start begins.
     */
    protected boolean isFinished = false;
    protected boolean isLoading = true;
    protected boolean isError = false;
    protected boolean isFirstLoadSuccess = false;
    protected boolean isRedirect = false;


    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean isError() {
        return isError;
    }

    @Override
    public boolean isFirstLoadSuccess() {
        return isFirstLoadSuccess;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri uri = webResourceRequest.getUrl();
        WGLog.i("WebViewWrapper shouldOverrideUrlLoading:" + uri.toString());
        if (uri != null) {
            if (uri.getScheme().equals("cg")) {
                PluginManager.callCommand(uri.toString());
                return true;
            } else if(WebViewUtil.getInstance().downloadApp(uri.toString())){
                return true;
            } else {
                isFinished = false;
                isRedirect = true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url!=null) {
            Uri uri = Uri.parse(url);
            WGLog.i("WebViewWrapper shouldOverrideUrlLoading2:" + uri.toString());
            if (uri.getScheme().equals("cg")) {
                PluginManager.callCommand(uri.toString());
                return true;
            } else if(WebViewUtil.getInstance().downloadApp(uri.toString())){
                return true;
            } else {
                isFinished = false;
                isRedirect = true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
        // Only main-frame HTTP errors, on API 21 and later, mark the load as failed; a failed
        // image or script is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WGLog.e("WebViewWrapper onReceivedHttpError: " + request.getUrl() + ",isForMainFrame:" + request.isForMainFrame());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame()) {
            WGLog.e("WebViewWrapper onReceivedHttpError is called statusCode: " + errorResponse.getStatusCode());
            isError = true;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // This older callback has no frame information, so every error it reports fails the load.
        super.onReceivedError(webView, errorCode, description, failingUrl);
        isError = true;
        WGLog.e("WebViewWrapper onReceivedError errorCode：" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);

    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // Subresource errors leave isError unchanged.
        if (request.isForMainFrame()) {
            isError = true;
        }
        // getDescription is read only from API 23 onward; older versions log the error object
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WGLog.e("WebViewWrapper onReceivedError error：" + error.getDescription().toString());
        } else {
            WGLog.e("WebViewWrapper onReceivedError error：" + error);
        }

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // No flag changes here, and the handling of the certificate is left to the base class.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        WGLog.e("WebViewWrapper onReceivedError error：" + sslError);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        WGLog.i("WebViewWrapper onPageStarted url: " + url);
        String webviewurl = webView.getOriginalUrl();
        // The flags reset only when the started URL equals the view's original URL; any other URL
        // leaves them as they were, including an error already seen.
        if (url != null && webviewurl != null && url.equals(webviewurl)) {
            isLoading = true;
            isFinished = false;
            isError = false;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // For example, index.html#/home sets the flag and index.html clears it; the value is
        // worked out again on every finish.
        if (url != null && url.contains("#")) {// 带#的才是首屏
            isFirstLoadSuccess = true;
        } else {
            isFirstLoadSuccess = false;
        }

        isLoading = false;
        String webviewClass = WebViewUtil.WebViewClass.SYSTEM.toString();
        // While isError stays set, each finish posts event code 2 again.
        if (isError) {
            EventBusUtils.post(new WebViewEventMessage(2, webviewClass));
        }
        // Success, code 1, needs full progress and no error, and is posted once per load; it is
        // sticky, so a subscriber that registers later still receives it.
        if (!isFinished && webView.getProgress() == 100 && !isError) {
            EventBusUtils.postSticky(new WebViewEventMessage(1, webviewClass));
            isFinished = true;
        }
        WGLog.i("WebViewWrapper onPageFinished:" + url + ",isFirstLoadSuccess=" + isFirstLoadSuccess + ",isFinished:" + isFinished + ", progress:" + webView.getProgress());
        WGLog.i("WebViewUtil", "onPageFinished " + url);
    }
}
