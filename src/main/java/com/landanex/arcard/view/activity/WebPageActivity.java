package com.landanex.arcard.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.util.RewritePopwindow;
import com.landanex.arcard.util.ShareUtil;
import com.landanex.arcard.util.StatusColor;
import com.tencent.tauth.Tencent;

/**
 * A web page with a title bar (back, title, share), laid out by activity_web. Subclasses say which
 * address to load and which address to share; the extras "title" and "shareLogo" give the title
 * and the share picture.
 */
public abstract class WebPageActivity extends AppCompatActivity {

    private WebView webView;
    private View root;
    private RewritePopwindow mPopwindow;
    private ShareUtil shareUtil = new ShareUtil();
    private Tencent mTencent;
    private ShareContentBean scb;

    /**
     * The address the page loads.
     */
    protected abstract String getPageUrl();

    /**
     * The address that is shared; the page's own address unless a subclass says otherwise.
     */
    protected String getShareUrl() {
        return getPageUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusColor.setStatusColor(this);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(v -> onBackPressed());
        root = findViewById(R.id.root_web);
        webView = (WebView) findViewById(R.id.web_view);
        TextView titleTv = (TextView) findViewById(R.id.web_title);
        titleTv.setText(getIntent().getStringExtra("title"));
        // These pages have no favourite; only sharing is offered, and only when there is a
        // link to share.
        ImageView imgCollect = (ImageView) findViewById(R.id.img_collect);
        imgCollect.setVisibility(View.GONE);
        ImageView imgShare = (ImageView) findViewById(R.id.share_img);
        imgShare.setVisibility(TextUtils.isEmpty(getShareUrl()) ? View.GONE : View.VISIBLE);
        imgShare.setOnClickListener(v -> initPop());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(getPageUrl())) {
            webView.loadUrl(getPageUrl());
        }

        scb = new ShareContentBean();
        scb.content = getString(R.string.share_content);
        scb.title = getIntent().getStringExtra("title");
        scb.url = getShareUrl();
        scb.logo = getIntent().getStringExtra("shareLogo");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.weibo:
                    shareUtil.shareWB(WebPageActivity.this, scb);
                    break;
                case R.id.link:
                    shareUtil.copyLink(WebPageActivity.this, scb);
                    break;
                case R.id.pengyouquan:
                    shareUtil.shareWX(WebPageActivity.this, scb, 1);
                    break;
                case R.id.weixinghaoyou:
                    shareUtil.shareWX(WebPageActivity.this, scb, 0);
                    break;
                case R.id.qqhaoyou:
                    shareUtil.shareQQ(WebPageActivity.this, mTencent, scb, false);
                    break;
                default:
                    break;
            }
        }
    };

    private void initPop() {
        if (mPopwindow == null) {
            mPopwindow = new RewritePopwindow(this, itemsOnClick, "0");
        }
        if (!mPopwindow.isShowing()) {
            mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
