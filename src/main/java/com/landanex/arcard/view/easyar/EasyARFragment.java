/*
 * Hosts the shared Unity player view inside a support Fragment and connects it to the rest of the
 * app. onCreateView takes the view from the static My_unity.mUnityPlayer, registers for EventBus
 * events, messages the Unity scene, and starts a thread that sends the saved language after a
 * delay. onResume and onPause forward to that same shared player, and onDestroy undoes the
 * EventBus registration. The other public methods let the host show or hide the view, open a page,
 * or pass a string into the scene.
 */
package com.landanex.arcard.view.easyar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.util.MyUnityPlayer;
import com.landanex.arcard.util.My_unity;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.activity.WebActivity;
import com.unity3d.player.UnityPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EasyARFragment extends Fragment{
    MyUnityPlayer mUnityPlayer;

    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mUnityPlayer = new MyUnityPlayer(getActivity());
        // The view comes from the static player held in My_unity, and onResume and onPause drive
        // that same instance.
        view = My_unity.mUnityPlayer.getView();
        // onCreateView can run again when the view is recreated; the check avoids a second
        // register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UnityPlayer.UnitySendMessage("DontDestoryOnLoad", "jumpCLOUD", "");
        // Taken on the main thread before the worker starts, so the worker never calls
        // getContext(), which returns null once the fragment is detached.
        final Context appContext = getContext().getApplicationContext();
        // After a 4000 ms wait, a non-empty "language" preference wins; "locale" is read only when
        // "language" is empty. Either value maps "0" to zh-Hans, "1" to en and "2" to zh-Hant, and
        // any other value sends nothing. Example: language "" and locale "1" sends "en".
        new Thread(() -> {
            try {
                Thread.sleep(4000);
                if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(appContext,"language",""))){
                    if (SharePreferenceUtils.getStringValue(appContext,"language","").equals("0")){
                        UnityPlayer.UnitySendMessage("EasyAR_ImageTracker-1_Cloud", "lagChange", "zh-Hans");
                    }else if (SharePreferenceUtils.getStringValue(appContext,"language","").equals("1")){
                        UnityPlayer.UnitySendMessage("EasyAR_ImageTracker-1_Cloud", "lagChange", "en");
                    }else if (SharePreferenceUtils.getStringValue(appContext,"language","").equals("2")){
                        UnityPlayer.UnitySendMessage("EasyAR_ImageTracker-1_Cloud", "lagChange", "zh-Hant");
                    }
                }else {
                    if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(appContext,"locale",null))){
                        if (SharePreferenceUtils.getStringValue(appContext,"locale",null).equals("0")){
                            UnityPlayer.UnitySendMessage("EasyAR_ImageTracker-1_Cloud", "lagChange", "zh-Hans");
                        }else if (SharePreferenceUtils.getStringValue(appContext,"locale",null).equals("1")){
                            UnityPlayer.UnitySendMessage("EasyAR_ImageTracker-1_Cloud", "lagChange", "en");
                        }else if (SharePreferenceUtils.getStringValue(appContext,"locale",null).equals("2")){
                            UnityPlayer.UnitySendMessage("EasyAR_ImageTracker-1_Cloud", "lagChange", "zh-Hant");
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during the wait skips the language message entirely.
                e.printStackTrace();
            }
        }).start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the shared player's running state in step with this fragment's lifecycle; onPause
        // below is the counterpart.
        My_unity.mUnityPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        My_unity.mUnityPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the page at url (old easyar/EasyARActivity, when a target was recognised).
     */
    public void showWebView(String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("vrUrl", url);
        startActivity(intent);
    }

    /**
     * Shows the AR view again.
     */
    public void showView() {
        // view is only assigned in onCreateView, so this and hideView do nothing before the first
        // view exists.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the AR view, e.g. while a photo is picked or recognised.
     */
    public void hideView() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hands arr to the AR scene.
     */
    public void sendToJS(String arr) {
        // The string is passed unchanged to the sendToJS method of the cloud tracker object in the
        // Unity scene.
        UnityPlayer.UnitySendMessage("EasyAR_ImageTracker-1_Cloud", "sendToJS", arr);
    }

    /**
     * Runs on the main thread for any ClassEvent. The event's contents are not read; it only makes
     * ViewUtil refresh the language of the activity's content view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event){///事件处理
        ViewUtil.updateViewLanguage(getActivity().findViewById(android.R.id.content));
    }
}
