package com.landanex.arcard.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Relabels a view tree after a language change: every view that implements
     * LanguageChangableView reloads its texts from the resources of the current locale.
     */
    public static void updateViewLanguage(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof LanguageChangableView) {
            ((LanguageChangableView) view).reLoadLanguage();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateViewLanguage(group.getChildAt(i));
            }
        }
    }
}
