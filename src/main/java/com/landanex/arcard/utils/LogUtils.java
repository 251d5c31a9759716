/*
 * Singleton logger whose instance is created by a nested holder class on the first getInstance
 * call. It logs messages under the fixed tags err and info.
 */
package com.landanex.arcard.utils;

import android.util.Log;

public class LogUtils {

    private static class Inner {
        private static final LogUtils LU = new LogUtils();
    }

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return Inner.LU;
    }

    public void e(String msg) {
        Log.e("err", msg);
    }

    public void i(String msg) {
        Log.i("info", msg);
    }
}
