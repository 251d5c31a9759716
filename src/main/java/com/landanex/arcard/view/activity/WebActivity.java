/*
 * Shows a web page named by intent extras inside a WebView, under a title bar with back, collect
 * and share actions for a product. onCreate reads the title, productId and vrUrl extras and uses
 * stored preferences to decide whether the collect and share buttons appear. It then configures
 * the WebView and loads the URL with request headers that include a bearer token. The collect
 * button's state lives in the code field, which checkCollect, addCollect and cancleCollect set
 * from server responses through Service calls. Sharing goes through a lazily created
 * RewritePopwindow whose item clicks pass a ShareContentBean, filled at the end of onCreate, to
 * ShareUtil.
 */
package com.landanex.arcard.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.data.models.CollectModel;
import com.landanex.arcard.event.EventCollect;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.RewritePopwindow;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ShareUtil;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.login.LoginActivity_;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private ImageView imgCollect;
    private String productId;
    private Service service;
    /**
     * Collect state of the current product: 1 means collected and 0 means not. It starts at 0 and
     * changes only in the success callbacks of checkCollect, addCollect and cancleCollect, so it
     * can lag the server until a response arrives.
     */
    private int code = 0;
    private View root;
    private RewritePopwindow mPopwindow;
    private ShareUtil shareUtil = new ShareUtil();
    private Tencent mTencent;
    /**
     * Share payload built at the end of onCreate and passed to every ShareUtil call in
     * itemsOnClick.
     */
    private ShareContentBean scb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_web);

        // Retrofit-style service used by all three collect calls below.
        service = ApiClientFactory.Build(this, Service.class);
        StatusColor.setStatusColor(this);
        LinearLayout imgBack = (LinearLayout) findViewById(R.id.back);
        imgBack.setOnClickListener(v -> finish());
        root = findViewById(R.id.root_web);
        webView = (WebView) findViewById(R.id.web_view);
        TextView titleTv = (TextView) findViewById(R.id.web_title);
        imgCollect = (ImageView) findViewById(R.id.img_collect);


        ImageView imgShare = (ImageView) findViewById(R.id.share_img);

        titleTv.setText(getIntent().getStringExtra("title"));

        productId = getIntent().getStringExtra("productId");

        // Both buttons stay hidden unless a productId extra was passed and a non-empty token is
        // stored; for example, a link opened without productId shows neither.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this, "token", ""))) {

            imgShare.setVisibility(View.GONE);
            imgCollect.setVisibility(View.GONE);

        } else {
            imgCollect.setVisibility(View.VISIBLE);
            // The initial collect state is fetched only when loginState equals "1"; the isEmpty
            // check runs before the second read, whose default is null, reaches equals.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this, "loginState", ""))
                    && SharePreferenceUtils.getStringValue(this, "loginState", null).equals("1")) {
                checkCollect(productId);
            }

            imgShare.setVisibility(View.VISIBLE);

        }

        imgShare.setOnClickListener(v -> initPop());

        imgCollect.setOnClickListener(v -> {


            // With code 0, adding requires loginState "1" and any other value, including empty,
            // opens the login screen instead; with code 1, removal is sent without a login check.
            if (code == 0) {
                if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(WebActivity.this, "loginState", ""))) {
                    if (SharePreferenceUtils.getStringValue(WebActivity.this, "loginState", null).equals("1")) {
                        addCollect(productId);
                    } else {
                        LoginActivity_.intent(WebActivity.this).start();
                    }
                } else {
                    LoginActivity_.intent(WebActivity.this).start();
                }
            } else {
                cancleCollect(productId);
            }
        });




        // Multiple-window support makes the page's new-window requests reach onCreateWindow
        // instead of loading in place.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // These two clients are replaced by the anonymous ones set further down in onCreate, which
        // forward onCreateWindow, onCloseWindow and shouldInterceptRequest to fresh instances from
        // these factory methods.
        webView.setWebViewClient(getWebViewClient());
        webView.setWebChromeClient(getWebChromeClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // Mixed content mode exists only from API 21, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setBlockNetworkImage(false);
        // These headers go with the initial loadUrl request for the vrUrl page; Authorization is
        // "Bearer " followed by the stored token.
        Map<String, String> map = new HashMap<>();
        map.put("Accept", "application/json");
        map.put("Content-Type", "application/json");
        map.put("X-Request-Id", Constants.GetRequestId());
        map.put("X-Request-Language", Constants.getLang(this));
        map.put("User-Agent", Constants.getUserAgent(this));
        map.put("X-Request-DeviceId", Constants.getAndroidId(this));
        map.put("X-Request-Device", Constants.getDevice());
        map.put("Authorization", "Bearer " + SharePreferenceUtils.getStringValue(this, "token", ""));
        webView.loadUrl(getIntent().getStringExtra("vrUrl"), map);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                // Hides the WebView when the page title contains a 403 or 404 error text, which
                // also covers devices below API 23, where onReceivedHttpError is not available.
                if (title.contains("403 Forbidden") || title.contains("404 Not Found")) {
                    view.setVisibility(View.INVISIBLE);
                }

                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
//progress加载改变

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Delegates to a new client from getWebChromeClient, so a requested window opens
                // the touched link in an external viewer.
                return getWebChromeClient().onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onCloseWindow(WebView window) {
                getWebChromeClient().onCloseWindow(window);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true for every request tells the WebView not to load the URL itself,
                // so link navigation inside the page does not proceed; this overload exists from
                // API 21.
                return true;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only a 403 or 404 on the main document hides the view; failed subresources such
                // as images leave it visible.
                if (request.isForMainFrame() && (errorResponse.getStatusCode() == 404 || errorResponse.getStatusCode() == 403)) {
                    view.setVisibility(View.INVISIBLE);
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Delegates to a fresh client from getWebViewClient, whose interception depends on
                // isShouldOverrideUrlLoading.
                return getWebViewClient().shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //开始加载网页
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //网页加载完成
            }
        });


        // Title, link and logo come from the intent extras, and the body text comes from a string
        // resource.
        scb = new ShareContentBean();
        scb.content = getString(R.string.share_content);
        scb.title = getIntent().getStringExtra("title");
        scb.url = getIntent().getStringExtra("vrUrl");
        scb.logo = getIntent().getStringExtra("shareLogo");
        // One Tencent instance per activity, used only by the shareQQ branch of itemsOnClick.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        webView.removeAllViews();
        super.onDestroy();
    }

    /**
     * Factory for the default client; a subclass changes both URL overriding and request
     * interception by overriding isShouldOverrideUrlLoading, which this client consults.
     */
    protected WebViewClient getWebViewClient() {

        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String url) {

                return isShouldOverrideUrlLoading(webView, url);
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // The check uses the intent's vrUrl rather than the requested URL, so it gives the
                // same answer for every request of the page: when true, each resource gets an
                // empty text/html body; with the false returned here, each request goes to default
                // handling.
                if (isShouldOverrideUrlLoading(view, getIntent().getStringExtra("vrUrl"))) {
                    return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("".getBytes()));
                } else {

                    return super.shouldInterceptRequest(view, request);
                }
            }


        };
    }

    /**
     * Factory for the chrome client that the anonymous client in onCreate delegates to.
     */
    protected WebChromeClient getWebChromeClient() {

        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // The hit test extra holds the URL of the element the user touched, for example a
                // link's href, and it is opened with an ACTION_VIEW intent; returning false tells
                // the WebView that no new window was created.
                WebView.HitTestResult result = webView.getHitTestResult();
                String data = result.getExtra();
                Context context = webView.getContext();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                context.startActivity(browserIntent);
                return false;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    webView.goBack();
                }
            }
        };
    }
    /**
     * Hook that returns false here; a subclass can return true to stop URL loading and blank every
     * intercepted request.
     */
    protected boolean isShouldOverrideUrlLoading(WebView webView, String url) {

        return false;
    }

    /**
     * Asks the server whether the product is collected and sets the icon and code to match.
     */
    public void checkCollect(String productId) {
        Call<CollectModel> call = service.isCollect(productId);
        call.enqueue(new ApiCallback<CollectModel>(this) {
            @Override
            public void onSuccess(CollectModel res) {
                if (res.isData()) {
                    imgCollect.setImageResource(R.drawable.collect_true);
                    code = 1;

                } else {
                    imgCollect.setImageResource(R.drawable.collect_false);
                    code = 0;
                }
            }
        });
    }

    /**
     * On success, marks the product collected and shows a toast; unlike cancleCollect, it posts no
     * EventCollect.
     */
    public void addCollect(String productId) {
        Call<CollectModel> call = service.addCollect(productId);
        call.enqueue(new ApiCallback<CollectModel>(this) {

            @Override
            public void onSuccess(CollectModel res) {

                ToastUtils.showShortToast(WebActivity.this, getString(R.string.collect_success));
                code = 1;
                imgCollect.setImageResource(R.drawable.collect_true);
            }
        });


    }

    /**
     * On success, clears the state and posts EventCollect on the default EventBus so subscribers
     * can react to the removal.
     */
    public void cancleCollect(String productId) {
        Call<CollectModel> call = service.deleteCollect(productId);
        call.enqueue(new ApiCallback<CollectModel>(this) {

            @Override
            public void onSuccess(CollectModel res) {
                    ToastUtils.showShortToast(WebActivity.this, getString(R.string.collect_cancel));
                    code = 0;
                    imgCollect.setImageResource(R.drawable.collect_false);

                EventBus.getDefault().post(new EventCollect());

            }
        });

    }

    /**
     * 分享item点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismisses the popup first, then routes by the clicked view's id; the two shareWX
            // cases pass the same scb and differ only in the last argument, 1 for pengyouquan and
            // 0 for weixinghaoyou, and an unknown id only dismisses.
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.weibo:
                    shareUtil.shareWB(WebActivity.this, scb);
                    break;
                case R.id.link:
                    shareUtil.copyLink(WebActivity.this, scb);
                    break;
                case R.id.pengyouquan:
                    shareUtil.shareWX(WebActivity.this, scb, 1);
                    break;
                case R.id.weixinghaoyou:
                    shareUtil.shareWX(WebActivity.this, scb, 0);
                    break;
                case R.id.qqhaoyou:
                    shareUtil.shareQQ(WebActivity.this, mTencent, scb, false);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Creates the popup on the first tap and reuses it afterwards; each tap shows it at the bottom
     * centre of root unless it is already showing, so repeated taps do not stack popups.
     */
    private void initPop() {
        if (mPopwindow == null) {
            mPopwindow = new RewritePopwindow(this, itemsOnClick, "0");
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else {
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
}
