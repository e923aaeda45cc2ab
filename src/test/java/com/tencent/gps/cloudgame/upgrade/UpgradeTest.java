/*
 * Runs CGUpgradeManager's upgrade check against a local web server from StandIns, then drives
 * CGUpgradeActivity's download. The server's appVersion and appPackage fields decide what the
 * check finds and what the download receives, and the test changes them between steps.
 */
package com.tencent.gps.cloudgame.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.upgrade.entity.AppUpdateInfo;
import com.tencent.gps.cloudgame.upgrade.view.CGUpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.server.WebServer;

/** The app-upgrade check against the stand-in's upgrade CGI, and the upgrade screen's download. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private WebServer web;

    /**
     * Runs before each test, so every test holds the server and can set its fields before the app
     * asks.
     */
    @Before
    public void servers() throws Exception {
        web = StandIns.web();
    }

    @Test
    public void aNewerVersionStartsTheUpgradeScreenWhoseDownloadIsCheckedBeforeInstalling() {
        Application app = RuntimeEnvironment.getApplication();
        web.appVersion = "1.6.0";
        CGUpgradeManager.getInstance(app).checkUpgrade(false);
        // The check answers asynchronously, so the test polls up to ten seconds for the started
        // activity; the screen gets the found AppUpdateInfo as a serializable extra.
        StandIns.waitFor("upgrade screen", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        AppUpdateInfo info = (AppUpdateInfo) started.getSerializableExtra(CGUpgradeActivity.KEY_APP_UPDATE_INFO);
        assertEquals("1.6.0", info.getVersion());

        Activity screen = Robolectric.buildActivity(CGUpgradeActivity.class, started).setup().get();
        TextView status = screen.findViewById(R.id.status);
        // a package that isn't the one the CGI named is rejected
        byte[] offered = web.appPackage;
        // The package is swapped for a zip whose manifest entry differs, and the original is kept
        // for the second try.
        web.appPackage = WebServer.zip("AndroidManifest.xml", "tampered");
        screen.findViewById(R.id.btn_update).performClick();
        StandIns.waitFor("rejected", 10000, () -> screen.getString(R.string.upgrade_failed).contentEquals(status.getText()));
        // A rejected package shows upgrade_failed in the status text and starts no installer.
        assertNull(shadowOf(screen).getNextStartedActivity());

        web.appPackage = offered;
        screen.findViewById(R.id.btn_update).performClick();
        StandIns.waitFor("installer", 10000, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent installer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The accepted package goes to the installer as an ACTION_VIEW intent with the APK MIME
        // type.
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }
}
