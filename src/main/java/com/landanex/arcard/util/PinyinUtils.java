package com.landanex.arcard.util;

import java.nio.charset.Charset;

/**
 * Pinyin initials for sorting names A-Z. The level-1 characters of GB2312 (the 3755 common ones)
 * are ordered by pinyin, so the initial of such a character follows from its GB2312 code and the
 * code of the first character of each initial. Letters stay as they are (upper case); anything
 * else (digits, symbols, rarer characters) becomes "#".
 */
public class PinyinUtils {

    private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};
    /**
     * GB2312 code of the first level-1 character of each initial, and (last entry) the end of level 1.
     */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * The initials of every character of the text, e.g. "ZS" for a two-character name whose
     * readings start with z and s; null for null.
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            sb.append(initial(c));
        }
        return sb.toString();
    }

    private static char initial(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        if (c < 0x80) {
            return '#';
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return '#';
    }
}
