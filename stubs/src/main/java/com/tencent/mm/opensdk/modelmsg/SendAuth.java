/*
 * Stand-in for the WeChat SDK (a sign-in and share service that cannot be had here): it reads the
 * answer the social helper stand-in hands WXEntryActivity, as the WeChat app would.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static class Resp extends BaseResp {
        public String code;

        public Resp() {
            super(ConstantsAPI.COMMAND_SENDAUTH);
        }
    }
}
