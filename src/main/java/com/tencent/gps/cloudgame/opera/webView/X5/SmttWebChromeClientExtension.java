/*
 * Bridges the X5 media permission request from a web page to the app and back. onPermissionRequest
 * stores the origin and callback and posts a sticky permission event. The app then calls
 * requestPermissionResponse with the user's choice, which answers the stored callback. The two
 * calls must happen in that order, because the response reads the state the request saved.
 */
package com.tencent.gps.cloudgame.opera.webView.X5;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;

public class SmttWebChromeClientExtension extends ProxyWebChromeClientExtension {
  /**
   * 0 means no request is pending, 1 means bit 4 was requested and 2 means bit 2 was requested.
   */
  private int audioOrCameraPermission = 0;
  private static boolean remember = false;
  private String origin;
  private MediaAccessPermissionsCallback permissionCallback;

  @Override
  public boolean onPermissionRequest(
          String origin,
          long resources,
          MediaAccessPermissionsCallback callback) {

    // Bit 4 is tested first, so a request carrying both bits (resources 6) is recorded as 1. A
    // request with neither bit keeps the previous value.
    if ((4L & resources) != 0) {
      audioOrCameraPermission = 1;
    } else if ((resources & 2L) != 0) {
      audioOrCameraPermission = 2;
    }

    this.origin = origin;
    this.permissionCallback = callback;
    // The event payload is the recorded request kind followed by a constant 1.
    Object[] params = {audioOrCameraPermission, 1, };
    EventMessage eventMessage = new EventMessage(Constant.Event.WHAT_REQUEST_PERMISSION, params);
    EventBusUtils.postSticky(eventMessage);
    return true;
  }



  /**
   * 告知H5授权请求的反馈
   * @param result 用户选择的结果
   */
  public void requestPermissionResponse(boolean result) {
    // Guards against a response that arrives with no stored request.
    if (audioOrCameraPermission == 0 || origin == null) {
      WGLog.e("permission response error");
      return;
    }
    if (result) {
      switch (audioOrCameraPermission) {
        case 1:
          // Grants only the single bit that was requested, with the remember flag, which this
          // class never changes from false.
          permissionCallback.invoke(origin, 4L, remember);
          break;

        case 2:
          permissionCallback.invoke(origin, 2L, remember);
          break;
        default:
          break;
      }
    } else {
      switch (audioOrCameraPermission) {
        case 1:
          // A denial passes an empty grant mask of 0 for either request kind.
          permissionCallback.invoke(origin, 0, remember);
          break;

        case 2:
          permissionCallback.invoke(origin, 0, remember);
          break;
        default:
          break;
      }
      // The stored request is cleared only in the denial branch.
      origin = null;
      audioOrCameraPermission = 0;
    }
  }

}
