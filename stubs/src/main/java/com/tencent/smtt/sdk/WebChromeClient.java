/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). As the X5 SDK does when no
 * X5 core is loaded, its WebView hosts the page on a system WebView and hands the app's calls and
 * clients on to it. No core is installed unless the setting standin.x5Core gives one: then
 * QbSdk.preinstallStaticTbs installs it, getTbsVersion reports it, and a view built after that has
 * an extension that changes nothing shown.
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
