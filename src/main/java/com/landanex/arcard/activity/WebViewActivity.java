/*
 * Shows a web page for a product or a plain link in a WebView, with a header title, a share popup
 * and a favorite toggle. onCreate sets up the views, then fills the share content either from a
 * JSON product in the "info" extra or from separate extras, loads the page, and finally builds the
 * header and share title. The share title can be rewritten later by the company lookup, whose
 * OkHttp callback runs off the main thread. productBean, scb and code are shared between the click
 * handlers and the network callbacks. The favorite calls switch code and the star icon on the UI
 * thread after the server answers.
 */
package com.landanex.arcard.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.Bean;
import com.landanex.arcard.javabean.bean.CheckCollectBean;
import com.landanex.arcard.javabean.bean.CompanyInfoBean;
import com.landanex.arcard.javabean.bean.ProductBean;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.ShareUtil;
import com.landanex.arcard.utils.StatusColor;
import com.landanex.arcard.utils.ToastUtils;
import com.landanex.arcard.view.activity.VRWebViewActivity;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@MLinkRouter(keys = "productDetail")
public class WebViewActivity extends BaseActivity {

    /**
     * Nulled in onDestroy after being detached and destroyed, so the lifecycle methods check it
     * before use.
     */
    private WebView mWeb;

    /**
     * Shown in place of the WebView when the page title or a load error signals a failed load.
     */
    private ImageView iv_net_error;

    private TextView tv_title;

    private ImageView iv_share;

    private RewritePopwindow mPopwindow;

    private Tencent mTencent;

    /**
     * Share payload handed to every ShareUtil call. One of the two init methods creates it before
     * initTitle runs, and initTitle writes its title without a null check.
     */
    private ShareContentBean scb;

    ImageView imgCollect;

    /**
     * Favorite state of the current product: 1 means favorited, 0 means not. The star click reads
     * it to choose between add and delete. It is set only from the server callbacks, on the UI
     * thread.
     */
    int code = 0;
    /**
     * Reused buffer for the delete request; the star click clears it and puts in the single
     * current product id.
     */
    private List<String> idList = new ArrayList<>();

    private ShareUtil shareUtil = new ShareUtil();

    /**
     * Set only when the "info" extra is present. When it is null, onResume skips the favorite
     * check and the star click does nothing.
     */
    private ProductBean productBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        StatusColor.setStatusColor(this);

        // initView must run first, because both share-init methods load the page into mWeb and
        // change the button visibility.
        initView();
        if (getIntent() != null) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("info"))) {
                initWXShare();
            } else {
                initShareContent();
            }
        }
        // Runs after share init so that scb exists and productBean is already parsed when the
        // title is chosen.
        initTitle();
    }

    @Override
    protected void onResume() {
        if (mWeb != null) {
            mWeb.onResume();
        }

        // Re-checks the favorite state on every resume, so the star matches changes made on other
        // screens.
        if (productBean != null) {
            checkCollect(productBean.productId);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWeb != null) {
            mWeb.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWeb != null) {
            ((ViewGroup) mWeb.getParent()).removeView(mWeb);
            mWeb.destroy();
            mWeb = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only when there is
        // nothing left to go back to.
        if(mWeb.canGoBack()){
            mWeb.goBack();
        }else {
            super.onBackPressed();
        }
    }

    private void initView() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());

        imgCollect=findViewById(R.id.img_collect);
        // Chooses the request from code. When favorited, the id is sent as a JSON array, for
        // example productId "42" becomes ["42"] in the "ids" field.
        imgCollect.setOnClickListener(v->{
            if (productBean == null) return;
            if(code == 0){
                addCollect(productBean.productId);
            }else{
                idList.clear();
                idList.add(productBean.productId);
                Gson gson = new Gson();
                String ids = gson.toJson(idList);
                cancleCollect(ids);
            }

        });

        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(view -> {
            initPop();
        });

        // Hides sharing when launched with "vr" set. initShareContent runs later and may make the
        // button visible again.
        if (getIntent().getBooleanExtra("vr", false)) {
            iv_share.setVisibility(View.GONE);
        }


        tv_title = findViewById(R.id.tv_title);

        iv_net_error = findViewById(R.id.iv_net_error);

        mWeb = findViewById(R.id.web_view_product);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setLoadsImagesAutomatically(true);
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title carrying one of these status texts is treated as a failed load, and the
                // error image replaces the WebView.
                if (title.contains("403 Forbidden") || title.contains("404 Not Found")) {
                    iv_net_error.setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        // The header takes the page title only when its encoded byte count differs
                        // from its character count, meaning it holds multi-byte characters. A
                        // plain ASCII title such as "Home" leaves the header unchanged.
                        if (title.length() != title.getBytes().length)
                        tv_title.setText(title);
                    }
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each link followed inside the page opens VRWebViewActivity instead, passing the
                // URL as the "vr" extra along with the current header title. Returning true stops
                // this WebView from loading the URL itself.
                Intent intent = new Intent(WebViewActivity.this, VRWebViewActivity.class);
                intent.putExtra("title", tv_title.getText().toString());
                intent.putExtra("vr", request.getUrl().toString());
                if (productBean != null) {
                    intent.putExtra("productId", productBean.productId);
                    // The thumbnail is stored as a path, so the site origin is prepended to make a
                    // full logo URL.
                    intent.putExtra("shareLogo", "https://www.vendor.example" + productBean.thumbnail);
                }
                startActivity(intent);
                return true;
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Any failure of the main page, or an error code of 404 or 403, swaps in the error
                // image. Other failed subresources leave the page visible.
                if (error.getErrorCode()==404 || error.getErrorCode()==403 || request.isForMainFrame()){
                    iv_net_error.setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);
                }

                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    //显示分享popupwindow
    private void initPop() {
        // The popup is created once and reused. Both branches show it at the bottom centre only
        // when it is not already showing, and dim the window to half opacity.
        if (mPopwindow == null) {
            mPopwindow = new RewritePopwindow(WebViewActivity.this, itemsOnClick);
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(tv_title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopwindow.backgroundAlpha(this, 0.5f);
            }
        } else {
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(tv_title, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopwindow.backgroundAlpha(this, 0.5f);
            }
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before dispatching, so each option closes it whatever target
            // is chosen.
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.weixinghaoyou:
                    // shareWX is called with 0 here and with 1 for the next button, and scb
                    // supplies the title, text, URL and logo.
                    shareUtil.shareWX(WebViewActivity.this, scb, 0);
                    break;
                case R.id.pengyouquan:
                    shareUtil.shareWX(WebViewActivity.this, scb, 1);
                    break;
                case R.id.qqhaoyou:
                    shareUtil.shareQQ(WebViewActivity.this,mTencent, scb,false);
                    break;
                case R.id.weibo:
                    shareUtil.shareWB(WebViewActivity.this, scb);
                    break;
                case R.id.link:
                    shareUtil.copyLink(WebViewActivity.this, scb);
                    break;
            }
        }
    };

    private void initTitle() {

        // The header prefers the product name, then the "name" extra, then a fixed string.
        if (productBean!=null && !TextUtils.isEmpty(productBean.name)) {
            tv_title.setText(productBean.name);
        } else if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            tv_title.setText(getIntent().getStringExtra("name"));
        } else {
            tv_title.setText(getString(R.string.goods));
        }

        // The share title is the show info (or the "showId" extra) and the header joined by "-",
        // or the header alone. A company response that arrives later overwrites it with the
        // company short name in front.
        if (productBean!=null && !TextUtils.isEmpty(productBean.showInfo)) {
            scb.title = productBean.showInfo + "-" + tv_title.getText();
        } else if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("showId"))) {
            scb.title = getIntent().getStringExtra("showId") + "-" + tv_title.getText();
        } else {
            scb.title = tv_title.getText().toString();
        }
    }

    private void initWXShare() {

        Intent intent = getIntent();
        // The company lookup is asynchronous. It updates scb.title only if scb already exists when
        // the response arrives.
        if (getIntent().getStringExtra("companyId") != null) {
            getCompanyInfo(getIntent().getStringExtra("companyId"));
        }
        scb = new ShareContentBean();
        scb.content = getString(R.string.share_content);

        // The share link is the page URL with type=app_share and the launch extras appended, each
        // value URL-encoded. For example, linkurl "L" and companyId "7" give
        // "L?type=app_share&companyId=7&name=…".
        scb.url = intent.getStringExtra("linkurl") + "?type=app_share&"
                + "companyId=" + Uri.encode(intent.getStringExtra("companyId"))
                + "&name=" + Uri.encode(intent.getStringExtra("name"))
                + "&showId=" + Uri.encode(intent.getStringExtra("showId"))
                + "&linkurl=" + Uri.encode(intent.getStringExtra("linkurl"))
                + "&thumbnail=" + Uri.encode(intent.getStringExtra("thumbnail"));
        scb.logo = intent.getStringExtra("thumbnail");

        mWeb.loadUrl(intent.getStringExtra("linkurl"));
    }

    private void initShareContent() {

        // The "info" extra holds the product as JSON. The result is used without a null check, so
        // the extra must parse into a ProductBean.
        productBean = (ProductBean) GsonUtils.getClasss(getIntent().getStringExtra("info"), ProductBean.class);

        // Share and favorite are offered only when the product has an id and a login token is
        // stored.
        if(TextUtils.isEmpty(productBean.productId) || TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this,"token",""))){
            iv_share.setVisibility(View.GONE);
            imgCollect.setVisibility(View.GONE);
        }else{
            imgCollect.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.VISIBLE);
        }
        if (productBean.companyId != null) {
            getCompanyInfo(productBean.companyId);
        }
        scb = new ShareContentBean();
        scb.content = getString(R.string.share_content);

        // linkurl is a path relative to the resource host. The same full URL is both shared and
        // loaded, and it is also sent encoded as the linkurl parameter.
        scb.url = "http://res.vendor.example/ARCard/res" + productBean.linkurl + "?type=app_share&"
                + "companyId=" + Uri.encode(productBean.companyId)
                + "&name=" + Uri.encode(productBean.name)
                + "&showId=" + Uri.encode(productBean.showInfo)
                + "&linkurl=" + Uri.encode("http://res.vendor.example/ARCard/res" + productBean.linkurl)
                + "&thumbnail=" + Uri.encode(productBean.thumbnail);
        scb.logo = productBean.thumbnail;

        mWeb.loadUrl("http://res.vendor.example/ARCard/res" + productBean.linkurl);
    }

    /**
     * A single client is shared by all four requests below.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Posts the company id with the stored token, which is an empty string when not logged in. The
     * failure path only cancels the call, so scb.title stays as it was.
     */
    public void getCompanyInfo(String id) {
        RequestBody body = new FormBody.Builder()
                .add("companyId", id)
                .build();
        Request request = new Request.Builder()
                .url("https://www.vendor.example/op/app/v1.0/company/companyinfo")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();

        Call call = client.newCall(request);

        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // This runs on OkHttp's background thread, yet it reads tv_title and writes
                // scb.title directly.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    Log.e("sss", result);
                    CompanyInfoBean bean = (CompanyInfoBean) GsonUtils.getClasss(result, CompanyInfoBean.class);
                    if (scb != null && bean != null && !TextUtils.isEmpty(bean.companyshortname)) {
                        scb.title = bean.companyshortname + "-" + tv_title.getText();
                    }
                }

                call.cancel();
            }
        });
    }

    /**
     * Asks the server whether the product is a favorite and updates the star and code on the UI
     * thread. A non-zero errorcode shows the server message in a dialog instead.
     */
    public void checkCollect(String productId) {
        RequestBody body = new FormBody.Builder()
                .add("id", productId)
                .build();
        Request request = new Request.Builder()
                .url("https://www.vendor.example/op/app/v1.0/user/favorite/products/check")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    CheckCollectBean bean = (CheckCollectBean) GsonUtils.getClasss(result, CheckCollectBean.class);
                    // An unparsable body returns here before call.cancel(), so nothing changes.
                    if (bean == null) return;
                    if (bean.errorcode != 0) {
                        runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(WebViewActivity.this, getString(R.string.dialog_title), bean.errormsg, getString(R.string.ok),
                                    (dialog, which) -> dialog.dismiss(), "",
                                    null);
                        });
                    }else{
                        runOnUiThread(()->{
                            if(bean.favorited){
                                imgCollect.setImageResource(R.drawable.collect_true);
                                code = 1;

                            }else{
                                imgCollect.setImageResource(R.drawable.collect_false);
                                code = 0;

                            }
                        });
                    }
                    call.cancel();
                }
            }
        });
    }

    /**
     * Adds the product to favorites. On success it shows a toast and sets code to 1 with the
     * filled star, and on a server error it shows the message in a dialog.
     */
    public void addCollect(String productId){
        RequestBody body = new FormBody.Builder()
                .add("id", productId)
                .build();
        Request request = new Request.Builder()
                .url("https://www.vendor.example/op/app/v1.0/user/favorite/products/add")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                          Bean bean = (Bean) GsonUtils.getClasss(result, Bean.class);
                    if (bean == null) return;
                    if(bean.errorcode != 0){
                        runOnUiThread(()->{
                            DialogUtils.showCustomDialog(WebViewActivity.this, getString(R.string.dialog_title), bean.errormsg, getString(R.string.ok),
                                    (dialog, which) -> dialog.dismiss(), "",
                                    null);
                        });
                    }else{
                        runOnUiThread(()->{
                            ToastUtils.showShortToast(WebViewActivity.this,getString(R.string.collect_success));
                            code = 1;
                            imgCollect.setImageResource(R.drawable.collect_true);
                        });
                    }
                    call.cancel();
                }
            }
        });
    }

    /**
     * Takes a JSON array string of ids, not a single id, and posts it as "ids". On success it sets
     * code back to 0 with the empty star.
     */
    public void cancleCollect(String productId){

        RequestBody body = new FormBody.Builder()
                .add("ids", productId)
                .build();
        Request request = new Request.Builder()
                .url("https://www.vendor.example/op/app/v1.0/user/favorite/products/del")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result=response.body().string();
                if(!TextUtils.isEmpty(result)){

                    Bean bean= (Bean) GsonUtils.getClasss(result,Bean.class);
                    if (bean == null) return;
                    if(bean.errorcode != 0){
                        runOnUiThread(()->{
                            DialogUtils.showCustomDialog(WebViewActivity.this, getString(R.string.dialog_title), bean.errormsg, getString(R.string.ok),
                                    (dialog, which) -> dialog.dismiss(), "",
                                    null);
                        });
                    }else{
                        runOnUiThread(()->{
                            ToastUtils.showShortToast(WebViewActivity.this,getString(R.string.collect_cancel));
                            code = 0;
                            imgCollect.setImageResource(R.drawable.collect_false);
                        });
                    }
                    // Reached only for a non-empty, parsable body. An empty body leaves the call
                    // as it is.
                    call.cancel();
                }
            }
        });
    }
}
