package com.landanex.arcard.util;

/** The current screens' name for utils.SharePreferenceUtils (members inherited). */
public class SharePreferenceUtils extends com.landanex.arcard.utils.SharePreferenceUtils {
}
