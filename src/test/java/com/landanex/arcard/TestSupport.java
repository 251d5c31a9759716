package com.landanex.arcard;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landanex.arcard.stubserver.StubServer;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.SharePreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stub server, a login as the app's phone login leaves it, runtime permissions granted
 * as a user accepting the dialog, and waiting for the app's asynchronous calls to come back on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stub server (once per class loader) and grants the permissions the app asks for. */
    public static StubServer server() {
        ShadowApplication shadow = shadowOf(app());
        shadow.grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CALL_PHONE);
        return StubServer.start();
    }

    /**
     * Logs in by phone against the stub server (code request, code from the server's log, token grant) and stores the
     * login preferences as the app's number-code screen does. Returns the access token.
     */
    public static String loginAs(String mobile) throws Exception {
        server();
        post("api/getCode", "{\"type\":\"sign_in\",\"mobile\":\"" + mobile + "\"}", null);
        String code = StubServer.lastCode(mobile);
        JsonObject data = post("api/getToken", "{\"grant_type\":\"mobile\",\"mobile\":\"" + mobile
                + "\",\"verification_code\":\"" + code + "\",\"client_id\":\"arcard_mobile\"}", null)
                .getAsJsonObject("data");
        Context c = app();
        SharePreferenceUtils.saveString(c, "token", data.get("access_token").getAsString());
        SharePreferenceUtils.saveString(c, "refresh_token", data.get("refresh_token").getAsString());
        JsonObject user = data.getAsJsonObject("userinfo");
        SharePreferenceUtils.saveString(c, "username", user.get("name").getAsString());
        SharePreferenceUtils.saveString(c, "userPhone", user.get("mobile").getAsString());
        SharePreferenceUtils.saveString(c, "loginState", "1");
        return data.get("access_token").getAsString();
    }

    /** A JSON POST to the stub server, as a second device or a setup step would make it. */
    public static JsonObject post(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(StubServer.get().baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        return call(request, token);
    }

    /** A GET from the stub server. */
    public static JsonObject get(String path, String token) throws Exception {
        return call(new Request.Builder().url(StubServer.get().baseUrl() + path), token);
    }

    private static JsonObject call(Request.Builder request, String token) throws Exception {
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Runs the main looper until the condition holds, letting the app's network calls come back and its clock go on a
     * frame at a time (so layout passes run); fails after 15 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * A user's tap, a while after the last one: Constants.isFastClick refuses taps within its delay by the wall clock
     * (the app's classes are not on Robolectric's clock), so its memory of the last tap is cleared first.
     */
    public static void tap(View view) {
        clearTapGuard();
        view.performClick();
    }

    private static void clearTapGuard() {
        try {
            Field last = Constants.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A finger's tap on the middle of the view, dispatched through its window's view tree, so it reaches the view only
     * where a user could hit it (shown, with a size, not covered by another clickable view).
     */
    public static void touch(View view) {
        waitFor("the view laid out", () -> view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        clearTapGuard();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The texts a user reads in the view, top to bottom, then left to right: its shown TextViews that hold text. */
    public static List<String> shownTexts(View root) {
        List<TextView> found = new ArrayList<>();
        collectTexts(root, found);
        found.sort(Comparator.comparingInt((TextView t) -> inWindow(t)[1]).thenComparingInt(t -> inWindow(t)[0]));
        List<String> texts = new ArrayList<>();
        found.forEach(t -> texts.add(t.getText().toString()));
        return texts;
    }

    private static void collectTexts(View view, List<TextView> found) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Fails unless the list's own sticky header (the sibling with that id; its rows repeat the id) ends above the view. */
    public static void assertHeaderAbove(View list, int headerId, View view) {
        ViewGroup around = (ViewGroup) list.getParent();
        for (int i = 0; i < around.getChildCount(); i++) {
            View header = around.getChildAt(i);
            assertTrue("the list's header above its first row", header.getId() != headerId
                    || inWindow(header)[1] + header.getHeight() <= inWindow(view)[1]);
        }
    }

    /** The view's top left corner in its window. */
    public static int[] inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** Waits until the app starts an activity of the class, skipping others it started, and returns its intent. */
    public static Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName() + " to start", () -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The activity the app started last, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The dialog shown last, or null. */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
