package com.landanex.arcard.util;

import android.app.Activity;

import com.landanex.arcard.utils.ContactUtil;

/**
 * Phone numbers of the address book, for the contacts import (needs READ_CONTACTS).
 */
public class PhoneUtil {

    /**
     * All numbers of the address book, comma-separated, spaces and dashes removed; "" when none.
     */
    public static String getPhone(Activity activity) {
        return ContactUtil.fetchContactPhone(activity, false);
    }
}
