/*
 * Load state that a web view client reports, so callers can check progress and errors without
 * depending on the engine.
 */
package com.tencent.gps.cloudgame.opera.webView.interfaces;

public interface WebViewClient {
    boolean isLoading();
    boolean isError();
    boolean isFirstLoadSuccess();
}
