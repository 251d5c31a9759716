package com.landanex.arcard.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Share to Weibo (utils/ShareUtil.shareWB passes "key_share_type" = 2, "title", "content", "url"
 * and "logo"). No Weibo SDK is part of this build, so it tells the user that sharing to Weibo is
 * not available and closes.
 */
public class WBShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "暂不支持分享到微博", Toast.LENGTH_SHORT).show();
        finish();
    }
}
