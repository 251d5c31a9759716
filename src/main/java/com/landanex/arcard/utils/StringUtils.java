package com.landanex.arcard.utils;

import com.landanex.arcard.MainApplication;

/**
 * Strings: resource texts in the current language without a Context at hand, and a blank check.
 */
public class StringUtils {

    private static final StringUtils INSTANCE = new StringUtils();

    public static StringUtils getInstance() {
        return INSTANCE;
    }

    public static String getResourceString(int resId) {
        return MainApplication.context.getResources().getString(resId);
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
