package com.landanex.arcard.view.activity;

/**
 * A company's website. Extras: "url", "title" and "shareLogo".
 */
public class WVActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }
}
