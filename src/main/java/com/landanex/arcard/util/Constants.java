package com.landanex.arcard.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.view.productdetail.ProductDetailActivity_;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers of the current screens: click throttling, input checks, dialling, the product
 * detail entry, and the values of the app's X-Request-* HTTP headers.
 */
public class Constants {

    /**
     * Clicks closer together than this count as one.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * True when enough time has passed since the last accepted click, so the click may act;
     * false for a repeated tap within MIN_CLICK_DELAY_TIME.
     */
    public static synchronized boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }

    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email.trim());
    }

    /**
     * Mainland China mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean isChinaPhoneLegal(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Pattern.matches("^1[3-9]\\d{9}$", str.trim());
    }

    /**
     * Fixed-line number, with or without area code and extension, e.g. 010-12345678 or 0755-1234567-89.
     */
    public static boolean IsTelephone(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Pattern.matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$", str.trim());
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Activity activity, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }

    /**
     * Makes each tab's underline as wide as its text, with a margin on both sides. TabLayout keeps
     * the text view of a tab in a private field, hence the reflection.
     */
    public static void reflex(final TabLayout tabLayout) {
        tabLayout.post(() -> {
            View strip = tabLayout.getChildAt(0);
            if (!(strip instanceof LinearLayout)) {
                return;
            }
            LinearLayout tabStrip = (LinearLayout) strip;
            int margin = (int) (10 * tabLayout.getResources().getDisplayMetrics().density);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                try {
                    Field textViewField = tabView.getClass().getDeclaredField("textView");
                    textViewField.setAccessible(true);
                    TextView textView = (TextView) textViewField.get(tabView);
                    tabView.setPadding(0, 0, 0, 0);
                    int width = textView.getWidth();
                    if (width == 0) {
                        textView.measure(0, 0);
                        width = textView.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = width;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the product detail page. click "0" lets it go on to the company page; any other value
     * makes its company button return to the screen it came from.
     */
    public static void getProductDetail(Activity context, String id, String click) {
        ProductDetailActivity_.intent(context).id(id).click(click).start();
    }

    /**
     * Decodes a bare base64 image (no "data:" prefix), e.g. the captcha image.
     */
    public static Bitmap StringToBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String GetRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The language the user picked ("language"), else the one taken from the system ("locale"):
     * "0" zh-Hans, "1" en, "2" zh-Hant.
     */
    public static String getLang(Context context) {
        String code = SharePreferenceUtils.getStringValue(context, "language", "");
        if (TextUtils.isEmpty(code)) {
            code = SharePreferenceUtils.getStringValue(context, "locale", "");
        }
        if ("1".equals(code)) {
            return "en";
        } else if ("2".equals(code)) {
            return "zh-Hant";
        }
        return "zh-Hans";
    }

    public static String getUserAgent(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
