package com.landanex.arcard.util;

import com.google.common.eventbus.EventBus;

/**
 * App-wide Guava bus. Activities and fragments register while resumed; the progress keys posted
 * here open and close BaseAppCompatActivity's loading dialog (see its onProgress).
 */
public class AppEventBus extends EventBus {

    public static final String KEY_PROGRESS_START = "KEY_PROGRESS_START";
    public static final String KEY_PROGRESS_STOP = "KEY_PROGRESS_STOP";

    private static EventBus INSTANCE;

    public static synchronized EventBus getInstance() {
        if (INSTANCE == null)
            INSTANCE = new EventBus("AppEventBus");
        return INSTANCE;
    }

    public static void showProgress() {
        getInstance().post(KEY_PROGRESS_START);
    }

    public static void hideProgress() {
        getInstance().post(KEY_PROGRESS_STOP);
    }
}
