package com.tencent.gps.cloudgame.log;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** WGLog lines reach logcat through LogUtil, and info and above reach the day's file log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WGLogTest {

    @Test
    public void linesReachLogcatAndInfoAndAboveTheFileLog() throws Exception {
        WGLog.init(RuntimeEnvironment.getApplication(), true);
        WGLog.d("Net", "debug line");
        WGLog.e("Net", "error line");

        boolean debug = false, error = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CGLog")) {
            debug |= item.type == Log.DEBUG && item.msg.endsWith("debug line") && item.msg.startsWith("[Net]->");
            error |= item.type == Log.ERROR && item.msg.endsWith("error line");
        }
        assertTrue(debug && error);

        File day = new File(AppTracer.getLogFilePath(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        String file = new String(Files.readAllBytes(new File(day, "cg.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.contains("E/CGLog") && file.contains("error line"));
        assertTrue(file, !file.contains("debug line"));
    }
}
