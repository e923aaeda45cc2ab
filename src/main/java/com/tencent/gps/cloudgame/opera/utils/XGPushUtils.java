package com.tencent.gps.cloudgame.opera.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.R;

/**
 * Push registration. The push service can't be reached from this build and the tree names none of
 * its API, so initPush, login and logout only log the account bound or unbound;
 * pleaseOpenNotification is real.
 */
public class XGPushUtils {

    public static void initPush() {
        // Only logs, so it does no network work and needs no particular thread.
        WGLog.i("push: init");
    }

    public static void login(String uid) {
        // The uid is logged as given; null prints as "null".
        WGLog.i("push: bind account " + uid);
    }

    public static void logout(String uid) {
        WGLog.i("push: unbind account " + uid);
    }

    public static void logout() {
        WGLog.i("push: unbind all accounts");
    }

    /**
     * When the app's notifications are off, offers its notification settings.
     */
    public static void pleaseOpenNotification(final Activity activity) {
        // Showing a dialog on an activity that is finishing can fail because the window token is
        // gone. When notifications are already on, nothing is shown.
        if (activity.isFinishing() || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.notification_off_content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.notification_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // From API 26 there is a screen for the app's notifications; earlier
                        // versions open the app details page through a package: URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                        }
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
