/*
 * Crosswalk test screen that logs the device manufacturer, brand and model, then loads a fixed
 * page into an XWalkView once the Crosswalk runtime reports ready.
 */
package com.landanex.arcard.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.landanex.arcard.R;

import org.xwalk.core.XWalkActivity;
import org.xwalk.core.XWalkView;

public class TestWalkActivity extends XWalkActivity {

    private XWalkView web;

    @Override
    protected void onXWalkReady() {
        // Depends on onCreate having already assigned web.
        web.loadUrl("http://720yun.com/t/af3jz7kuem5?pano_id=6895347");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_walk);
        String mode = Build.MODEL;// 手机型号
        String mfr = Build.MANUFACTURER;// 手机厂商
        String band =Build.BRAND;
        Log.e("phone",mfr+"---"+band+"-----"+mode);
        web = (XWalkView) findViewById(R.id.web);
    }

    @Override
    protected void onXWalkFailed() {
        super.onXWalkFailed();
        // On failure only a log line is added after the base handling, and no page is loaded.
        Log.e("Cross walk failed","onXWalkFailed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the view was looked up.
        if (web != null) {
            web.onDestroy();
        }
    }
}
