package com.tencent.cloudgame.pluginsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plug-in environment the start reads, and the wait that DNS and config prefetch build on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginStartSettingsTest {

    @Test
    public void pluginModeTakesTheValuesPluginManagerPassesAndKeepsMissingKeys() {
        PluginModeConfigHelper helper = new PluginModeConfigHelper();
        // PluginManager.init passes both values as strings
        helper.initDefaultPluginMode("{\"defaultEnv\":\"2\",\"defaultPluginLoc\":\"1\"}");
        assertEquals(2, helper.getDefaultPluginEnv());
        assertEquals(1, helper.getDefaultPluginLoc());

        helper.initDefaultPluginMode("{\"defaultEnv\":\"0\"}");
        assertEquals(0, helper.getDefaultPluginEnv());
        assertEquals(1, helper.getDefaultPluginLoc());

        helper.initDefaultPluginMode("not json");
        helper.initDefaultPluginMode("");
        assertEquals(0, helper.getDefaultPluginEnv());
        assertEquals(1, helper.getDefaultPluginLoc());
    }

    static class Flag extends Waitable {
        volatile boolean ready;

        @Override
        protected boolean isReady() {
            return ready;
        }

        void set() {
            ready = true;
            notifyReady();
        }
    }

    @Test
    public void waitReadyReturnsOnceReadyOrAfterItsTimeout() throws Exception {
        Flag flag = new Flag();
        Thread setter = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            flag.set();
        });
        long start = System.currentTimeMillis();
        setter.start();
        flag.waitReady(5000);
        long waited = System.currentTimeMillis() - start;
        assertTrue(flag.isReady());
        assertTrue("returned after " + waited + " ms", waited < 3000);

        Flag never = new Flag();
        start = System.currentTimeMillis();
        never.waitReady(300);
        waited = System.currentTimeMillis() - start;
        assertTrue("returned after " + waited + " ms", waited >= 300 && waited < 3000);
    }
}
