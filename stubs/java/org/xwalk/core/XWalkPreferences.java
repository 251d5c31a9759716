// Stand-in for Crosswalk (org.xwalk.core.XWalkPreferences), written from the project's callers
// (activity/ProductDetailActivity): process-wide switches that every XWalkView applies to its
// android.webkit.WebSettings before it loads a page.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    public static final String ENABLE_JAVASCRIPT = "enable-javascript";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String REMOTE_DEBUGGING = "remote-debugging";

    private static final Map<String, Boolean> VALUES = new HashMap<>();

    static {
        VALUES.put(ENABLE_JAVASCRIPT, true);
        VALUES.put(JAVASCRIPT_CAN_OPEN_WINDOW, true);
        VALUES.put(ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);
        VALUES.put(REMOTE_DEBUGGING, false);
    }

    public static synchronized void setValue(String key, boolean enabled) {
        VALUES.put(key, enabled);
    }

    public static synchronized boolean getValue(String key) {
        Boolean value = VALUES.get(key);
        return value != null && value;
    }
}
