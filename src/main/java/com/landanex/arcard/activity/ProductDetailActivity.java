/*
 * Shows a product's web page in an embedded Crosswalk view and lets the user share it. onCreate
 * picks one of two set-up paths from the launching intent, and each path builds the shared
 * ShareContentBean and loads the page. The UI and resource clients drive the progress bar, the
 * error image and the title while pages load. getCompanyInfo runs in the background and later
 * fills the share logo into that same bean. The share popup's item handler reads the bean when the
 * user picks a target.
 */
package com.landanex.arcard.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.CompanyInfoBean;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.ShareUtil;
import com.landanex.arcard.utils.StatusColor;
import com.landanex.arcard.utils.ToastUtils;
import com.tencent.tauth.Tencent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 产品详情界面
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView iv_error;
    private XWalkView xWalk;
    private ProgressBar pb;
    private View root;
    /**
     * Released to null in onDestroy, so share handlers must not run after the activity is
     * destroyed.
     */
    private ShareUtil shareUtil = new ShareUtil();
    /**
     * Created lazily on the first share tap and reused afterwards.
     */
    private RewritePopwindow mPopwindow;
    private Tencent mTencent;
    /**
     * Built by either init path before the page loads, read by the share handlers, and given its
     * logo later by the company-info callback.
     */
    private ShareContentBean scb;
    /**
     * Set only on the "info" path, so the title fallback in onLoadFinished does nothing on the
     * other path.
     */
    private ProductBean productBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        StatusColor.setStatusColor(this);
        initView();
        // A non-empty "info" extra carries a JSON product whose linkurl is a relative path.
        // Without it, the plain "companyId", "name" and "linkurl" extras are used, and linkurl
        // must then be a complete URL.
        if (getIntent() != null) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("info"))) {
                initWXShare();
            } else {

                initShareContent();
            }
        }
    }

    private void initView() {
        Button btn_back = (Button) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        xWalk = (XWalkView) findViewById(R.id.xWalk_product);
        pb = (ProgressBar) findViewById(R.id.pb_product);
        iv_error = (ImageView) findViewById(R.id.tv_net_error);
        root = findViewById(R.id.root_pda);
        xWalk.setUIClient(new XWalkUIClient(xWalk) {
            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                pb.setVisibility(View.VISIBLE);
                // On the one device whose manufacturer, brand and model strings join to exactly
                // this value, any page whose URL contains "vrres" is refused. The activity backs
                // out as soon as loading starts.
                if (url.contains("vrres") && "XiaomiXiaomiMI 3W".equals(android.os.Build.MANUFACTURER + android.os.Build.BRAND + android.os.Build.MODEL)) {
                    ToastUtils.showShortToast("抱歉，您的设备暂不支持查看VR全景");
                    onBackPressed();
                }
                super.onPageLoadStarted(view, url);
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                pb.setVisibility(View.GONE);
                super.onPageLoadStopped(view, url, status);
            }
        });
        xWalk.setResourceClient(new XWalkResourceClient(xWalk) {
            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                String title = view.getTitle();
                Log.e("qqqq", title + "---" + url);
                // An error title hides the web view and shows the error image, so a server error
                // page is never displayed as content.
                if (title.contains("403 Forbidden") || title.contains("404 Not Found")) {
                    pb.setVisibility(View.GONE);
                    iv_error.setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(title) && title.length() != title.getBytes().length) {
                    tv_title.setText(title);
                } else if (productBean != null && !TextUtils.isEmpty(productBean.name)) {
                    tv_title.setText(productBean.name);
                }
            }

            @Override
            public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
                super.onReceivedSslError(view, callback, error);
                pb.setVisibility(View.GONE);
                iv_error.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                Log.e("aaa", error.toString());
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
                pb.setVisibility(View.GONE);
                iv_error.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                Log.e("aaa", errorCode + "-----" + description);
            }
        });
        XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT, true);
        XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);
        // Remote debugging of the web view is switched on only when the app is built debuggable.
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING,
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        btn_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    private void initShareContent() {
        // Parsing assumes valid JSON; a null result would fail at the next line.
        productBean = GsonUtils.getClasss(getIntent().getStringExtra("info"), ProductBean.class);
        // The company lookup is started before scb exists. Its callback checks scb for null, so a
        // very early response just leaves the logo unset.
        if (productBean.companyId != null) {
            getCompanyInfo(productBean.companyId);
        }


        scb = new ShareContentBean();

        scb.content = getString(R.string.share_content);
        scb.title = productBean.name + "-" + productBean.showInfo;
        // The share URL is the loaded page URL with "?type=app_share" appended, so a linkurl that
        // already has a query string would end up with a second "?".
        scb.url = "http://res.sample.example/ARCard/res" + productBean.linkurl + "?type=app_share";


        // This repeats the device check from onPageLoadStarted before anything loads, and finishes
        // the activity instead of loading the page.
        if (productBean.linkurl.contains("vrres")
                && "XiaomiXiaomiMI 3W".equals(android.os.Build.MANUFACTURER + android.os.Build.BRAND + android.os.Build.MODEL)) {
            ToastUtils.showShortToast("抱歉，您的设备暂不支持查看VR全景");
            finish();
        } else {
            xWalk.loadUrl("http://res.sample.example/ARCard/res" + productBean.linkurl);
        }
    }

    private void initWXShare() {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("companyId"))) {
            getCompanyInfo(intent.getStringExtra("companyId"));
        }

        scb = new ShareContentBean();

        scb.content = getString(R.string.share_content);
        scb.title = intent.getStringExtra("name") + "-" + intent.getStringExtra("name");
        scb.url = intent.getStringExtra("linkurl") + "?type=app_share";

        xWalk.loadUrl(intent.getStringExtra("linkurl"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The opposite flag is cleared before the new one is added, so fullscreen and
        // forced-not-fullscreen are never set together. Landscape gets fullscreen; portrait gets
        // the status bar back.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Crosswalk view is told when the activity becomes visible or hidden, so it can resume
        // or pause its page.
        if (xWalk != null) {
            xWalk.onShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (xWalk != null) {
            xWalk.onHide();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before super.onDestroy releases the activity.
        if (xWalk != null) {
            xWalk.onDestroy();
        }
        shareUtil = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps one page back in the web view's history. The activity closes only when
        // there is no earlier page, and the back button in the title bar follows the same rule.
        if (xWalk.getNavigationHistory().canGoBack()) {
            xWalk.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                initPop();
                break;
        }
    }

    private void initPop() {
        // Both branches show the window only when it is not already showing, so a repeated tap
        // does not show it twice. Showing it also dims the activity window to half alpha, and the
        // popup's dismiss listener restores that.
        if (mPopwindow == null) {
            mPopwindow = new RewritePopwindow(this, itemsOnClick);
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopwindow.backgroundAlpha(this, 0.5f);
            }
        } else {
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopwindow.backgroundAlpha(this, 0.5f);
            }
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            //隐藏弹出窗口
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.weixinghaoyou://微信好友
                    // The int argument picks the WeChat destination: 0 for a friend, 1 for
                    // Moments.
                    shareUtil.shareWX(ProductDetailActivity.this, scb, 0);
                    break;
                case R.id.pengyouquan://微信朋友圈
                    shareUtil.shareWX(ProductDetailActivity.this, scb, 1);
                    break;
                case R.id.qqhaoyou://QQ
                    shareUtil.shareQQ(ProductDetailActivity.this, mTencent, scb, false);
                    break;
                case R.id.weibo://微博
                    shareUtil.shareWB(ProductDetailActivity.this, scb);
                    break;
                case R.id.link://复制链接
                    shareUtil.copyLink(ProductDetailActivity.this, scb);
                    break;
            }
        }
    };
    private OkHttpClient client = new OkHttpClient();

    /**
     * Posts the company id as a form field, with the saved "token" preference (or "" when none is
     * stored) as a header. The call is enqueued, so the method returns at once and the callbacks
     * run on an OkHttp worker thread, not the UI thread. A failed call only logs; the share then
     * goes out without a logo.
     */
    public void getCompanyInfo(String companyId) {

            RequestBody formBody = new FormBody.Builder()
                    .add("companyId", companyId)
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.sample.example/op/app/v1.0/company/companyinfo")
                    .addHeader("token", SharePreferenceUtils.getStringValue(ProductDetailActivity.this, "token", ""))
                    .post(formBody)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("rrrr", e.toString());
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("sss", result);
                        CompanyInfoBean bean = GsonUtils.getClasss(result, CompanyInfoBean.class);
                        // A logo path is used when present, otherwise clogo; either is prefixed
                        // with the resource base URL. The bean is changed on the worker thread,
                        // and a share sent before the reply simply has no logo.
                        if (scb != null) {
                            if (bean.logo == null) {
                                scb.logo = "http://res.sample.example/ARCard/res" + bean.clogo;
                            } else {
                                scb.logo = "http://res.sample.example/ARCard/res" + bean.logo;
                            }
                        }
                    }
                    call.cancel();
                }
            });


    }
}
