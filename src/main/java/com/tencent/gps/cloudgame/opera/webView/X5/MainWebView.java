/*
 * A WebView subclass whose visibility dispatch can be pinned to visible through the static
 * keepActive switch, so the page keeps behaving as if on screen while that switch is set.
 */
package com.tencent.gps.cloudgame.opera.webView.X5;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class MainWebView extends WebView {
  /**
   * Static, so setting it affects every MainWebView instance at once.
   */
  public static boolean keepActive = false;
  public MainWebView(Context context) {
    super(context);
  }

  // While keepActive is set, the WebView is always told it is visible
  @Override
  public void dispatchWindowVisibilityChanged(int visibility) {
    Log.i("MainWebView", "Visibility "+visibility);
    if (keepActive) {
      super.dispatchWindowVisibilityChanged(View.VISIBLE);
    } else {
      super.dispatchWindowVisibilityChanged(visibility);
    }
  }
}
