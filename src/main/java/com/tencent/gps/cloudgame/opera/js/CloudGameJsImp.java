/*
 * Exposes one method to page JavaScript under JS_INTERFACE_NAME. Each call is logged, and its
 * string is passed unchanged to the callback given at construction.
 */
package com.tencent.gps.cloudgame.opera.js;

import android.webkit.JavascriptInterface;

import com.tencent.gps.cloudgame.log.WGLog;

/**
 * JS通信
 */
public class CloudGameJsImp {

    /**
     * 注册给JS的接口名
     */
    public static final String JS_INTERFACE_NAME = "CloudGameJsInterface";

    /**
     * JS调用Android程序的回调方法
     */
    private OnJsInterface mJsCallback;

    /**
     * 构造函数
     *
     * @param jsCallback JS调用本程序的回调方法
     */
    public CloudGameJsImp(OnJsInterface jsCallback) {
        this.mJsCallback = jsCallback;
    }

    /**
     * JS调用Android程序的真正方法
     */
    @JavascriptInterface
    public void sendSchemaUri(String schemaUri) {
        WGLog.i("fromJs:" + schemaUri);
        // Calls arrive on a WebView background thread, not the UI thread; with a null callback the
        // URI is only logged.
        if (this.mJsCallback != null) {
            this.mJsCallback.fromJs(schemaUri);
        }
    }

}
