package com.landanex.arcard.util;

import android.util.Log;

/**
 * Static logging helpers of the current code (utils.LogUtils is the older singleton).
 */
public class LogUtils {

    private static final String TAG = "ARCard";

    public static void outputLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    /**
     * Logs the class of the given object and the method that called trace, e.g. "MainActivity.onResume".
     */
    public static void trace(Object obj) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String method = "";
        // The caller is the first frame after this method's own frame.
        for (int i = 0; i < stack.length - 1; i++) {
            if (LogUtils.class.getName().equals(stack[i].getClassName()) && "trace".equals(stack[i].getMethodName())) {
                method = stack[i + 1].getMethodName();
                break;
            }
        }
        Log.v(TAG, (obj == null ? "null" : obj.getClass().getSimpleName()) + "." + method);
    }
}
