package com.landanex.arcard.view.activity;

import android.content.Context;

import com.landanex.arcard.base.BaseAppCompatActivity;

/** Base of the plain (non-AA) activities of view/: BaseAppCompatActivity plus mContext. */
public class BaseActivity extends BaseAppCompatActivity {
    protected Context mContext = this;
}
