/*
 * Session-ending helpers for an Activity. logout removes the stored user, token and chat keys and
 * sets loginState to "0". It then shows a toast and posts EventLogOut on the UI thread, and
 * finishes the activity. user_forbidden does the same toast, event and finish but leaves stored
 * values untouched.
 */
package com.landanex.arcard.util;

import android.app.Activity;
import android.widget.Toast;

import com.landanex.arcard.R;
import com.landanex.arcard.event.EventLogOut;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class OkUtils {
	private static OkHttpClient client = new OkHttpClient();
	
	public OkUtils() {
		client = new OkHttpClient();
	}
	/**
	 * 退出登录
	 * @param context
	 */
    public static void logout(Activity context){
    	SharePreferenceUtils.remove(context,"userInfo");
    	SharePreferenceUtils.remove(context,"token");
		SharePreferenceUtils.remove(context,"username");
		SharePreferenceUtils.remove(context,"userid");
		SharePreferenceUtils.remove(context,"headimage");
		SharePreferenceUtils.remove(context,"userPhone");
		SharePreferenceUtils.remove(context,"rongyuntoken");
		SharePreferenceUtils.remove(context,"refresh_token");
    	// PopWindow treats only "1" as logged in, so "0" sends the user to login there.
    	SharePreferenceUtils.saveString(context, "loginState", "0");
		context.runOnUiThread(()-> {
					ToastUtils.showNewToast(context.getString(R.string.toast_logout), Toast.LENGTH_SHORT);
			EventBus.getDefault().post(new EventLogOut());
		});
		// On the UI thread, runOnUiThread runs the block immediately, so the toast and event come
		// before finish(); from another thread they are queued and may run after it.
		context.finish();
    }
	/**
	 * 用户被冻结
	 * @param context
	 */
	public static void user_forbidden(Activity context){
		context.runOnUiThread(()->{
			ToastUtils.showNewToast("您的账号已被冻结有问题请联系微信公众号快创AR名片", Toast.LENGTH_SHORT);
			EventBus.getDefault().post(new EventLogOut());
		});
		context.finish();
	}
}
