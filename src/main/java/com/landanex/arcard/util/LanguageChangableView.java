/*
 * Contract for views whose text can be set from a string resource, from an entry of a string array
 * or from a literal, and reloaded when the language changes.
 */
package com.landanex.arcard.util;

import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;

public interface LanguageChangableView {
    String ANDROIDXML = "http://schemas.android.com/apk/res/android";

    void setTextById(@StringRes int stringId);

    void setTextByArrayAndIndex(@ArrayRes int stringArrayId, @StringRes int index);

    void setTextWithString(String string);

    void reLoadLanguage();
}
