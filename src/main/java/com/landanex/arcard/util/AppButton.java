package com.landanex.arcard.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button (an AppTextView in the button style) that ViewUtil.updateViewLanguage relabels after a language change.
 */
public class AppButton extends AppTextView {

    public AppButton(Context context) {
        this(context, null);
    }

    public AppButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
