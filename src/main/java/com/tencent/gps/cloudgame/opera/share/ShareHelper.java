/*
 * Per-activity sharing helper. share() takes channel 0 for QQ, 1 for QZone, 2 for WeChat, or 3 for
 * WeChat with the timeline flag. It records the channel in a static field and in shared
 * preferences, then calls the matching SDK. QQ and QZone results arrive through QQShareListener,
 * and WeChat results arrive as a local broadcast. Every result goes to onShareResult, which calls
 * the stored callback once and resets the channel to -1. The host activity must forward
 * onActivityResult and call onDestroy.
 */
package com.tencent.gps.cloudgame.opera.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.login.SocialUtil;
import com.tencent.gps.cloudgame.opera.utils.ImageUtil;
import com.tencent.gps.cloudgame.opera.utils.PermissionUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import net.arvin.socialhelper.SocialHelper;
import net.arvin.socialhelper.entities.QQShareEntity;
import net.arvin.socialhelper.entities.ShareEntity;
import net.arvin.socialhelper.entities.WBShareEntity;
import net.arvin.socialhelper.entities.WXShareEntity;

public class ShareHelper {

    private static final String LAST_SHARE_CHANNEL = "lastShareChannel";
    private static final String SHARE_SUCCEED_MSG = "succeed, share channel: ";
    private static final String SHARE_FAILED_MSG = "failed, ";
    public static final String WX_SHARE_RECEIVER_ACTION = "wx_auth_receiver_action";

    public static final String KEY_WX_SHARE_RESULT = "key_wx_share_result";
    public static final String KEY_WX_SHARE_CODE = "key_wx_share_code";
    public static final String KEY_WX_SHARE_MSG = "key_wx_share_msg";

    public static final int RESULT_SUCCEED = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;

    private static final int WX_IMG_WIDTH = 50;
    private static final int WX_IMG_HEIGHT = 50;
    /**
     * result is one of RESULT_SUCCEED, RESULT_CANCEL or RESULT_ERROR; msg carries the success or
     * failure prefix built in onShareResult.
     */
    public interface ShareResultCallback {
        void shareResult(int result, int errCode, String msg);
    }


    private SocialHelper socialHelper = null;

    private Activity activity = null;
    private ShareResultCallback shareResultCallback = null;

    private Tencent tencent = null;
    private QQShareListener qqShareListener = null;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        socialHelper = SocialUtil.INSTANCE.socialHelper;

        // The Tencent instance is created with the QQ app id from SocialUtil and the application
        // context; it serves both the QQ and QZone shares.
        tencent = Tencent.createInstance(SocialUtil.INSTANCE.getOperaQQAppid(), activity.getApplicationContext());
        qqShareListener = new QQShareListener();

        // The WeChat result receiver is registered at construction, so every ShareHelper must be
        // paired with an onDestroy call.
        initShareReceiver();
    }

    public void share(int channel, String title, String targetUrl, String imageUrl, String text, final ShareResultCallback shareResultCallback) {
        WGLog.i("share " + channel + "\t" + title + "\t" + text + "\t" + imageUrl + "\t" + targetUrl);
        // Replaces any earlier callback, so only the most recent share call is told the result.
        this.shareResultCallback = shareResultCallback;
        // Below API 23, permissions are granted at install, so the share proceeds directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // WeChat channels (2, 3) need storage permission for the downloaded image
            if (channel == 2 || channel == 3) {
                PermissionUtil.requestPermission(activity,
                        PermissionUtil.Permissions.StoragePermissions,
                        granted -> {
                            // On denial, a centered warning toast is shown, doShare is not called,
                            // and the stored callback is neither invoked nor cleared.
                            if (granted) {
                                doShare(channel, title, targetUrl, imageUrl, text);
                            } else {
                                String msg = String.format(Global.getApplicationContext().getString(R.string.grant_permission_failed), Global.getApplicationContext().getString(R.string.storage));
                                Toast toast = new Toast(Global.getApplicationContext());
                                View view = View.inflate(Global.getApplicationContext(), R.layout.toast_warning, null);
                                TextView tv = view.findViewById(R.id.tv);
                                tv.setText(msg);
                                toast.setView(view);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        });
            } else {
                doShare(channel, title, targetUrl, imageUrl, text);
            }
        } else {
            doShare(channel, title, targetUrl, imageUrl, text);
        }
    }

    private void doShare(int channel, String title, String targetUrl, String imageUrl, String text) {
        // The channel is stored before the switch, so even an unknown value such as 7 is recorded
        // as pending although nothing is sent.
        setShare(channel);
        switch (channel) {
            case 0:
                shareToQQ(title, targetUrl, imageUrl, text);
                break;
            case 1:
                shareToQZone(title, targetUrl, imageUrl, text);
                break;
            case 2:
                shareToWX(false, title, targetUrl, imageUrl, text);
                break;
            case 3:
                shareToWX(true, title, targetUrl, imageUrl, text);
                break;
        }
    }


    public void shareToQQ(String title, String jumpUrl, String imageUrl, String summary) {
        ShareEntity shareEntity = QQShareEntity.createImageTextInfo(title, jumpUrl, imageUrl, summary, "腾讯即玩");
        tencent.shareToQQ(activity, shareEntity.getParams(), qqShareListener);
    }

    public void shareToQZone(String title, String jumpUrl, String imageUrl, String summary) {
        ArrayList<String> imgList = new ArrayList<>();
        // QZone takes a list of image URLs; only the single given URL is added.
        imgList.add(imageUrl);
        ShareEntity shareEntity = QQShareEntity.createImageTextInfoToQZone(title, jumpUrl, imgList, summary, "");
        tencent.shareToQzone(activity, shareEntity.getParams(), qqShareListener);
    }

    public void shareToWX(final boolean isTimeLine, final String title, final String targetUrl, final String imageUrl, final String subject) {
        // The image is downloaded and scaled to 50x50 first, and the callback receives the local
        // file path. No listener is passed to shareWX, because the WeChat result comes back
        // through the broadcast receiver.
        ImageUtil.downloadImage(imageUrl, WX_IMG_WIDTH, WX_IMG_HEIGHT, new ImageUtil.ImageDownloadCallback() {
            @Override
            public void callback(String bitmapFile) {
                ShareEntity shareEntity = WXShareEntity.createWebPageInfo(isTimeLine, targetUrl, bitmapFile, title, subject);
                socialHelper.shareWX(activity, shareEntity, null);
                WGLog.d("share, img: " + bitmapFile);
            }
        });
    }

    public void shareToWB() {
        ImageUtil.downloadImage("https://img.iplaysoft.com/wp-content/uploads/2019/free-images/free_stock_photo.jpg", WX_IMG_WIDTH, WX_IMG_HEIGHT, new ImageUtil.ImageDownloadCallback() {
            @Override
            public void callback(String bitmapFile) {
                WBShareEntity.createTextInfo("???");
                WGLog.d("share, img: " + bitmapFile);
            }
        });
    }

    /**
     * -1 means no share is pending; otherwise this caches the preference value.
     */
    private static int shareChannel = -1;

    public static void setShare(int share) {
        shareChannel = share;
        // commit writes synchronously, so getShare can recover the pending channel from
        // preferences after this static field starts over at -1.
        Global.getSharedPreferences().edit().putInt(LAST_SHARE_CHANNEL, shareChannel).commit();
    }

    public static int getLocalShare() {
        return Global.getSharedPreferences().getInt(LAST_SHARE_CHANNEL, -1);
    }

    public static int getShare() {
        // A cached value of -1 triggers a preference read; after setShare(-1) the stored value is
        // -1 as well.
        if (shareChannel == -1) {
            shareChannel = getLocalShare();
        }
        return shareChannel;
    }

    /**
     * True only for the QQ (0) and QZone (1) channels.
     */
    public static boolean isQQ() {
        return getShare() == 0
                || getShare() == 1;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        WGLog.d("share", "onActivityResult " + requestCode + "\t" + responseCode);
        if (socialHelper != null) {
            // Both SDKs receive the result. Tencent routes the QQ and QZone outcome to
            // qqShareListener, which ends in onShareResult.
            socialHelper.onActivityResult(requestCode, responseCode, data);
        }

        Tencent.onActivityResultData(requestCode, responseCode, data, qqShareListener);
    }

    public void onShareResult() {
        // Reports success for whatever share is pending and does nothing when none is.
        if (getShare() != -1) {
            onShareResult(RESULT_SUCCEED, 0, "");
        }
    }

    private void onShareResult(int result, int errCode, String msg) {
        // Results arriving with no pending channel are dropped. For example, a successful WeChat
        // share reports "succeed, share channel: 2", and an error reports "failed, " followed by
        // the message.
        if (getShare() != -1) {
            if (shareResultCallback != null) {
                if (result == RESULT_SUCCEED) {
                    shareResultCallback.shareResult(result, errCode, SHARE_SUCCEED_MSG + getShare());
                } else {
                    shareResultCallback.shareResult(result, errCode, SHARE_FAILED_MSG + msg);
                }
            }

            // Resetting to -1 ensures a share is reported once; later results fall through the
            // check above.
            setShare(-1);
        }
        // The callback is cleared even when nothing was pending.
        shareResultCallback = null;
    }

    private class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            WGLog.i("share result", "succeed");
            onShareResult(RESULT_SUCCEED, 0, "");
        }

        @Override
        public void onError(UiError e) {
            WGLog.e("share result", "error " + e.errorMessage);
            onShareResult(RESULT_ERROR, e.errorCode, e.errorMessage);
        }

        @Override
        public void onCancel() {
            WGLog.i("share result", "cancel");
            onShareResult(RESULT_CANCEL, 0, "cancel");
        }

        @Override
        public void onWarning(int code) {
            // Warnings are only logged and produce no result.
            WGLog.i("share result", "warning :" + code);
        }
    }

    /**
     * Unregisters the WeChat result receiver when the activity that made this helper is destroyed.
     */
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(wxShareReceiver);
    }

    private BroadcastReceiver wxShareReceiver;
    private void initShareReceiver() {
        // The null check keeps a single receiver per helper.
        if (wxShareReceiver == null) {
            wxShareReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent data) {
                    // Missing extras default to result 3, which is none of the RESULT_ constants
                    // and so takes the failure branch, and to error code 305. A missing message is
                    // passed on as null.
                    int result = data.getIntExtra(KEY_WX_SHARE_RESULT, 3);
                    int errCode = data.getIntExtra(KEY_WX_SHARE_CODE, 305);
                    String msg = data.getStringExtra(KEY_WX_SHARE_MSG);
                    onShareResult(result, errCode, msg);
                }
            };
            // Registered in the constructor on the activity's local broadcast manager; onDestroy
            // unregisters it.
            LocalBroadcastManager.getInstance(activity).registerReceiver(wxShareReceiver,
                    new IntentFilter(WX_SHARE_RECEIVER_ACTION));
        }
    }
}
