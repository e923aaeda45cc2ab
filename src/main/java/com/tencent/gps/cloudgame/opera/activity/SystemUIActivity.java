package com.tencent.gps.cloudgame.opera.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's web screens; each says whether it runs full screen.
 */
public abstract class SystemUIActivity extends FragmentActivity {

    /**
     * Package-private, so only activities in this package can implement it.
     */
    abstract boolean isFullScreen();
}
