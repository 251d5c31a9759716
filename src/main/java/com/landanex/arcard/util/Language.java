package com.landanex.arcard.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class Language {
    //这是在Activity中实现切换语言的，需要手动更新
    public static void switchLanguage(Activity activity, Locale locale) {
        Configuration config = activity.getResources().getConfiguration();
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // This changes the Activity's Configuration object in place. Only resources looked up
        // after this call use the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
}
