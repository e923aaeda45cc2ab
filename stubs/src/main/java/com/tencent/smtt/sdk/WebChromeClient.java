/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). It reports no X5 core:
 * QbSdk.getTbsVersion is 0 and WebView.getX5WebViewExtension() is null, so the app takes its own
 * "X5 core not available" path and runs on the system WebView. The view itself shows nothing.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient {
    public static class FileChooserParams {
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    public Bitmap getDefaultVideoPoster() {
        return null;
    }
}
