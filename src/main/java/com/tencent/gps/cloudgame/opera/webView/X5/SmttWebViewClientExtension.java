/*
 * Hooks two X5 WebView extension callbacks, forwarding both to the proxy base class and logging
 * the page's automatic audio playback notice.
 */
package com.tencent.gps.cloudgame.opera.webView.X5;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class SmttWebViewClientExtension extends ProxyWebViewClientExtension {
  @Override
  public void onResponseReceived(WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse, int i) {
    super.onResponseReceived(webResourceRequest, webResourceResponse, i);
  }

  @Override
  public boolean notifyAutoAudioPlay(String s, JsResult jsResult) {
    // Logs the notice under the tag autoAudio, then returns the base class's decision unchanged.
    WGLog.e("autoAudio",s);
    return super.notifyAutoAudioPlay(s, jsResult);
  }
}
