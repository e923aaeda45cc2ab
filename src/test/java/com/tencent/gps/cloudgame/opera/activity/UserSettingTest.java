/*
 * Builds UserSettingActivity with Robolectric against the web server from StandIns.web(), whose
 * recommend map both seeds and records the recommendation switch. It checks logout's result, the
 * agreement links, the refusal of a certificate naming other hosts, and how
 * JsonIntegerDefaultAdapter reads bad numbers.
 */
package com.tencent.gps.cloudgame.opera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.network.http.HttpCallback;
import com.tencent.gps.cloudgame.opera.network.http.HttpRequestManager;
import com.tencent.gps.cloudgame.opera.network.http.JsonIntegerDefaultAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIns;
import standin.server.WebServer;

/** The user settings screen against the stand-in web server. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {
    private WebServer web;

    @Before
    public void servers() throws Exception {
        web = StandIns.web();
    }

    @Test
    public void showsTheServersRecommendationStateAndTheToggleSetsIt() {
        // The value 0 under key "" makes the switch load unchecked; the click must then store 1
        // under the same key.
        web.recommend.put("", 0);
        UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        CompoundButton toggle = screen.findViewById(R.id.recommend_switch);
        // The test waits for the switch to become enabled as the sign that the state was read, and
        // reads isChecked only after.
        StandIns.waitFor("recommendation state", 10000, toggle::isEnabled);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        StandIns.waitFor("recommendation set", 10000, () -> Integer.valueOf(1).equals(web.recommend.get("")));
        assertTrue(toggle.isChecked());
    }

    @Test
    public void aServerWhoseCertificateNamesOtherHostsIsRefused() {
        List<String> answers = new CopyOnWriteArrayList<>();
        HttpRequestManager.getInstance().getHttpRequest().post("https://localhost/cgi-bin/content/get-user-personalrecommend", "{\"account_info\":{\"uid\":\"\"}}", new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                answers.add("answered");
            }

            @Override
            public void onFail(String url, int code, String message) {
                answers.add("refused " + code);
            }
        });
        // The list is thread-safe because the callback may run off the test thread while waitFor
        // polls it.
        StandIns.waitFor("an answer", 10000, () -> !answers.isEmpty());
        // Comparing to a one-element list also proves exactly one answer came.
        assertEquals(List.of("refused -1"), answers);
    }

    @Test
    public void logOutReturnsOkWithTheLogOutFlag() {
        UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        screen.findViewById(R.id.logout).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(UserSettingActivity.KEY_SHOULD_LOGOUT, false));
    }

    @Test
    public void eachAgreementOpensTheSecondLevelBrowserOnItsUrl() {
        UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        int[] entries = {R.id.protocol, R.id.privacy, R.id.child, R.id.delete_account};
        String[] urls = {Constant.PROTOCOL_URL, Constant.PRIVACY_URL, Constant.CHILD_URL, Constant.DELETE_ACCOUNT_URL};
        // entries[i] pairs with urls[i], so the two arrays must keep the same order and length.
        for (int i = 0; i < entries.length; i++) {
            screen.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own start.
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("url"));
        }
    }

    /**
     * One primitive and one boxed field, since the adapter is registered for both int and Integer.
     */
    static class Holder {
        int ret;
        Integer status;
    }

    @Test
    public void emptyOrBadNumbersReadAsZero() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new JsonIntegerDefaultAdapter())
                .registerTypeAdapter(int.class, new JsonIntegerDefaultAdapter()).create();
        // "" and "x" both read as 0, while a real number such as 7 comes through unchanged.
        Holder holder = gson.fromJson("{\"ret\":\"\",\"status\":\"x\"}", Holder.class);
        assertEquals(0, holder.ret);
        assertEquals(Integer.valueOf(0), holder.status);
        assertEquals(7, gson.fromJson("{\"ret\":7}", Holder.class).ret);
    }
}
