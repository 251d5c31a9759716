package com.landanex.arcard.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class Language {
    //这是在Activity中实现切换语言的，需要手动更新
    public static void switchLanguage(Context context, Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // This changes the context's Configuration object in place. Only resources looked up
        // after this call use the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
}
