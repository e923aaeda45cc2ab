/*
 * Five operations: share, login by type, proxy code, and locking or unlocking the screen.
 */
package com.tencent.gps.cloudgame.opera.js;

public interface MainInterface {

    void share(String[] shareinfo);

    void loginProxy(String type);

    void getProxyCode(String code);

    void lockScreen(String mode);

    void unlockScreen();
}
