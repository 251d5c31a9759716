// Stand-in for Crosswalk (org.xwalk.core.XWalkActivity), written from the project's callers
// (activity/TestWalkActivity): an Activity that reports the web runtime ready once it has been created
// (the runtime here is the system android.webkit.WebView, always present), so onXWalkReady() runs once,
// after onCreate, on the first onResume. onXWalkFailed() is never reached here.
package org.xwalk.core;

import android.app.Activity;

public abstract class XWalkActivity extends Activity {

    private boolean xWalkReady;

    protected abstract void onXWalkReady();

    protected void onXWalkFailed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!xWalkReady) {
            xWalkReady = true;
            onXWalkReady();
        }
    }
}
