/*
 * Process-wide holder of the AccountManager, created lazily by getInstance with double-checked
 * locking over a volatile field. Refreshing a login stores the new account, moves push
 * registration when the uid changes, and then asks AuthManager to reconnect. Logging out stops the
 * auth connection and ticket detector before clearing the account and reconnecting.
 */
package com.tencent.gps.cloudgame.opera.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.activity.LoginActivity;
import com.tencent.gps.cloudgame.opera.utils.BeaconUtil;
import com.tencent.gps.cloudgame.opera.utils.XGPushUtils;

/**
 * 登录管理
 */
public class LoginManager {
    private static volatile LoginManager sInstance;
    private AccountManager accountManager;
    private int errorCode;

    private LoginManager() {
        this.accountManager = new AccountManager();
    }

    /**
     * The volatile field and the second null check inside the lock ensure that concurrent first
     * calls create only one instance.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * A missing account counts as not logged in.
     */
    public boolean isLogin() {
        AccountInfo accountInfo = accountManager.getAccountInfo();
        if (null != accountInfo) {
            return accountInfo.isLogin();
        }
        return false;
    }

    public void login(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    /**
     * The account is stored before reconnect, so the new connection sees the refreshed info.
     */
    public void loginRefresh(AccountInfo refreshInfo) {
        accountRefresh(refreshInfo);
        AuthManager.getInstance().reconnect();
    }

    public void accountRefresh(AccountInfo refreshInfo) {
        // uid变化，导致信鸽注销之前的uid
        String oldUid = accountManager.getAccountInfo().getUid();
        // The old uid is unregistered only when it is non-empty and differs from the new uid.
        if (!TextUtils.equals(oldUid, refreshInfo.getUid()) && !TextUtils.isEmpty(oldUid)) {
            XGPushUtils.logout(oldUid);
        }

        accountManager.refreshAccountInfo(refreshInfo);

        // Reporting user id and push registration happen only when the refreshed account carries a
        // cgid.
        if (refreshInfo.getCgid() != null) {
            BeaconUtil.setUserId(refreshInfo.getOpenId());
            WGLog.i("reportAccount " + refreshInfo.getOpenId());
            XGPushUtils.login(refreshInfo.getUid());
        }
    }

    public AccountInfo getAccountInfo() {
        return accountManager.getAccountInfo();
    }

    public int lastLoginType() {
        return accountManager.getAccountInfo().getLastLoginType();
    }


    /**
     * The disconnect and detector stop come before clearing the account, and reconnect follows it,
     * so the new connection starts without account data.
     */
    public void logout() {
        AuthManager.getInstance().disConnectRequest();
        AuthManager.getInstance().stopClientTicketDetector();
        accountManager.clear();
        AuthManager.getInstance().reconnect();
        XGPushUtils.logout();
    }
}
