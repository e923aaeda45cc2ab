package com.tencent.gps.cloudgame.opera.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.login.AuthManager;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.view.SelectDialog;

import java.util.Arrays;

/**
 * The app's own settings: which environment it runs against. A new choice is stored, the sign-in
 * server is reconnected and the main screen reloads its page.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectDialog dialog = new SelectDialog.Builder(this)
                .setTitle(Global.getEvnDescribe())
                .setAdapter(Arrays.asList(Constant.EVN_DESCRIBE))
                .setSelect(Global.getEvnInex())
                .setSelectCallback(new SelectDialog.SelectCallback() {
                    @Override
                    public void select(int index, String string) {
                        // The chosen row indexes Constant.EVN, so it must list environments in the
                        // same order as Constant.EVN_DESCRIBE.
                        int env = Constant.EVN[index];
                        // Picking the current environment again changes nothing and posts no
                        // event.
                        if (env != Global.getEvn()) {
                            // Stored before the reconnect and the event, so code reacting to
                            // either reads the new value from Global.
                            Global.setEvn(env);
                            AuthManager.getInstance().changeEnv(env);
                            EventBusUtils.post(new EventMessage(Constant.Event.WHAT_EVN_CHANGE));
                        }
                    }
                })
                .create();
        // The activity sets no layout of its own, so closing the dialog in any way ends it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
