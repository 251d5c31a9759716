package com.landanex.arcard.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the phone numbers of the address book (needs READ_CONTACTS).
 */
public class ContactUtil {

    /**
     * All numbers of the address book, each once, joined by commas; "" when there are none.
     *
     * @param keepFormat false removes spaces and dashes from the numbers ("138 0013-8000" becomes
     *                   "13800138000"), true keeps them as stored
     */
    public static String fetchContactPhone(Context context, boolean keepFormat) {
        Set<String> phones = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    if (number == null) {
                        continue;
                    }
                    if (!keepFormat) {
                        number = number.replace(" ", "").replace("-", "");
                    }
                    if (number.length() > 0) {
                        phones.add(number);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String phone : phones) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(phone);
        }
        return sb.toString();
    }
}
