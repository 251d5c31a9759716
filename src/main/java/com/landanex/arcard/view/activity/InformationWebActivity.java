package com.landanex.arcard.view.activity;

import android.text.TextUtils;

/**
 * An article page. Extras: "url" (the page), "title", "shareUrl" (the link to share, the page
 * itself when absent) and "shareLogo".
 */
public class InformationWebActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected String getShareUrl() {
        String shareUrl = getIntent().getStringExtra("shareUrl");
        return TextUtils.isEmpty(shareUrl) ? getPageUrl() : shareUrl;
    }
}
