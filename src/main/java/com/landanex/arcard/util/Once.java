package com.landanex.arcard.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runs an action once per host object and key, e.g. a first load in onResume that must not repeat
 * on every return to the screen. A new host instance (a new fragment) runs it again.
 */
public class Once {

    private static final Map<Object, Set<String>> DONE = new WeakHashMap<>();

    private final Object mHost;

    private Once(Object host) {
        mHost = host;
    }

    public static Once host(Object host) {
        return new Once(host);
    }

    public void run(String key, Runnable action) {
        synchronized (DONE) {
            Set<String> keys = DONE.get(mHost);
            if (keys == null) {
                keys = new HashSet<>();
                DONE.put(mHost, keys);
            }
            if (!keys.add(key)) {
                return;
            }
        }
        action.run();
    }
}
