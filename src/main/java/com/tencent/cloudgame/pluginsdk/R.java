package com.tencent.cloudgame.pluginsdk;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int PluginContainerActivity = 2131493038;

        private style() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2131623937;

        private xml() {
        }
    }
}
