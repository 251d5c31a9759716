package com.landanex.arcard.util;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A Button that remembers which string resource its text (and hint) came from, so that
 * ViewUtil.updateViewLanguage can set them again after a language change.
 */
public class AppButton extends AppCompatButton implements LanguageChangableView {

    private int mTextId;
    private int mHintId;
    private int mArrayId;
    private int mArrayIndex;

    public AppButton(Context context) {
        super(context);
    }

    public AppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            mTextId = attrs.getAttributeResourceValue(ANDROIDXML, "text", 0);
            mHintId = attrs.getAttributeResourceValue(ANDROIDXML, "hint", 0);
        }
    }

    @Override
    public void setTextById(@StringRes int stringId) {
        mTextId = stringId;
        mArrayId = 0;
        setText(stringId);
    }

    @Override
    public void setTextByArrayAndIndex(@ArrayRes int stringArrayId, int index) {
        mTextId = 0;
        mArrayId = stringArrayId;
        mArrayIndex = index;
        setText(getResources().getStringArray(stringArrayId)[index]);
    }

    @Override
    public void setTextWithString(String string) {
        mTextId = 0;
        mArrayId = 0;
        setText(string);
    }

    @Override
    public void reLoadLanguage() {
        if (mTextId != 0) {
            setText(mTextId);
        } else if (mArrayId != 0) {
            setText(getResources().getStringArray(mArrayId)[mArrayIndex]);
        }
        if (mHintId != 0) {
            setHint(mHintId);
        }
    }
}
