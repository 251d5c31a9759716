package com.landanex.arcard.activity;

import com.landanex.arcard.base.BaseAppCompatActivity;

/** Base of the older activities: the same as BaseAppCompatActivity. */
public class BaseActivity extends BaseAppCompatActivity {
}
