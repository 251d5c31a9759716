package com.landanex.arcard.view.activity;

/**
 * A VR panorama page in a web view. Extras: "vr" (the page), "title" and
 * "shareLogo"; callers also pass "type" and "productId", which this page does not use.
 */
public class VRWebViewActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("vr");
    }
}
