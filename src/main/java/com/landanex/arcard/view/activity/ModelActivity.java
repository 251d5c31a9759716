/*
 * Screen that embeds a Unity player view in its layout, with a back control that finishes it. On
 * creation it registers on the default EventBus, publishes itself in a static field and sends the
 * jump3D message to Unity. loadModel sends Unity a language tag and then a model URL built from
 * the modelUrl extra. Tearing down quits the player, unregisters and ends the app process.
 */
package com.landanex.arcard.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.MyUnityPlayer;
import com.landanex.arcard.util.My_unity;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ViewUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModelActivity extends UnityPlayerActivity {
    /**
     * Set to the current instance in onCreate so other code can reach this activity statically.
     */
    public static Activity mActivity;

    private MyUnityPlayer myUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        EventBus.getDefault().register(this);
        mActivity = this;
        myUnityPlayer = new MyUnityPlayer(this);
        LinearLayout frameLayout = (LinearLayout) findViewById(R.id.view);
        frameLayout.addView(myUnityPlayer.getView());
        findViewById(R.id.image_model_back).setOnClickListener(v -> finish());

        // UnitySendMessage targets the object named DontDestoryOnLoad and calls its jump3D method
        // with an empty argument.
        UnityPlayer.UnitySendMessage("DontDestoryOnLoad", "jump3D", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myUnityPlayer.quit();
        EventBus.getDefault().unregister(this);
        // Killing the process ends everything running in it, including other activities, once this
        // screen is destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen; every key, Back or not, returns true, so none reaches the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    public void closeUnity() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)   //在ui线程执行
    public void onStringEvent(ClassEvent moEvent) {
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);

    }

    public void loadModel() {
        // The "language" preference wins when non-empty, with "locale" as fallback; "0" sends
        // zh-Hans, "1" en and "2" zh-Hant, and any other value sends no language message.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this, "language", ""))) {
            if (SharePreferenceUtils.getStringValue(this, "language", "").equals("0")) {
                My_unity.mUnityPlayer.UnitySendMessage("Camera3D", "lagChange", "zh-Hans");
            } else if (SharePreferenceUtils.getStringValue(this, "language", "").equals("1")) {
                My_unity.mUnityPlayer.UnitySendMessage("Camera3D", "lagChange", "en");
            } else if (SharePreferenceUtils.getStringValue(this, "language", "").equals("2")) {
                My_unity.mUnityPlayer.UnitySendMessage("Camera3D", "lagChange", "zh-Hant");
            }
        } else if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this, "locale", null))) {
            if (SharePreferenceUtils.getStringValue(this, "locale", null).equals("0")) {
                My_unity.mUnityPlayer.UnitySendMessage("Camera3D", "lagChange", "zh-Hans");
            } else if (SharePreferenceUtils.getStringValue(this, "locale", null).equals("1")) {
                My_unity.mUnityPlayer.UnitySendMessage("Camera3D", "lagChange", "en");
            } else if (SharePreferenceUtils.getStringValue(this, "locale", null).equals("2")) {
                My_unity.mUnityPlayer.UnitySendMessage("Camera3D", "lagChange", "zh-Hant");
            }
        }
        // Sent whether or not a language was chosen; with a modelUrl of /a.ab the argument is
        // BASE_URL followed by ARCard/res/a.ab.
        UnityPlayer.UnitySendMessage("Camera3D", "getModel", ApiClientFactory.BASE_URL + "ARCard/res" + getIntent().getStringExtra("modelUrl"));
    }
}
