/*
 * Stand-in for the WeChat SDK (a sign-in and share service that cannot be had here): it reads the
 * answer the social helper stand-in hands WXEntryActivity, as the WeChat app would.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
