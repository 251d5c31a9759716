// Stand-in for Crosswalk (org.xwalk.core.XWalkResourceClient), written from the project's callers
// (activity/ProductDetailActivity): load-finished, SSL-error and load-error callbacks, fired from the
// WebViewClient of the android.webkit.WebView that XWalkView is.
package org.xwalk.core;

import android.net.http.SslError;
import android.webkit.ValueCallback;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    /** Default: refuse the certificate (callback gets false); true would go on loading. */
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }
}
