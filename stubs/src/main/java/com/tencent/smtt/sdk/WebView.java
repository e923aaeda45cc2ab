/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). As the X5 SDK does when no
 * X5 core is loaded, its WebView hosts the page on a system WebView and hands the app's calls and
 * clients on to it. No core is installed unless the setting standin.x5Core gives one: then
 * QbSdk.preinstallStaticTbs installs it, getTbsVersion reports it, and a view built after that has
 * an extension that changes nothing shown.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebView extends FrameLayout {

    public class WebViewTransport {
        private WebView webView;

        public synchronized void setWebView(WebView webView) {
            this.webView = webView;
        }

        public synchronized WebView getWebView() {
            return webView;
        }
    }

    /** The X5 media bits the app reads, for the system's permission resources. */
    private static final long AUDIO = 4L, VIDEO = 2L;

    private final android.webkit.WebView page;
    private final WebSettings settings;
    private final IX5WebViewExtension extension;
    private ProxyWebChromeClientExtension chromeExtension;

    public WebView(Context context) {
        super(context);
        page = new android.webkit.WebView(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(page.getSettings());
        extension = QbSdk.getTbsVersion(context) == 0 ? null : new IX5WebViewExtension() {
            @Override
            public void setVerticalScrollBarEnabled(boolean enabled) {
            }

            @Override
            public void setHorizontalScrollBarEnabled(boolean enabled) {
            }

            @Override
            public Object invokeMiscMethod(String method, Bundle bundle) {
                return null;
            }
        };
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static String getCrashExtraMessage(Context context) {
        return "";
    }

    /** Null unless a core was installed when this view was built. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return extension;
    }

    public void loadUrl(String url) {
        page.loadUrl(url);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        page.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public String getUrl() {
        return page.getUrl();
    }

    public String getOriginalUrl() {
        return page.getOriginalUrl();
    }

    public int getProgress() {
        return page.getProgress();
    }

    public void destroy() {
        page.destroy();
    }

    public void reload() {
        page.reload();
    }

    public void stopLoading() {
        page.stopLoading();
    }

    public void setWebViewClient(WebViewClient client) {
        page.setWebViewClient(client == null ? null : new SystemClient(client));
    }

    public void setWebChromeClient(WebChromeClient client) {
        page.setWebChromeClient(client == null ? null : new SystemChromeClient(client));
    }

    public void setWebChromeClientExtension(ProxyWebChromeClientExtension extension) {
        chromeExtension = extension;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void removeJavascriptInterface(String name) {
        page.removeJavascriptInterface(name);
    }

    public boolean canGoBack() {
        return page.canGoBack();
    }

    public void goBack() {
        page.goBack();
    }

    private static com.tencent.smtt.export.external.interfaces.WebResourceRequest request(WebResourceRequest request) {
        return new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }
        };
    }

    /** The system client that hands the page's callbacks to the app's X5 client. */
    private class SystemClient extends android.webkit.WebViewClient {
        private final WebViewClient client;

        SystemClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(WebView.this, request(request));
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, WebResourceResponse response) {
            // The response the app gets here gives only the status code, unlike X5's
            // WebResourceResponse, which also carries headers and data.
            client.onReceivedHttpError(WebView.this, request(request), new com.tencent.smtt.export.external.interfaces.WebResourceResponse() {
                @Override
                public int getStatusCode() {
                    return response.getStatusCode();
                }
            });
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
            // The error handed to the app is an empty object in this stub, so its code and
            // description can't be read, unlike X5's WebResourceError, which carries them.
            client.onReceivedError(WebView.this, request(request), new com.tencent.smtt.export.external.interfaces.WebResourceError());
        }

        /** The app's client is told; the error is then refused, as the X5 client's default does. */
        @Override
        public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
            // The handler the app gets here has no proceed or cancel of its own, unlike X5's
            // SslErrorHandler, so nothing the app does changes the outcome.
            client.onReceivedSslError(WebView.this, new com.tencent.smtt.export.external.interfaces.SslErrorHandler(),
                    new com.tencent.smtt.export.external.interfaces.SslError());
            handler.cancel();
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            client.onLoadResource(WebView.this, url);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(WebView.this, url, isReload);
        }
    }

    /** The system chrome client that hands the page's callbacks to the app's X5 chrome client and extension. */
    private class SystemChromeClient extends android.webkit.WebChromeClient {
        private final WebChromeClient client;

        SystemChromeClient(WebChromeClient client) {
            this.client = client;
        }

        /** The app puts its new X5 view in an X5 transport; its inner page goes to the system's transport. */
        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebViewTransport transport = new WebViewTransport();
            Handler handOn = new Handler(Looper.getMainLooper(), message -> {
                ((android.webkit.WebView.WebViewTransport) resultMsg.obj).setWebView(transport.getWebView().page);
                resultMsg.sendToTarget();
                return true;
            });
            return client.onCreateWindow(WebView.this, isDialog, isUserGesture, Message.obtain(handOn, 0, transport));
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Only the one-argument confirm and cancel reach the system result; a plain confirm()
            // does nothing in this stub, unlike X5, where it answers the prompt.
            return client.onJsPrompt(WebView.this, url, message, defaultValue, new com.tencent.smtt.export.external.interfaces.JsPromptResult() {
                @Override
                public void confirm(String value) {
                    result.confirm(value);
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            client.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams params) {
            // The params passed to the app are empty in this stub, so its accept types and mode
            // can't be read, unlike X5's FileChooserParams.
            return client.onShowFileChooser(WebView.this, filePathCallback::onReceiveValue, new WebChromeClient.FileChooserParams());
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return client.getDefaultVideoPoster();
        }

        /**
         * Microphone and camera requests go to the app's extension, in the X5 bits; its answer grants
         * or denies, and a request it doesn't take is denied.
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            List<String> asked = Arrays.asList(request.getResources());
            long resources = (asked.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) ? AUDIO : 0)
                    | (asked.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) ? VIDEO : 0);
            if (chromeExtension == null || !chromeExtension.onPermissionRequest(request.getOrigin().toString(), resources, (origin, granted, remember) -> {
                List<String> grant = new ArrayList<>();
                if ((granted & AUDIO) != 0) {
                    grant.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                }
                if ((granted & VIDEO) != 0) {
                    grant.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                }
                if (grant.isEmpty()) {
                    request.deny();
                } else {
                    request.grant(grant.toArray(new String[0]));
                }
            })) {
                request.deny();
            }
        }
    }
}
