/*
 * Stand-in for the WeChat SDK (a sign-in and share service that cannot be had here): it reads the
 * answer the social helper stand-in hands WXEntryActivity, as the WeChat app would.
 */
package com.tencent.mm.opensdk.constants;

public class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
}
