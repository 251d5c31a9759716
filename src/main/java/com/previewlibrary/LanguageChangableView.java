/*
 * Contract for views whose text can be reloaded after a language change, or set directly, by
 * string resource id, or by array index.
 */
package com.previewlibrary;

import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;

public interface LanguageChangableView {
    public static final String ANDROIDXML="http://schemas.android.com/apk/res/android";

    void reLoadLanguage();

    void setTextWithString(String string);

    void setTextByArrayAndIndex(@ArrayRes int arrayId, @StringRes int index);

    void setTextById(@StringRes int id);
}
