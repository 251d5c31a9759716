// Stand-in for Crosswalk (org.xwalk.core.XWalkView), written from the project's callers
// (activity/ProductDetailActivity, activity/TestWalkActivity, easyar/ARHtmlActivity): an
// android.webkit.WebView (inflatable from XML) whose own WebViewClient hands page events to the
// XWalkUIClient / XWalkResourceClient set on it; onShow/onHide/onDestroy map to onResume/onPause/destroy,
// and XWalkPreferences are applied to its settings before each load.
package org.xwalk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;
    private boolean loadFailed;

    public XWalkView(Context context) {
        super(context);
        init();
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                if (uiClient != null) {
                    uiClient.onPageLoadStarted(XWalkView.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (resourceClient != null) {
                    resourceClient.onLoadFinished(XWalkView.this, url);
                }
                if (uiClient != null) {
                    uiClient.onPageLoadStopped(XWalkView.this, url,
                            loadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
                }
            }

            // Android calls this overload only on API 23 and above, and only main-frame failures
            // count here; on older devices no load error is reported and the page ends FINISHED,
            // unlike Crosswalk, which reports load errors itself.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!request.isForMainFrame()) {
                    return;
                }
                loadFailed = true;
                if (resourceClient != null) {
                    resourceClient.onReceivedLoadError(XWalkView.this, error.getErrorCode(),
                            String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                loadFailed = true;
                if (resourceClient == null) {
                    handler.cancel();
                    return;
                }
                resourceClient.onReceivedSslError(XWalkView.this, value -> {
                    if (value != null && value) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                }, error);
            }
        });
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return new XWalkNavigationHistory(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void loadUrl(String url) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(XWalkPreferences.getValue(XWalkPreferences.ENABLE_JAVASCRIPT));
        settings.setJavaScriptCanOpenWindowsAutomatically(XWalkPreferences.getValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW));
        settings.setAllowUniversalAccessFromFileURLs(XWalkPreferences.getValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE));
        settings.setDomStorageEnabled(true);
        WebView.setWebContentsDebuggingEnabled(XWalkPreferences.getValue(XWalkPreferences.REMOTE_DEBUGGING));
        super.loadUrl(url);
    }

    /** The host is shown again: resume the page. */
    public void onShow() {
        onResume();
    }

    /** The host is hidden: pause the page. */
    public void onHide() {
        onPause();
    }

    /** The host is destroyed: release the WebView. */
    public void onDestroy() {
        destroy();
    }
}
