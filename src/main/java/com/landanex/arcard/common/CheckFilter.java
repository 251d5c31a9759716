package com.landanex.arcard.common;

import android.content.Context;
import android.text.TextUtils;

import com.landanex.arcard.utils.SharePreferenceUtils;

public class CheckFilter {

    /**
     * True when nobody is logged in, i.e. no token is stored.
     */
    public static boolean noLogin(Context context) {
        return TextUtils.isEmpty(SharePreferenceUtils.getStringValue(context, "token", ""));
    }
}
