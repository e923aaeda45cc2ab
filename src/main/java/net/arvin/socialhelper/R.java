package net.arvin.socialhelper;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int social_cancel = 2131427459;
        public static final int social_error = 2131427460;
        public static final int social_error_appid_empty = 2131427461;
        public static final int social_img_not_found = 2131427462;
        public static final int social_qq_uninstall = 2131427463;
        public static final int social_qq_unionid_not_set = 2131427464;
        public static final int social_share_error = 2131427465;
        public static final int social_wb_uninstall = 2131427466;
        public static final int social_wx_uninstall = 2131427467;
        public static final int social_wx_version_low_error = 2131427468;
        public static final int app_name = 2131427400;

        private string() {
        }
    }
}
