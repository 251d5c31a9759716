package com.landanex.arcard.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the profile and the lists: the screens show "yyyy-MM-dd" in local time, the server
 * takes and gives ISO 8601 timestamps in UTC.
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getDate() {
        return new SimpleDateFormat(DAY, Locale.US).format(new Date());
    }

    /**
     * Parses "yyyy-MM-dd" (local midnight). Throws for any other text, e.g. a placeholder.
     */
    public static Date StringToDate(String str) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.US);
        format.setLenient(false);
        return format.parse(str);
    }

    /**
     * e.g. "1990-04-30T16:00:00.000Z" for local midnight of 1990-05-01 at UTC+8.
     */
    public static String getISO8601Timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Turns a server timestamp ("...Z" or with an offset, with or without milliseconds) into the
     * local day "yyyy-MM-dd". Text that is no timestamp comes back unchanged.
     */
    public static String dateToISO(String iso) {
        if (iso == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
                in.setLenient(false);
                Date date = in.parse(iso);
                return new SimpleDateFormat(DAY, Locale.US).format(date);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return iso;
    }
}
