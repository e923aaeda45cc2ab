/*
 * Drives the login and connection sequence over ProtocolExecutor and schedules ticket timers. An
 * instance registers itself as a connection callback, so each onConnected sends a login request. A
 * successful login sends a connect request, and a successful connect turns on the heartbeat with
 * uid and skey from LoginManager's account. Login and connect each retry on failure, within
 * REQUEST_MAX_COUNT sends. The inner TicketDetector owns two clocks: one sends a web ticket
 * request on every tick, the other fires once, reports expired() and stops the first. Outcomes
 * leave as LoginEventMessage events, and the setters keep each value's predecessor in a last*
 * field.
 */
package com.tencent.gps.cloudgame.opera.login;

import android.widget.Toast;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.broadcast.LoginEventMessage;
import com.tencent.gps.cloudgame.opera.clock.Clock;
import com.tencent.gps.cloudgame.opera.clock.OnClockListener;
import com.tencent.gps.cloudgame.opera.clock.SimpleClock;
import com.tencent.gps.cloudgame.opera.network.ProtocolCallback;
import com.tencent.gps.cloudgame.opera.network.request.ConnectRequest;
import com.tencent.gps.cloudgame.opera.network.request.DisConnectRequest;
import com.tencent.gps.cloudgame.opera.network.request.GetUserInfoRequest;
import com.tencent.gps.cloudgame.opera.network.request.GetWebTicketRequest;
import com.tencent.gps.cloudgame.opera.network.request.LoginRequest;
import com.tencent.gps.cloudgame.opera.thread.HandlerUtils;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.protocol.ConnectionCallback;
import com.tencent.gps.cloudgame.protocol.ProtocolExecutor;

/**
 * 登录、票据
 */

public class AuthManager implements AuthInterface, ConnectionCallback {

    /**
     * Retry budget: attempts run with counts 3, 2, 1; a failure at 1 logs and stops, so at most
     * three sends.
     */
    private static int REQUEST_MAX_COUNT = 3; //最大尝试次数

    /**
     * One detector per manager, holding both ticket clocks.
     */
    private TicketDetector ticketDetector = new TicketDetector();
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile AuthManager sInstance;

    private String extraInfo = "";

    private String lastExtraInfo = "";

    private int lastErrorCode = 0;
    private int errorCode = 0;

    private int lastBanExpireTime = 0;
    private int banExpireTime = 0;

    private int lastBanTime = 0;
    private int banTime = 0;

    /**
     * The second null check inside the lock stops two threads from both creating an instance; two
     * instances would each register a callback and each log in on connect.
     */
    public static AuthManager getInstance() {
        if (sInstance == null) {
            synchronized (AuthManager.class) {
                if (sInstance == null) {
                    sInstance = new AuthManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers this object with ProtocolExecutor; every instance built this way adds another
     * callback.
     */
    public AuthManager() {
        ProtocolExecutor.getInstance().addConnectionCallback(this);
    }

    /**
     * 登录请求
     */
    public void loginRequest() {
        loginRequestInner(REQUEST_MAX_COUNT);
    }

    /**
     * Each attempt builds a new LoginRequest, passing this manager to it, and on failure recurses
     * with one fewer try.
     */
    private void loginRequestInner(final int retryCount) {
        LoginRequest loginRequest = new LoginRequest(this);
        loginRequest.setProtocolListener(new ProtocolCallback() {
            @Override
            public void onSuccess() {

                // 登录后立即建立 opera 连接
                AuthManager.this.connectRequest();

                // By the time the success event is posted, the connect request has already been
                // started.
                WGLog.i("event loginSuccess is called");
                EventBusUtils.postSticky(new LoginEventMessage(2));
            }

            @Override
            public void onFail() {
                // Last allowed attempt failed: log and give up, with no event posted.
                if (retryCount == 1) {
                    WGLog.i("loginRequest reconnet failed");
                    return;
                }
                loginRequestInner(retryCount - 1);
            }
        });

        loginRequest.send();
    }

    /**
     * 票据请求
     */
    public void getWebTicketRequest() {
        // No listener is attached; the web ticket clock calls this on every tick.
        GetWebTicketRequest getWebTicketRequest = new GetWebTicketRequest(this);
        getWebTicketRequest.send();
    }

    /**
     * 查询登录账号在服务器的信息
     */
    public void getUserInfo() {
        // Success is reported only as event 5; a failure is logged and not retried.
        GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest();

        getUserInfoRequest.setProtocolListener(new ProtocolCallback() {
                   @Override
                   public void onSuccess() {
                       WGLog.i("getUserInfoRequest succeed");

                       EventBusUtils.postSticky(new LoginEventMessage(5));
                   }

                   @Override
                   public void onFail() {
                       WGLog.i("getUserInfoRequest failed");
                   }
               }
        );
        getUserInfoRequest.send();
    }

    /**
     * 建立连接
     */
    public void connectRequest() {
        connectRequestInner(REQUEST_MAX_COUNT);
    }


    /**
     * Uses the same countdown retry as login; success starts the heartbeat.
     */
    public void connectRequestInner(final int retryCount) {
        ConnectRequest connectRequest = new ConnectRequest();

        connectRequest.setProtocolListener(new ProtocolCallback() {
            @Override
            public void onSuccess() {
                startHello();
            }

            @Override
            public void onFail() {
                if (retryCount == 1) {
                    WGLog.i("connectRequest reconnet failed");
                    return;
                }
                connectRequestInner(retryCount - 1);
            }
        });
        connectRequest.send();
    }

    /**
     * 请求关闭连接
     */
    public void disConnectRequest() {
        DisConnectRequest disConnectRequest = new DisConnectRequest();
        disConnectRequest.send();
    }

    /**
     * 开始监听小票据在接口有效期
     */
    public void startWebTicketDetector(int wtDetectinterval) {
        // A repeat call with the interval already running is ignored by the detector.
        ticketDetector.startWtDetector(wtDetectinterval);
    }

    /**
     * 开始监听大票据在接口有效期
     */
    public void startClientTicketDetector(int ctDetectinterval) {
        // Passes this manager as the AuthInterface, so the timer's expiry arrives at expired().
        ticketDetector.startCtDetector(ctDetectinterval, this);
    }

    /**
     * 停止监听大票据在接口有效期
     */
    public void stopClientTicketDetector() {
        ticketDetector.stopCtDetector();
    }

    /**
     * The environment is set before the reconnect is requested; if the reconnect reports
     * onConnected, login runs again.
     */
    public void changeEnv(int env) {
        ProtocolExecutor.getInstance().setEnv(env);
        reconnect();
    }

    /**
     * 重连服务器
     */
    public void reconnect() {
        WGLog.i("enter");

        ProtocolExecutor.getInstance().reconnect();
    }

    /**
     * 开始心跳
     */
    public void startHello() {
        // A null account or missing fields give null uid and skey, which are passed to the
        // heartbeat unchanged.
        AccountInfo accountInfo = LoginManager.getInstance().getAccountInfo();
        String uid = accountInfo != null ? accountInfo.getUid() : null;
        String skey = accountInfo != null ? accountInfo.getSkey() : null;
        ProtocolExecutor.getInstance().setShouldSendHeartbeat(true, uid, skey);
    }

    /**
     * 大票据过期
     */
    @Override
    public void expired() {
        WGLog.i("enter");

        EventBusUtils.postSticky(new LoginEventMessage(1));

    }

    /**
     * 认证失败
     */
    @Override
    public void failed() {
        EventBusUtils.postSticky(new LoginEventMessage(4));
    }

    /**
     * Wraps the toast in a Runnable handed to HandlerUtils.runUITask instead of showing it on the
     * caller's thread.
     */
    private static void showToast(final String content) {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Global.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onConnected() {
        WGLog.i("enter");

        // Every connection triggers a fresh login with the full retry budget.
        loginRequest();
    }

    @Override
    public void onDisconnected() {
        WGLog.i("enter");
    }

    class TicketDetector {

        /**
         * Last applied intervals in seconds; 0 means none has been started.
         */
        private int currentWtInterval = 0;
        private int currentCtInterval = 0;

        private SimpleClock wtDetectClock;
        private SimpleClock ctDetectClock;

        /**
         * 开始监听小票据在接口中是否有效
         *
         * @param interval 记时器时间间隔 单位：秒
         */
        public void startWtDetector(final int interval) {
            // An interval of 0 returns early and leaves any running clock untouched.
            if (interval == 0) {
                return;
            }

            // Same value as the last one: no restart, so calling startWtDetector(7200) twice keeps
            // the first countdown.
            if (currentWtInterval == interval) {
                return;
            }

            currentWtInterval = interval;

            // Non-release builds may replace the interval: a request of 7200 with a Global wt span
            // of 30 yields a 30-second clock.
            if (!Global.isReleaseBuildType() &&
                    Global.getWtSpan() != 0) {
                currentWtInterval = Global.getWtSpan();
            }

            if (currentWtInterval == 0) {
                return;
            }
            WGLog.i("startWtDetector:" + currentWtInterval);

            // The old clock is cancelled first, so at most one web ticket clock stays live.
            stopWtDetector();

            if (!Global.isReleaseBuildType()) {
                showToast("启动小票据监测间隔：" + currentWtInterval + "秒");
            }

            // Seconds are turned into milliseconds, in long, for delay and period (7200 → 7,200,000);
            // returning true keeps the clock repeating.
            wtDetectClock = SimpleClock.set(currentWtInterval * 1000L,
                    currentWtInterval * 1000L,
                    new OnClockListener() {
                        @Override
                        public boolean onClockArrived(Clock clock) {
                            getWebTicketRequest();
                            return true;
                        }
                    });
        }

        /**
         * Does nothing when no clock exists; clearing the field lets a later start create a fresh
         * one.
         */
        public void stopWtDetector() {
            if (wtDetectClock != null) {
                wtDetectClock.cancel();
                wtDetectClock = null;
            }
        }

        /**
         * 开始监听大票据在接口中是否有效
         *
         * @param interval 记时器时间间隔 单位：秒
         */
        public void startCtDetector(int interval, final AuthInterface authInterface) {
            // There is no same-interval check here: each nonzero call restarts the countdown from
            // the full interval.
            if (interval == 0) {
                return;
            }

            currentCtInterval = interval;

            // Same override as the web ticket clock, using Global.getCtSpan in non-release builds.
            if (!Global.isReleaseBuildType() &&
                    Global.getCtSpan() != 0) {
                currentCtInterval = Global.getCtSpan();
            }

            if (currentCtInterval == 0) {
                return;
            }

            WGLog.i("startCtDetector:" + currentCtInterval);

            stopCtDetector();
            if (!Global.isReleaseBuildType()) {
                showToast("启动大票据监测间隔：" + currentCtInterval + "秒");
            }

            ctDetectClock = SimpleClock.set(currentCtInterval * 1000L,
                    currentCtInterval * 1000L,
                    new OnClockListener() {
                        @Override
                        public boolean onClockArrived(Clock clock) {
                            // Expiry also stops the web ticket clock, and returning false ends
                            // this clock after one firing.
                            if (authInterface != null) {
                                authInterface.expired();
                            }
                            stopWtDetector();
                            return false;
                        }
                    });
        }

        public void stopCtDetector() {
            if (ctDetectClock != null) {
                ctDetectClock.cancel();
                ctDetectClock = null;
            }
        }
    }

    public String getLastExtraInfo() {
        return lastExtraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        // Shifts the current value into lastExtraInfo: setExtraInfo("a") then setExtraInfo("b")
        // leaves last "a" and current "b"; the first call makes last "".
        this.lastExtraInfo = this.extraInfo;
        this.extraInfo = extraInfo;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public void setErrorCode(int errorCode) {
        // Same shift: setErrorCode(5) then setErrorCode(7) makes getLastErrorCode() return 5.
        this.lastErrorCode = this.errorCode;
        this.errorCode = errorCode;
    }

    public int getLastBanExpireTime() {
        return lastBanExpireTime;
    }

    public void setBanExpireTime(int banExpireTime) {
        // Keeps the previous ban expire time readable through getLastBanExpireTime.
        this.lastBanExpireTime = this.banExpireTime;
        this.banExpireTime = banExpireTime;
    }

    public int getLastBanTime() {
        return lastBanTime;
    }

    public void setBanTime(int banTime) {
        // Keeps the previous ban time readable through getLastBanTime.
        this.lastBanTime = this.banTime;
        this.banTime = banTime;
    }
}
