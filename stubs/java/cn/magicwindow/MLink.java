// Stand-in for MagicWindow mLink (cn.magicwindow.MLink), written from the project's callers
// (view/main/MainActivity) and the routes it needs: a small in-app deep-link router. Routes are keys
// mapped to an activity class (every manifest activity annotated with @MLinkRouter(keys=...), found on
// first use or by registerWithAnnotation) or to an MLinkCallback (register). A link
// <scheme>://<host>/<key>?a=1&b=2 goes to the route of <key> (the last path segment, or the host when
// there is no path), its query parameters becoming String extras. When two classes name the same key,
// the first one in the manifest keeps it. There is no app-store deferred-link service here: checkYYB()
// finds nothing.
package cn.magicwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MLink {

    private static final String TAG = "MLink";
    private static MLink instance;

    private final Context context;
    private final Map<String, Class<?>> classRoutes = new HashMap<>();
    private final Map<String, MLinkCallback> callbackRoutes = new HashMap<>();
    private boolean annotationsScanned;

    private MLink(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(context);
        }
        return instance;
    }

    /** Registers a route handled in code. */
    public synchronized void register(String key, MLinkCallback callback) {
        callbackRoutes.put(key, callback);
    }

    /** Registers every manifest activity of this app that carries @MLinkRouter. */
    public synchronized void registerWithAnnotation(Context ctx) {
        annotationsScanned = true;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities == null) {
                return;
            }
            for (ActivityInfo activity : info.activities) {
                Class<?> cls;
                try {
                    cls = Class.forName(activity.name, false, ctx.getClassLoader());
                } catch (ClassNotFoundException | LinkageError e) {
                    continue;
                }
                MLinkRouter router = cls.getAnnotation(MLinkRouter.class);
                if (router == null) {
                    continue;
                }
                for (String key : router.keys()) {
                    if (!classRoutes.containsKey(key)) {
                        classRoutes.put(key, cls);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "cannot read the manifest activities", e);
        }
    }

    /** Looks for a link left by an app-store install; there is no such service here. */
    public void checkYYB() {
        Log.i(TAG, "checkYYB: no deferred deep link");
    }

    /** Sends the link to its route; returns false when no route has its key. */
    boolean route(Context from, Uri uri) {
        if (uri == null) {
            return false;
        }
        String key = keyOf(uri);
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        MLinkCallback callback;
        Class<?> target;
        synchronized (this) {
            if (!annotationsScanned) {
                registerWithAnnotation(context);
            }
            callback = callbackRoutes.get(key);
            target = classRoutes.get(key);
        }
        Context ctx = from != null ? from : context;
        if (callback != null) {
            callback.execute(params, uri, ctx);
            return true;
        }
        if (target != null) {
            Intent intent = new Intent(ctx, target);
            for (Map.Entry<String, String> e : params.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        }
        Log.i(TAG, "no route for key " + key + " (" + uri + ")");
        return false;
    }

    private static String keyOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments != null && !segments.isEmpty() && !TextUtils.isEmpty(segments.get(segments.size() - 1))) {
            return segments.get(segments.size() - 1);
        }
        return uri.getHost();
    }
}
