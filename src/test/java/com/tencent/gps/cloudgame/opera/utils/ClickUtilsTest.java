package com.tencent.gps.cloudgame.opera.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The window that keeps the guide's agreement links from opening twice. */
public class ClickUtilsTest {

    @Test
    public void secondClickWithinTheWindowIsRejectedAndDoesNotRestartIt() throws Exception {
        // Sleeping first puts any click from an earlier test outside the window.
        Thread.sleep(600);
        assertFalse(ClickUtils.isFastDoubleClick());
        Thread.sleep(300);
        assertTrue(ClickUtils.isFastDoubleClick());
        Thread.sleep(300);
        // 600 ms after the accepted click: the rejected one at 300 ms did not restart the window
        assertFalse(ClickUtils.isFastDoubleClick());
    }
}
