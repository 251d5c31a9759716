// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent), written from the project's callers
// (Tencent.createInstance in the share screens, utils/ShareUtil.shareQQ): QQ sign-in and share are not
// rebuilt. There is never a QQ session (isSessionValid() false, getOpenId() null), and shareToQQ
// reports through the listener, on the main thread, that QQ is not available on this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** UiError code: QQ is not installed / not available. */
    public static final int ERROR_QQ_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(
                new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available on this device", "appId=" + appId)));
    }
}
