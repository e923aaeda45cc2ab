package com.tencent.gps.cloudgame.opera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.LoginEventMessage;
import com.tencent.gps.cloudgame.opera.login.AccountInfo;
import com.tencent.gps.cloudgame.opera.login.LoginHelper;
import com.tencent.gps.cloudgame.opera.login.SocialUtil;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign-in with QQ or WeChat. It closes when the sign-in is done or fails; leaving it tells the page
 * that sign-in was cancelled.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private final LoginHelper loginHelper = new LoginHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wx).setOnClickListener(this);
        EventBusUtils.register(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the QQ button starts WeChat sign-in.
        loginHelper.login(this, v.getId() == R.id.login_qq ? AccountInfo.QQ : AccountInfo.WX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the social SDK can complete its sign-in flow.
        SocialUtil.INSTANCE.socialHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginEventMessage message) {
        // what 2 and 3 end the sign-in and close the screen; other codes are ignored.
        if (message.getWhat() == 2 || message.getWhat() == 3) {
            EventBusUtils.unregister(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Posted before finishing, so the main screen learns of the cancel even though this
        // activity is going away.
        EventBusUtils.post(new EventMessage(Constant.Event.WHAT_LOGIN_CANCEL));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
