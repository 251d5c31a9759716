package com.landanex.arcard.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.util.MyUnityPlayer;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Shows a product's AR content in the Unity player, as ModelActivity does for 3D models. Extras:
 * "link" (the AR content address), "type" (its content type) and "title"; "vr", "productId" and
 * "shareLogo" may come along and are not used here. The scene is switched to AR, then told the
 * language and the content to load.
 */
public class UnityActivity extends UnityPlayerActivity {

    private MyUnityPlayer myUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        myUnityPlayer = new MyUnityPlayer(this);
        LinearLayout frameLayout = (LinearLayout) findViewById(R.id.view);
        frameLayout.addView(myUnityPlayer.getView());
        findViewById(R.id.image_model_back).setOnClickListener(v -> finish());

        UnityPlayer.UnitySendMessage("DontDestoryOnLoad", "jumpAR", "");
        loadAR();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myUnityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myUnityPlayer.quit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * "language" wins over "locale": "0", "1" and "2" map to zh-Hans, en and zh-Hant.
     */
    private void loadAR() {
        String language = SharePreferenceUtils.getStringValue(this, "language", "");
        if (TextUtils.isEmpty(language)) {
            language = SharePreferenceUtils.getStringValue(this, "locale", "");
        }
        if ("0".equals(language)) {
            UnityPlayer.UnitySendMessage("CameraAR", "lagChange", "zh-Hans");
        } else if ("1".equals(language)) {
            UnityPlayer.UnitySendMessage("CameraAR", "lagChange", "en");
        } else if ("2".equals(language)) {
            UnityPlayer.UnitySendMessage("CameraAR", "lagChange", "zh-Hant");
        }
        UnityPlayer.UnitySendMessage("CameraAR", "getARType", getIntent().getStringExtra("type"));
        UnityPlayer.UnitySendMessage("CameraAR", "getAR", getIntent().getStringExtra("link"));
    }
}
