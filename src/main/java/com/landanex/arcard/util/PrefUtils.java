/*
 * Wraps the app's default SharedPreferences in static typed read and write helpers that catch
 * every exception, log it, and fall back to the caller's default or skip the write. The named
 * save/load pairs each fix one key from the nested PrefKey constants, switch to the application
 * context, and delegate to the private getString and writeString, so each pair reads and writes
 * the same entry. Writes go through commit, so the value is on disk before the call returns.
 * removeUserInfo clears the stored login credentials by nulling the two token entries and removing
 * the user id and auth key entries. Every read and write also calls outputAllData around its store
 * access.
 */
package com.landanex.arcard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

/**
 * 偏好设定を扱うクラス
 */
@SuppressWarnings("UnusedDeclaration")
public final class PrefUtils {
	/**
	 * コンストラクタ
	 */
	private PrefUtils() {
		// nop
	}

	/**
	 * 偏好設定に指定したキーが存在しているか否かを返す
	 * @param key 判定対象キー
	 *
	 * @return true: 存在する, false: 存在しない, エラー時もfalse
	 */
	public static boolean contains(Context con, String key) {
		// Starting at false means an exception from the logging, the store lookup or contains
		// itself all return false, the same as a missing key.
		boolean ret = false;
		try {
			LogUtils.outputLog("PrefUtils : contains : key = " + key);
			outputAllData(con);
			ret = pref(con).contains(key);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : contains : Exception.", e);
		}
		return ret;
	}

	/**
	 * 偏好設定からテキストを取得する
	 *
	 * @return 結果（なければdefValue、エラー時もdefValue）
	 */
	private static String getString(Context con, String key, String defValue) {
		// defValue is returned both when the key is absent and when the read throws.
		String ret = defValue;
		try {
			// テキストを読込
			LogUtils.v( "PrefUtils : getString : key = " + key);
			outputAllData(con);
			// SharedPreferences throws ClassCastException when the stored value has another type,
			// for example an int saved under "sample"; the catch below then returns defValue
			// instead.
			ret = pref(con).getString(key, defValue);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : getString : Exception.", e);
		}
		return ret;
	}

	/**
	 * 偏好設定から真偽値を取得する
	 *
	 * @return 結果（なければdefValue、エラー時もdefValue）
	 */
	public static boolean getBoolean(Context con, String key, boolean defValue) {
		// As with getString, a missing key, a value of another type or any other exception all
		// give back defValue.
		boolean ret = defValue;
		try {
			// 真偽値を読込
			LogUtils.outputLog("PrefUtils : getBoolean : key = " + key);
			outputAllData(con);
			ret = pref(con).getBoolean(key, defValue);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : getBoolean : Exception.", e);
		}
		return ret;
	}

	/**
	 * 偏好設定から整数を取得する
	 *
	 * @return 結果（なければdefValue、エラー時もdefValue）
	 */
	public static int getInt(Context con, String key, int defValue) {
		// A long or float stored under the same key makes getInt throw ClassCastException, which
		// is caught, so the caller gets defValue rather than a converted number.
		int ret = defValue;
		try {
			// 整数を読込
			LogUtils.outputLog("PrefUtils : getInt : key = " + key);
			outputAllData(con);
			ret = pref(con).getInt(key, defValue);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : getInt : Exception.", e);
		}
		return ret;
	}

	/**
	 * 偏好設定から長整数を取得する
	 *
	 * @return 結果（なければdefValue、エラー時もdefValue）
	 */
	public static long getLong(Context con, String key, long defValue) {
		long ret = defValue;
		try {
			// 長整数を読込
			LogUtils.outputLog("PrefUtils : getLong : key = " + key);
			outputAllData(con);
			ret = pref(con).getLong(key, defValue);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : getLong : Exception.", e);
		}
		return ret;
	}

	/**
	 * 偏好設定から浮動小数点数を取得する
	 *
	 * @return 結果（なければdefValue、エラー時もdefValue）
	 */
	public static float getFloat(Context con, String key, float defValue) {
		// The catch turns a type mismatch such as an int stored under the key into defValue; no
		// numeric conversion is attempted.
		float ret = defValue;
		try {
			// 浮動小数点数を読込
			LogUtils.outputLog("PrefUtils : getFloat : key = " + key);
			outputAllData(con);
			ret = pref(con).getFloat(key, defValue);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : getFloat : Exception.", e);
		}
		return ret;
	}

	/**
	 * テキストを偏好設定に書込む
	 *
	 * @param key キー
	 * @param value 値
	 */
	private static void writeString(Context con, String key, String value) {
		// トークン等を含むため値はログに出さない
		LogUtils.outputLog("PrefUtils : writeString : key = " + key);
		// A null key returns before the store is touched; a null value is still written and the
		// editor treats it as removing the key.
		if (key == null) {
			return;
		}
		// commit runs the write synchronously on the calling thread, so a later read through pref
		// sees the new value at once.
		try {
			// 書込
			pref(con).edit().putString(key, value).commit();
			outputAllData(con);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : writeString : Exception.", e);
		}
	}

	/**
	 * 真偽値を偏好設定に書込む
	 *
	 * @param key キー
	 * @param value 値
	 */
	public static void writeBoolean(Context con, String key, boolean value) {
		// Unlike writeString, the boolean and numeric writers put the value itself in the log.
		LogUtils.outputLog("PrefUtils : writeBoolean : key = " + key + ", value = " + value);
		if (key == null) {
			return;
		}
		try {
			// 書込
			pref(con).edit().putBoolean(key, value).commit();
			outputAllData(con);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : writeBoolean : Exception.", e);
		}
	}

	/**
	 * 整数を偏好設定に書込む
	 *
	 * @param key キー
	 * @param value 値
	 */
	public static void writeInt(Context con, String key, int value) {
		LogUtils.outputLog("PrefUtils : writeInt : key = " + key + ", value = " + value);
		if (key == null) {
			return;
		}
		try {
			// 書込
			pref(con).edit().putInt(key, value).commit();
			outputAllData(con);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : writeInt : Exception.", e);
		}
	}

	/**
	 * 長整数を偏好設定に書込む
	 *
	 * @param key キー
	 * @param value 値
	 */
	public static void writeLong(Context con, String key, long value) {
		LogUtils.outputLog("PrefUtils : writeLong : key = " + key + ", value = " + value);
		if (key == null) {
			return;
		}
		try {
			// 書込
			pref(con).edit().putLong(key, value).commit();
			outputAllData(con);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : writeLong : Exception.", e);
		}
	}

	/**
	 * 浮動小数点数を偏好設定に書込む
	 *
	 * @param key キー
	 * @param value 値
	 */
	public static void writeFloat(Context con, String key, float value) {
		LogUtils.outputLog("PrefUtils : writeFloat : key = " + key + ", value = " + value);
		if (key == null) {
			return;
		}
		try {
			// 書込
			pref(con).edit().putFloat(key, value).commit();
			outputAllData(con);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : writeFloat : Exception.", e);
		}
	}

	/**
	 * キーを偏好設定から削除する
	 * @param key キー
	 */
	private static void remove(Context con, String key) {
		// There is no null-key check here; whatever the editor throws is caught and logged.
		try {
			LogUtils.outputLog("PrefUtils : remove : key = " + key);
			// 削除
			pref(con).edit().remove(key).commit();
			outputAllData(con);
		} catch (Exception e) {
			LogUtils.e("PrefUtils : remove : Exception.", e);
		}
	}

	/**
	 * デフォルト偏好設定を返す
	 * @return デフォルト偏好設定
	 */
	private static SharedPreferences pref(Context con) {
		// The default preference file is shared with any other code that uses the default
		// preferences, so every key in PrefKey lives in that one store.
		return PreferenceManager.getDefaultSharedPreferences(con);
	}

	/**
	 * デバッグ出力用（現在は何も出力しない）
	 */
	private static void outputAllData(Context con) {
	}

	/**
	 * サンプル
	 */
	public static void saveSample(Context con, String value) {
		// A null context makes the save a no-op; the store is looked up through the application
		// context rather than the caller's context.
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.SAMPLE_KEY, value);
		}
	}

	public static String loadSample(Context con) {
		// "" is both the default for a missing key and the result for a null context, so callers
		// cannot tell a missing entry from an empty string.
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.SAMPLE_KEY, ret);
		}
		return ret;
	}

	/**
	 * pay_id
	 */
	public static void savePayId(Context con, String value) {
		// Same pattern as saveSample: null context does nothing, otherwise writeString under
		// PAY_ID.
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.PAY_ID, value);
		}
	}

	public static String loadPayId(Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.PAY_ID, ret);
		}
		return ret;
	}

	/**
	 * code
	 */
	public static void saveCode(Context con, String value) {
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.CODE, value);
		}
	}

	public static String loadCode(Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.CODE, ret);
		}
		return ret;
	}

	/**
	 * 菜单信息
	 */
	public static void saveMenu(Context con, String value) {
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.MENU_KEY, value);
		}
	}

	public static String loadMenu(Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.MENU_KEY, ret);
		}
		return ret;
	}

	/**
	 * 认证头
	 */
	public static void saveAccessToken(Context con, String value) {
		// Token values go through writeString, which leaves the value out of the log.
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.ACCESS_TOKEN_KEY, value);
		}
	}

	public static String loadAccessToken(Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.ACCESS_TOKEN_KEY, ret);
		}
		return ret;
	}

	/**
	 * 多token
	 */
	public static void saveAccessTokens(Context con, String value) {
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.ACCESS_TOKENS_KEY, value);
		}
	}

	public static String loadAccessTokens(Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.ACCESS_TOKENS_KEY, ret);
		}
		return ret;
	}

	/**
	 * 用户名
	 */
	public static void saveUser(Context con, String value) {
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.USER_KEY, value);
		}
	}

	public static String loadUser(Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.USER_KEY, ret);
		}
		return ret;
	}

	/**
	 * 登录标识
	 */
	public static void saveLogin(Context con, String value) {
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.LOGIN, value);
		}
	}

	public static String loadLogin(Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.LOGIN, ret);
		}
		return ret;
	}

	/**
	 * refresh token
	 */
	public static void saveRefreshToken(Context con, String value) {
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.REFRESH_TOKEN_KEY, value);
		}
	}

	public static String loadRefreshToken(Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.REFRESH_TOKEN_KEY, ret);
		}
		return ret;
	}

	/**
	 * auth_key
	 */
	public static void saveAuthKey(@NonNull Context con, String value) {
		// @NonNull is only an annotation, so the runtime null check is still what keeps a null
		// context from reaching getApplicationContext.
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.AUTH_KEY_KEY, value);
		}
	}

	public static String loadAuthKey(@NonNull Context con) {
		String ret = "";
		if (null != con) {
			ret = getString(con.getApplicationContext(), PrefKey.AUTH_KEY_KEY, ret);
		}
		return ret;
	}

	/**
	 * user_id
	 */
	public static void saveUserId(@NonNull Context con, String value) {
		if (null != con) {
			writeString(con.getApplicationContext(), PrefKey.USER_ID_KEY, value);
		}
	}

	public static String loadUserId(@NonNull Context con) {
		String ret = "";
		if (null != con) {
			// The literal "" is the same default that ret already holds, so a missing entry or
			// null context both return "".
			ret = getString(con.getApplicationContext(), PrefKey.USER_ID_KEY, "");
		}
		return ret;
	}

	/**
	 * Each step commits on its own, so an exception partway through leaves the earlier entries
	 * cleared; the tokens are cleared by storing null through writeString, the user id and auth
	 * key by remove.
	 */
	public static void removeUserInfo(@NonNull Context con) {
		if (null != con) {
			saveAccessToken(con, null);
			saveRefreshToken(con, null);
			remove(con.getApplicationContext(), PrefKey.USER_ID_KEY);
			remove(con.getApplicationContext(), PrefKey.AUTH_KEY_KEY);
		}
	}

	/**
	 * 設定キー定義クラス
	 *
	 */
	public static class PrefKey {

		/**
		 * 保存自动
		 */
		public static final String AUTO_SAVED_DATE_KEY = "auto_saved_date";
		/**
		 * These AUTO_SAVED keys have no save/load pair in this class, so they can only be reached
		 * through the public typed getters and writers.
		 */
		public static final String AUTO_SAVED_GROUP_KEY = "auto_saved_group";
		public static final String AUTO_SAVED_CONDITION1_KEY = "auto_condition1";
		public static final String AUTO_SAVED_CONDITION2_KEY = "auto_condition2";

		/**
		 * 配置推播Toke
		 */
		public static final String DEVICE_TOKEN_KEY = "device_token";

		/**
		 * 签获取的呼叫序号Key
		 */
		public static final String CALL_SEQ_KEY = "call_seq_key";

		/**
		 * サンプル
		 */
		public static final String SAMPLE_KEY = "sample";

		/**
		 * 菜单信息
		 */
		public static final String MENU_KEY = "menu";

		/**
		 * 认证头
		 */
		public static final String ACCESS_TOKEN_KEY = "access_token";

		/**
		 * 刷新toke
		 */
		public static final String REFRESH_TOKEN_KEY = "refresh_token";

		/**
		 * 多token
		 */
		static final String ACCESS_TOKENS_KEY = "access_tokens";

		/**
		 * 用户名
		 */
		static final String USER_KEY = "user_name";

		/**
		 * 登录标识
		 */
		static final String LOGIN = "login";

		/**
		 * pay_id
		 */
		public static final String PAY_ID = "payid";

		/**
		 * code
		 */
		public static final String CODE = "code";

		/**
		 * auth_key
		 */
		public static final String AUTH_KEY_KEY = "auth_key";

		/**
		 * user_id
		 */
		public static final String USER_ID_KEY = "user_id";

		/**
		 * 标识是不是用户第一次点击
		 */
		public static final String NEED_SHOW_TUTORIAL_KEY = "need_show_tutorial";


	}
}
