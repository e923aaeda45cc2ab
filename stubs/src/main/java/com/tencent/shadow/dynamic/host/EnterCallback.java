/*
 * Stand-in for the plug-in framework (a host program that cannot be had here): the cloud-game
 * plug-in is installed from its zip and its service runs in this process.
 */
package com.tencent.shadow.dynamic.host;

import android.view.View;

public interface EnterCallback {
    void onShowLoadingView(View view);

    void onCloseLoadingView();

    void onEnterComplete();
}
