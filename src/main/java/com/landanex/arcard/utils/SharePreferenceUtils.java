/*
 * Stores and reads app settings through Android SharedPreferences. Plain strings live in the
 * private "arcard" file. Bitmaps are PNG-encoded, Base64-wrapped and kept as strings in the
 * separate MY_PREFERENCE file. The string helpers and clearAll share the "arcard" file, so
 * clearing it leaves stored bitmaps in place. putBitmap and getBitmap are the only methods that
 * touch the MY_PREFERENCE file.
 */
package com.landanex.arcard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SharePreferenceUtils {
	public static final String MY_PREFERENCE = "pf";

	/**
	 * Rejects a null store or a null or empty key with IllegalArgumentException before any bitmap
	 * read or write.
	 */
	private static void paraCheck(SharedPreferences sp, String key) {
		if (sp == null)
			throw new IllegalArgumentException();
		if (TextUtils.isEmpty(key))
			throw new IllegalArgumentException();
	}

	public static String getStringValue(Context mContext, String key,
			String defaults) {
		// A null context yields null rather than the supplied default.
		if (mContext == null)
			return null;
		SharedPreferences sp = mContext.getSharedPreferences("arcard",
				Context.MODE_PRIVATE);
		return sp.getString(key, defaults);
	}
	
	public static void saveString(Context mContext,String vKey,String value){
		SharedPreferences sp = mContext.getSharedPreferences("arcard",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(vKey, value);
		// commit writes synchronously, so the value is persisted before the method returns.
		editor.commit();
	}
	
	public static void remove(Context mContext,String vKey){
		SharedPreferences sp = mContext.getSharedPreferences("arcard",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(vKey);
		editor.commit();
	}


	public static boolean putBitmap(Context context, String key, Bitmap bitmap) {
		SharedPreferences sp = context.getSharedPreferences(MY_PREFERENCE,
				Context.MODE_PRIVATE);
		paraCheck(sp, key);
		boolean result = false;
		// A null or recycled bitmap is not written, and the method returns false.
		if (bitmap != null && !bitmap.isRecycled()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality 100 has no effect; the bytes are Base64-encoded
			// because preferences only hold strings.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			String imageBase64 = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			SharedPreferences.Editor e = sp.edit();
			e.putString(key, imageBase64);
			result = e.commit();
		}
		return result;
	}

	public static Bitmap getBitmap(Context context, String key,
			Bitmap defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(MY_PREFERENCE,
				Context.MODE_PRIVATE);
		paraCheck(sp, key);
		Bitmap ret = null;
		String imageBase64 = sp.getString(key, "");
		// A missing key reads as the empty string and falls through to defaultValue, as does data
		// that BitmapFactory cannot decode.
		if (!TextUtils.isEmpty(imageBase64)) {
			byte[] base64Bytes = Base64.decode(imageBase64.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			Bitmap b = BitmapFactory.decodeStream(bais);

			if (b != null) {
				ret = b;
			} else {
				return defaultValue;
			}
		} else {
			return defaultValue;
		}
		return ret;
	}
	
	/**
     * 清除所有用户数据
     */
    public static void clearAll(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(
                "arcard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // Unlike the commit used by the other writers, apply writes asynchronously, so the file on
        // disk may still hold the old data briefly after return.
        editor.apply();
    }

}
