/*
 * Lazily created singleton that keeps one React Native Promise in a static field, so native code
 * can later settle the JavaScript call; init replaces whatever Promise was stored.
 */
package com.landanex.arcard.utils;

import com.facebook.react.bridge.Promise;

/**
 * Promise辅助类
 * Promise用于返回RN JS
 * 单例实现
 */

public class PromiseUtils {

    private PromiseUtils() {}

    public static PromiseUtils getInstance() {
        return Inner.PU;
    }


    private static class Inner {
        private static final PromiseUtils PU = new PromiseUtils();
    }

    private static Promise promise = null;


    public void init(Promise backPromise) {
        if (promise != null)
            promise = null;

        promise = backPromise;
    }

    public Promise getPromise() {
        return promise;
    }

}
