package com.tencent.gps.cloudgame.opera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.network.http.HttpJsonCallback;
import com.tencent.gps.cloudgame.opera.network.http.request.GetPersonalRecommendRequest;
import com.tencent.gps.cloudgame.opera.network.http.request.SetPersonalRecommendRequest;

/**
 * The user's settings: personal recommendations, the agreements, account cancellation and
 * log-out. Log-out returns RESULT_OK with "key_should_logout", and the main screen logs out.
 */
public class UserSettingActivity extends Activity implements View.OnClickListener {
    /**
     * MainJsHelper reads this extra by the literal string, so the two must stay equal.
     */
    public static final String KEY_SHOULD_LOGOUT = "key_should_logout";

    private CompoundButton recommendSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        recommendSwitch = findViewById(R.id.recommend_switch);
        // The switch stays off until the server's current setting arrives, so a tap cannot send a
        // change before the starting state is known. If loading fails or ret is non-zero, it stays
        // disabled.
        recommendSwitch.setEnabled(false);
        for (int id : new int[]{R.id.protocol, R.id.privacy, R.id.child, R.id.delete_account, R.id.logout}) {
            findViewById(id).setOnClickListener(this);
        }
        new GetPersonalRecommendRequest().post(new HttpJsonCallback<GetPersonalRecommendRequest.RecommendationJsonHolder>() {
            @Override
            public void onSuccess(final GetPersonalRecommendRequest.RecommendationJsonHolder response, String data) {
                // Views are touched only on the main thread, whatever thread the callback runs on.
                runOnUiThread(() -> {
                    if (response.ret == 0) {
                        recommendSwitch.setChecked(response.status == 1);
                        // The listener is attached after setChecked, so showing the loaded state
                        // does not send it back to the server.
                        recommendSwitch.setOnCheckedChangeListener((button, checked) -> setRecommend(checked));
                        recommendSwitch.setEnabled(true);
                    }
                });
            }

            @Override
            public void onFail(String url, int errorCode, String message) {
                runOnUiThread(() -> Toast.makeText(UserSettingActivity.this, message, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void setRecommend(final boolean on) {
        // The server gets 1 for on and 0 for off.
        new SetPersonalRecommendRequest().post(new HttpJsonCallback<SetPersonalRecommendRequest.RecommendationJsonHolder>() {
            @Override
            public void onSuccess(SetPersonalRecommendRequest.RecommendationJsonHolder response, String data) {
                // A non-zero ret is handled like a network failure: the switch is turned back and
                // the server's message is shown.
                if (response.ret != 0) {
                    onFail(null, response.ret, response.msg);
                }
            }

            @Override
            public void onFail(String url, int errorCode, String message) {
                runOnUiThread(() -> {
                    // The listener is detached while the switch is turned back, or undoing the
                    // change would send a second request.
                    recommendSwitch.setOnCheckedChangeListener(null);
                    recommendSwitch.setChecked(!on);
                    recommendSwitch.setOnCheckedChangeListener((button, checked) -> setRecommend(checked));
                    Toast.makeText(UserSettingActivity.this, message, Toast.LENGTH_SHORT).show();
                });
            }
        }, on ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.protocol) {
            CommonWebActivity.startActivity(this, Constant.PROTOCOL_URL, getString(R.string.service_contract));
        } else if (id == R.id.privacy) {
            CommonWebActivity.startActivity(this, Constant.PRIVACY_URL, getString(R.string.privacy_contract));
        } else if (id == R.id.child) {
            CommonWebActivity.startActivity(this, Constant.CHILD_URL, getString(R.string.child_contract));
        } else if (id == R.id.delete_account) {
            CommonWebActivity.startActivity(this, Constant.DELETE_ACCOUNT_URL, getString(R.string.delete_account));
        } else if (id == R.id.logout) {
            // This screen does not log out itself. The caller sees RESULT_OK with the flag and
            // does it.
            setResult(RESULT_OK, new Intent().putExtra(KEY_SHOULD_LOGOUT, true));
            finish();
        }
    }
}
