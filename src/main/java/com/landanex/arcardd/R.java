package com.landanex.arcardd;

public final class R {
    public static final class drawable {
        public static final int app_banner = 2131230815;
        public static final int app_icon = 2131230816;
    }

    public static final class string {
        public static final int app_name = 2131689526;
    }

    public static final class style {
        public static final int UnityThemeSelector = 2131755335;
    }
}
