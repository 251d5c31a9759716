// Stand-in for the Huawei HMSAgent kit (com.huawei.android.hms.agent.HMSAgent), written from the
// project's callers (view/main/MainActivity on Huawei devices; init in the application): there is no
// HMS / push service here. init answers false, and connect and Push.getToken report the failure code
// RESULT_NO_HMS to their handlers on the main thread.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.TokenResult;

public final class HMSAgent {

    /** Result code: no HMS service on this device. */
    public static final int RESULT_NO_HMS = -1000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    /** Sets up the agent; without HMS there is nothing to set up, so it answers false. */
    public static boolean init(Application app) {
        return false;
    }

    public static void connect(Activity activity, final ConnectHandler callback) {
        if (callback != null) {
            MAIN.post(() -> callback.onConnect(RESULT_NO_HMS));
        }
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            if (handler != null) {
                MAIN.post(() -> handler.onResult(RESULT_NO_HMS, new TokenResult()));
            }
        }
    }
}
