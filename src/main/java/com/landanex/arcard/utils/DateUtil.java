package com.landanex.arcard.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the older lists (favourites, visitors).
 */
public class DateUtil {

    /**
     * The day of a server date as "yyyy-MM-dd": a millisecond timestamp is converted, a date text
     * ("2018-05-01", "2018-05-01 10:20:30", ...) is cut to its day; anything shorter is kept.
     */
    public static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        if (TextUtils.isDigitsOnly(date)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(date)));
        }
        return date.length() > 10 ? date.substring(0, 10) : date;
    }
}
