package com.landanex.arcard.util;

/** The current screens' name for utils.ShareUtil (members inherited). */
public class ShareUtil extends com.landanex.arcard.utils.ShareUtil {
}
