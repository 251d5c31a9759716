// Stand-in for Crosswalk (org.xwalk.core.XWalkUIClient), written from the project's callers
// (activity/ProductDetailActivity): page-load start/stop callbacks, fired from the WebViewClient of the
// android.webkit.WebView that XWalkView is.
package org.xwalk.core;

public class XWalkUIClient {

    public enum LoadStatus {
        FINISHED,
        FAILED,
        CANCELLED
    }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStarted(XWalkView view, String url) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
