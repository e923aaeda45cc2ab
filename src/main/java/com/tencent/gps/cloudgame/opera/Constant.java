/*
 * Builds environment-specific base URLs, and holds fixed page links, the four environment codes
 * with their labels, orientation names and event codes. Host reads the current environment from
 * Global.getEvn on every call. A change stored through Global.setEvn therefore shows up in the
 * next URL built, with no caching in this class.
 */
package com.tencent.gps.cloudgame.opera;

public class Constant {

    public final static String PRIVACY_URL = "https://privacy.site.example";

    public final static String PROTOCOL_URL = "https://legal.site.example/contract_software.shtml";

    public final static String CHILD_URL = "https://privacy.site.example/privacy-children.htm";

    public final static String DELETE_ACCOUNT_URL = "https://legal.site.example/account_cancellation_agreement.shtml";

    public static class Host {

        final static String root  = "site.example/";

        final static String mainRoot = "site.example/app/";

        final static String releaseMainRoot = "site.example/app/";

        final static String httpRoot = "api.site.example/";

        private static String getMainRoot() {
            StringBuffer stringBuffer = new StringBuffer("https://");
            switch (Global.getEvn()) {
            case RELEASE:
                //正式环境
                stringBuffer.append(Host.releaseMainRoot);
                break;
            case PRE:
                stringBuffer.append("pre.");
                //体验环境
                break;
            case TEST:
                //测试环境
                stringBuffer.append("test.");
                break;
            case DEBUG:
                //dev环境
                stringBuffer.append("dev.");
                break;
            default:
                break;
            }
            // The PRE, TEST and DEBUG cases append only a subdomain prefix ending in a dot, so the
            // root is added here. RELEASE is excluded because its case already appended a full
            // root.
            if (Global.getEvn() != RELEASE) {
                stringBuffer.append(mainRoot);
            }
            return stringBuffer.toString();
        }

        public static String getMain() {
            return getMainRoot();
        }

        public static String getRedirect(String string) {
            return Host.getMainRoot() + string;
        }

        public static String getHttpRoot() {
            StringBuffer stringBuffer = new StringBuffer("https://");
            switch (Global.getEvn()) {
            case RELEASE:
                //正式环境
                stringBuffer.append("proxy.");
                break;
            case PRE:
                stringBuffer.append("preproxy.");
                //体验环境
                break;
            case TEST:
                //测试环境
                stringBuffer.append("testproxy.");
                break;
            case DEBUG:
                //dev环境
                stringBuffer.append("devproxy.");
                break;
            default:
                break;
            }
            stringBuffer.append(Host.httpRoot);
            return stringBuffer.toString();
        }
    }

    /**
     * Values start at 1, which lets Global use 0 as its not-yet-loaded marker for the cached
     * environment. Each code equals its position in EVN plus one.
     */
    public final static int RELEASE = 1;            // 正式环境
    public final static int PRE     = 2;            // 体验环境
    public final static int TEST    = 3;            // 测试环境
    public final static int DEBUG   = 4;            // 开发环境

    public final static int[] EVN = new int[] {RELEASE, PRE, TEST, DEBUG};
    /**
     * This array is parallel to EVN, and Global.getEvnDescribe reads entry evn minus 1. A new
     * environment therefore needs an entry at the same position in both arrays.
     */
    public final static String[] EVN_DESCRIBE = new String[] {"正式环境", "体验环境", "测试环境", "开发环境"};

    public final static String LANDSCAPE = "landscape";
    public final static String PORTRAIT = "portrait";

    public static class Event {

        public static final int WHAT_FROM_JS = 1;//来自JS的交互
        public static final int WHAT_LOGIN_CANCEL = 2;//取消登录
        public static final int WHAT_X5 = 4;//X5
        public static final int WHAT_EVN_CHANGE = 5;//环境变化
        public static final int WHAT_OPEN_APP = 10;//打开应用
        public static final int WHAT_REQUEST_PERMISSION = 9;//请求权限
        public static final int WHAT_DELETE_ACCOUNT = 11;//注销账号
        public static final int WHAT_SYSTEM_UI = 12;//状态栏显示隐藏
        public static final int WHAT_BACK_MAIN = 13;//返回首页
        public static final int WHAT_OPEN_BROWSER = 14;//打开浏览器
        public static final int WHAT_REDIRECT_URL = 15;//启动短链
    }
}
