/*
 * Drives LoginActivity and ShareHelper with the social SDK's next answer set in advance through
 * SocialHelper.setNextAnswer. It checks the outcome on StandIns.Bus, the account LoginManager
 * keeps and its cache, the sign-in server's accounts, and the share result callbacks. WeChat
 * replies come back by building WXEntryActivity from the intent the screen started, which
 * launchNext does; QQ replies need no such step.
 */
package com.tencent.gps.cloudgame.opera.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.activity.LoginActivity;
import com.tencent.gps.cloudgame.opera.activity.MainActivity;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.LoginEventMessage;
import com.tencent.gps.cloudgame.opera.share.ShareHelper;
import com.tencent.gps.cloudgame.opera.wxapi.WXEntryActivity;

import net.arvin.socialhelper.SocialHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;
import standin.server.SignInServer;

/** QQ and WeChat sign-in from the sign-in screen, cancelling it, sharing, and the QQ proxy code. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    private static SignInServer server;

    @BeforeClass
    public static void servers() throws Exception {
        server = StandIns.signIn(0, 0);
    }

    /** Android starting the activity the last one asked for. */
    private static Activity launchNext(Activity from) {
        // Whatever intent was started last is taken off the queue and used to build
        // WXEntryActivity, so callers use it only right after a WeChat sign-in or share.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(WXEntryActivity.class, next).setup().get();
    }

    /**
     * button is the sign-in button to click and loginType the AccountInfo type the signed-in
     * account must carry afterwards.
     */
    private void signIn(int button, int loginType) {
        StandIns.Bus bus = new StandIns.Bus();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SocialHelper.setNextAnswer(SocialHelper.ANSWER_DONE);
        screen.findViewById(button).performClick();
        // For QQ the condition holds at once; for WeChat it waits until the screen has started an
        // activity, which launchNext turns into WXEntryActivity.
        StandIns.waitFor("social answer", 3000, () -> loginType == AccountInfo.QQ || shadowOf(screen).peekNextStartedActivity() != null);
        if (loginType == AccountInfo.WX) {
            launchNext(screen);
        }
        // The LoginEventMessage with code 2 is the one this wait names as signed in.
        StandIns.waitFor("signed in", 10000, () -> bus.find(LoginEventMessage.class, 2) != null);
        AccountInfo account = LoginManager.getInstance().getAccountInfo();
        assertEquals(loginType, account.getLoginType());
        assertFalse(account.getOpenId().isEmpty());
        assertNotNull(server.account(account.getUid()));
        // The cache is polled because it may be written after the login message, and both openId
        // and uid must match.
        StandIns.waitFor("stored account", 3000, () -> account.getOpenId().equals(AccountInfo.getCache().getOpenId())
                && account.getUid().equals(AccountInfo.getCache().getUid()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qqSignInFromTheSignInScreen() {
        signIn(R.id.login_qq, AccountInfo.QQ);
    }

    @Test
    public void weChatSignInAnswersThroughWXEntryActivity() {
        signIn(R.id.login_wx, AccountInfo.WX);
    }

    @Test
    public void leavingTheSignInScreenPostsCancel() {
        StandIns.Bus bus = new StandIns.Bus();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.onBackPressed();
        // The cancel message is looked for straight after onBackPressed with no wait.
        assertNotNull(bus.find(EventMessage.class, Constant.Event.WHAT_LOGIN_CANCEL));
    }

    @Test
    public void sharesReportTheOutcomeOfEachChannel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a main screen that was closed leaves no share receiver to take WeChat's answer
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Activity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        ShareHelper share = new ShareHelper(page);

        SocialHelper.setNextAnswer(SocialHelper.ANSWER_DONE);
        // Channel 0 with DONE gives RESULT_SUCCEED, channel 1 with CANCEL gives RESULT_CANCEL;
        // waiting for each size keeps the results in call order.
        share.share(0, "title", "https://play.example/a", null, "text", (result, code, msg) -> results.add("qq " + result));
        StandIns.waitFor("QQ answer", 3000, () -> results.size() == 1);
        SocialHelper.setNextAnswer(SocialHelper.ANSWER_CANCEL);
        share.share(1, "title", "https://play.example/a", null, "text", (result, code, msg) -> results.add("qzone " + result));
        StandIns.waitFor("QZone answer", 3000, () -> results.size() == 2);

        // WeChat answers by starting WXEntryActivity, which broadcasts the result
        SocialHelper.setNextAnswer(SocialHelper.ANSWER_FAIL);
        // Channel 2 with FAIL must yield RESULT_ERROR, but only after WXEntryActivity runs from
        // the started intent.
        share.share(2, "title", "https://play.example/a", "https://play.example/none.png", "text", (result, code, msg) -> results.add("wx " + result));
        StandIns.waitFor("WeChat started", 8000, () -> shadowOf(page).peekNextStartedActivity() != null);
        launchNext(page);
        StandIns.waitFor("WeChat answer", 3000, () -> results.size() == 3);
        // The list order matters: one result per channel, in the order the shares were made.
        assertEquals(List.of("qq " + ShareHelper.RESULT_SUCCEED, "qzone " + ShareHelper.RESULT_CANCEL, "wx " + ShareHelper.RESULT_ERROR), results);
    }

    @Test
    public void proxyCodeWithAnEmptyAppIdAnswersTheErrorCode() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.2.0";
        // Registers a package under that name and version in the shadow PackageManager, so the
        // proxy-code path sees it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> codes = new ArrayList<>();
        new LoginHelper().getProxyCode(page, "", codes::add);
        // The callback runs before getProxyCode returns, and an empty appId answers with the
        // single code "0".
        assertEquals(List.of("0"), codes);
    }
}
