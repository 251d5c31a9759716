/*
 * Keeps one shared manager for a small floating window over a game activity and for the gamebox
 * buoy that it asks to show and finish. init stores the activity and app credentials.
 * createSmallWindow then builds the window and its position, creates a main-looper handler and
 * registers result callbacks. Show and finish requests go through b.h.c() with the stored
 * credentials. Their results come back through inner callbacks that parse a JSON retCode, update
 * buoyShown and post message 1 to the handler. buoyState decides visibility: only the value 0
 * makes updateWindowVisibility pass true to smallWindow.a.
 */
package com.huawei.hms.support.api.game.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.huawei.hms.support.log.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowManager {
    /**
     * Created eagerly and returned by getInstance, so every caller, including showGameboxBuoy's
     * own fallback, works on this same object.
     */
    private static  FloatWindowManager instance = new FloatWindowManager();
    /**
     * Static and shared; createSmallWindow passes it to b(...) just before passing this manager's
     * windowCallback to a(...).
     */
    private static com.huawei.hms.support.api.game.b.n defaultCallback = new e();
    Handler handler;
    String appName;
    Activity activity;
    l smallWindow;
    /**
     * Built once in createSmallWindow and then kept, so a window created again later reuses the
     * earlier position instead of recomputing it.
     */
    WindowManager.LayoutParams windowParams;
    private boolean requestShow = false;
    private boolean buoyShown = false;
    /**
     * Starts at -1 and is put back to -1 by resetState; only the value 0 makes the window visible
     * in updateWindowVisibility.
     */
    int buoyState = -1;
    private boolean suppressed = false;
    /**
     * Stays 0 until setMinGameboxVersion is called; both gamebox requests compare the installed
     * gamebox version against it.
     */
    private int minGameboxVersion;
    private String appId;
    private String appSecret;

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /**
     * Wrap-content, application-level, non-focusable and transparent, so key input stays with the
     * activity underneath.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        return new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            // cannot get focus
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
        );
    }

    private com.huawei.hms.support.api.game.b.n windowCallback = new d(this);

    /**
     * set the activity,appId,appSecret,appName
     * @param activity The parent activity
     * @param appId The app id
     * @param appSecret The app secret
     * @param appName The app name
     */
    public void init(Activity activity, String appId, String appSecret, String appName) {
        // Only stores the values; nothing is shown until createSmallWindow runs, and every later
        // gamebox request passes on the ids and the name.
        this.activity = activity;
        this.appId = appId;
        this.appSecret = appSecret;
        this.appName = appName;
    }

    /**
     * Initialize and show small window
     *
     * @param activity the parent {@link Activity}
     * @param appId app id
     * @param appSecret app secret
     * @param appName app name
     */
    public void initAndShow(Activity activity, String appId, String appSecret, String appName) {
        this.init(activity, appId, appSecret, appName);
        this.createSmallWindow();
    }

    /**
     * create a small window and add it to the window
     */
    public void createSmallWindow() {
        // A finishing activity cannot host a new window, so creation is skipped here and is not
        // retried.
        if (activity == null || activity.isFinishing()) {
            a_2.d("FloatWindowManager","context is null");
            return;
        }
        // Prevents a second window from being added, and the callbacks from being registered
        // twice, while one already exists.
        if (smallWindow != null) {
            a_2.a("FloatWindowManager", "smallWindow has exits");
            return;
        }

        a_2.a("FloatWindowManager", "createSmallWindow");
        q.a(activity);

        // The handler exists only after this runs, so the buoy results throw on a null handler if
        // no window was ever created.
        this.initHandler(activity);
        // The default position comes from q.e and q.d, and a saved ratio then scales q.c or q.b.
        // For example, a width ratio of 0.5 with q.c returning 1080 gives x = 540.
        if (windowParams == null) {
            windowParams = createLayoutParams();
            windowParams.gravity = Gravity.LEFT | Gravity.TOP;
            windowParams.x = q.e(activity);
            windowParams.y = q.d(activity);
            p position = p.a(activity);

            float widthRatio = position.b();
            // A width ratio of exactly 0 keeps the default x, but a height ratio of 0 sets y to 0,
            // because the two checks differ (> 0 versus >= 0).
            if (widthRatio > 0) {
                windowParams.x = (int) (widthRatio * q.c(activity));
            }
            float heightRatio = position.a();
            if (heightRatio >= 0) {
                windowParams.y = (int) (heightRatio * q.b(activity));
            }
        }
        WindowManager windowManager = getWindowManager(unwrapContext(activity));

        smallWindow = new l(activity);
        smallWindow.a(windowParams);
        smallWindow.a();

        a_2.a("FloatWindowManager", "add small window:" + windowParams.x + "," + windowParams.y);
        WindowManager finalWindowManager = windowManager;
        // The window is added on the UI thread through f, using the window manager captured here.
        activity.runOnUiThread(new f(this, finalWindowManager));

        // Registered under the key finishBuoyDialog, so that finish results reach
        // handleFinishResult.
        com.huawei.hms.support.api.game.b.a.a().a("finishBuoyDialog", new FinishBuoyCallback(this));
        com.huawei.hms.support.api.game.b.h.c().b(defaultCallback);
        com.huawei.hms.support.api.game.b.h.c().a(this.windowCallback);
    }

    /**
     * remove small window
     *
     * @param context : context
     */
    public void removeSmallWindow(final Activity context) {
        // The request flag is cleared even when no window exists; the removal itself runs on the
        // given activity's UI thread through h.
        setRequestShow(false);
        if (smallWindow != null) {
            context.runOnUiThread(new h(this, context));
        }
    }

    /**
     * remove the small window
     */
    public void dismissSmallWindow() {
        // Uses the activity that init stored.
        removeSmallWindow(activity);
    }


    public void showGameboxBuoyWindow(final Context context, final int requestCode) {
        // Each request gets a new GameboxBuoyCallback for its result, and a switch-account
        // callback is registered with it.
        com.huawei.hms.support.api.game.b.h.c().a(context, new GameboxBuoyCallback(), requestCode, appId, appSecret, appName);
        // switch account callback
        com.huawei.hms.support.api.game.b.h.c().a(new SwitchAccountCallback());
    }



    public void finishGameboxBuoy(Context context) {
        com.huawei.hms.c.g gManager = new com.huawei.hms.c.g(context);
        // If the installed gamebox is below minGameboxVersion, nothing happens here, unlike
        // showGameboxBuoy, which falls back to buoy state 0.
        if (gManager.b("com.huawei.gamebox") >= minGameboxVersion) {
            com.huawei.hms.support.api.game.b.h.c().a(context, new GameboxResultForwarder(), appId, appSecret, appName);
        }
    }

    public void showGameboxBuoy(Context context) {
        com.huawei.hms.c.g gManager = new com.huawei.hms.c.g(context);
        if (gManager.b("com.huawei.gamebox") >= minGameboxVersion) {
            com.huawei.hms.support.api.game.b.h.c().b(context, new i(this), appId, appSecret, appName);
        } else {
            // Setting state 0 also calls updateWindowVisibility, so smallWindow is passed true.
            FloatWindowManager.getInstance().setBuoyState(0);
        }
    }


    /**
     * handle the result of finishing the gamebox buoy
     *
     * @param result : the result code
     * @param pkgName : the JSON result data
     */
    void handleFinishResult(int result, String pkgName) {
        a_2.b("FloatWindowManager", "finishGameboxBuoy onResult result:" + result + ", data:" + pkgName);
        // Non-zero result codes and empty data are only logged. For data {"retCode":2}, message 1
        // is posted and buoyShown is cleared; retCode 0 calls b.a.a().b(). A missing retCode key
        // throws JSONException, which is caught and logged.
        if (result == 0 && !TextUtils.isEmpty(pkgName)) {
            try {
                JSONObject jsonObject = new JSONObject(pkgName);
                int retCode = jsonObject.getInt("retCode");
                switch (retCode) {
                    case 0:
                        com.huawei.hms.support.api.game.b.a.a().b();
                        break;
                    case 2:
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        buoyShown = false;
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                a_2.a("FloatWindowManager", "finishGameboxBuoy onResult JSONException:", e);
            }
        }
    }

    final WindowManager getWindowManager(Context context) {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    // returns the given context unchanged
    final Context unwrapContext(Context context) {
        return context;
    }

    final void updateWindowVisibility() {
        if (smallWindow != null) {
            // Passes true only for state 0; the reset value -1 and every other state pass false.
            smallWindow.a(buoyState == 0);
        }
    }

    public void setRequestShow(boolean requestShow) {
        a_2.a("FloatWindowManager", "setRequestShow:" + this.requestShow);
        this.requestShow = requestShow;
    }

    public void setBuoyState(int buoyState) {
        this.buoyState = buoyState;
        updateWindowVisibility();
    }

    public int getMinGameboxVersion() {
        return minGameboxVersion;
    }


    public void setMinGameboxVersion(int minGameboxVersion) {
        this.minGameboxVersion = minGameboxVersion;
    }

    public boolean isBuoyShown() {
        return buoyShown;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void restartBuoy() {
        // Clears the flags first. Without a handler, which means no window was ever created, only
        // the reset happens.
        resetState();
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public void resetState() {
        buoyShown = false;
        buoyState = -1;
    }

    private void initHandler(Context context) {
        // Bound to the main looper, so messages posted from result callbacks are handled on the
        // main thread.
        handler = new j(this, context.getMainLooper());
    }

    /**
     * Forwards the finish result to {@link #handleFinishResult}
     */
    private class GameboxResultForwarder implements com.huawei.hms.support.api.game.b.q.a {
        @Override
        public void a(int result, String pkgName) {
            handleFinishResult(result, pkgName);
        }
    }

    private class SwitchAccountCallback implements com.huawei.hms.support.api.game.b.a.a_2 {

        @Override
        public void a(int result, String data) {
            // Null or empty data leaves everything unchanged.
            if (!TextUtils.isEmpty(data)) {

                a_2.a("FloatWindowManager", "[switchGameSubAccount] result:" + data);
                // Passes the data under the key hms.game.sp.playerId with the stored activity,
                // then calls c(null) on c.a.a.a().
                com.huawei.hms.support.api.game.d.c.a().a(activity, "hms.game.sp.playerId", data);
                com.huawei.hms.support.api.game.c.a.a.a().c(null);
            }
        }
    }

    class GameboxBuoyCallback implements com.huawei.hms.support.api.game.b.q.a {

        private GameboxBuoyCallback() {
        }

        @Override
        public void a(int result, String pkgName) {
            a_2.b("FloatWindowManager", "showGameboxBuoyWindow onResult:" + result + ", data:" + pkgName);

            if (result == 0 && !TextUtils.isEmpty(pkgName)) {
                try {
                    JSONObject jsonObject = new JSONObject(pkgName);
                    int retCode = jsonObject.getInt("retCode");
                    // Each parsed retCode is reported with the values of d.d.a() and d.d.b() and
                    // the retCode, joined by the | character.
                    com.huawei.hms.support.api.game.d.a.a().a(activity, "15150107",
                            com.huawei.hms.support.api.game.d.d.a() + "|" + com.huawei.hms.support.api.game.d.d.b()
                            + "|" + retCode);
                    // retCode 0 marks the buoy as shown and 2 marks it as not shown; both post
                    // message 1 to the handler, and any other code is only reported.
                    switch (retCode) {
                        case 0:
                            buoyShown = true;
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            break;
                        case 2:
                            buoyShown = false;
                            msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    a_2.a("FloatWindowManager", "showGameboxBuoyWindow onResult JSONException:", e);
                }
            }

            // Checked apart from the JSON branch, so result code 10 runs k on the UI thread
            // whenever an activity is set.
            if (result == 10) {
                a_2.d("FloatWindowManager", "Bind higame failed.");
                if (activity != null) {
                    activity.runOnUiThread(new k(this));
                }
            }
        }
    }
}
