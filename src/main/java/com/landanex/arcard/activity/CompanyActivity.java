/*
 * Shows one company's profile screen, fetched by the "companyId" intent extra. onCreate sets the
 * layout and calls initView, which binds the views and starts an asynchronous Retrofit request for
 * the company info. When that reply arrives, it fills the header and the follow button and passes
 * the company data as JSON to two tab fragments. It also fills the share bean scb, which the share
 * popup's item listener reads later. The follow button's own label decides its action: follow
 * directly, or open a bottom dialog whose confirm button calls cancelFollowCompany.
 */
package com.landanex.arcard.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.view.adapter.ViewPagerAdapter;
import com.landanex.arcard.fragments.DescriptionFragment;
import com.landanex.arcard.view.company.ProductFragment;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.model.ResponseModel.CompanyInfoResponseModel;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.util.NoScrollViewPager;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.ShareUtil;
import com.landanex.arcard.utils.StatusColor;
import com.landanex.arcard.utils.ToastUtils;
import com.tencent.tauth.Tencent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag for the network failure callbacks below.
     */
    static final String TAG = CompanyActivity.class.getName();
    ImageView companyLogo;
    TextView companyName;
    TextView companyShortName;
    TextView visitTv;
    NoScrollViewPager mViewPager;
    TabLayout mTabLayout;
    /**
     * Both fragments are created once with the activity and only receive their "info" argument
     * inside the company info callback, just before they are added to the adapter.
     */
    ProductFragment mProductFragment = new ProductFragment();
    DescriptionFragment mDescriptionFragment = new DescriptionFragment();
    LinearLayout noData;
    CoordinatorLayout coordinator;
    /**
     * JSON form of the company data, shared through one Bundle by both fragments.
     */
    String infoResult;
    Gson gson;
    ImageView shareIv;
    /**
     * Filled only by the company info callback and read by itemsOnClick, so sharing before that
     * reply arrives uses whatever scb held at creation.
     */
    ShareContentBean scb;
    private ShareUtil shareUtil = new ShareUtil();

    private ImageView companyBg;

    private Tencent mTencent;
    private View root;
    private Dialog mDialog;

    /**
     * Created on the first share tap and reused afterwards, so the same listener and popup serve
     * every later tap.
     */
    private RewritePopwindow mPopwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there would return
        // null otherwise.
        setContentView(R.layout.activity_company);
        StatusColor.setStatusColor(this);
        initView();
    }

    public void initView() {
        gson = new Gson();
        ImageView backImg = (ImageView) findViewById(R.id.back_img);
        root = findViewById(R.id.ll_main);
        companyLogo = (ImageView) findViewById(R.id.iv_company_logo);
        companyName = (TextView) findViewById(R.id.tv_company_name);
        visitTv = (TextView) findViewById(R.id.tv_visit);
        companyBg = (ImageView) findViewById(R.id.bg_company);
        companyShortName = (TextView) findViewById(R.id.company_short_name);
        shareIv = (ImageView) findViewById(R.id.share_img);
        noData = (LinearLayout) findViewById(R.id.no_data);
        coordinator = (CoordinatorLayout) findViewById(R.id.coordinator);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        visitTv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        backImg.setOnClickListener(this);
        // The id comes straight from the intent and is passed on as is, even when the extra is
        // absent; onClick reads the same extra again for follow and unfollow.
        getCompanyInfo(getIntent().getStringExtra("companyId"));
        // Persists the requested id under the key "requestCompanyId" through SharePreferenceUtils.
        SharePreferenceUtils.saveString(this, "requestCompanyId", getIntent().getStringExtra("companyId"));
        scb = new ShareContentBean();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // ImageLoader is initialised with its default configuration each time initView runs.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * One listener serves the header views bound in initView and the two dialog buttons bound in
     * showDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.share_img:
                initPop();
                break;
            case R.id.tv_visit:
                // The follow state is read back from the button's text rather than a separate
                // flag, so every place that changes the label must use the visiting and visit
                // strings exactly. A label of visiting means already followed, which asks for
                // confirmation first; any other label sends a follow request at once.
                if (visitTv.getText().toString().equals(getString(R.string.visiting))) {
                    showDialog();
                } else {
                    followCompany(getIntent().getStringExtra("companyId"));
                }
                break;
            case R.id.btn_back:
                // mDialog is assigned in showDialog, and these two ids exist only in the dialog
                // layout it inflates.
                mDialog.dismiss();
                break;
            case R.id.btn_cancel_visit:
                // The dialog closes right after the cancel request is queued; the button only
                // changes later, in cancelFollowCompany's callback.
                cancelFollowCompany(getIntent().getStringExtra("companyId"));
                mDialog.dismiss();
                break;
        }
    }

    /**
     * Builds a Service through ApiClientFactory and queues the info request; all UI updates happen
     * in the callback.
     */
    public void getCompanyInfo(String id) {
        Service service = ApiClientFactory.Build(this, Service.class);
        Call<CompanyInfoResponseModel> call = service.getCompanyInfo(id);
        call.enqueue(new Callback<CompanyInfoResponseModel>() {

            @Override
            public void onResponse(@NonNull Call<CompanyInfoResponseModel> call,
                                   @NonNull Response<CompanyInfoResponseModel> response) {
                if (response.isSuccessful()) {
                    // A successful reply without data shows the no-data panel and hides the
                    // content and the share icon; with data, the reverse is done.
                    if (response.body().data != null) {
                        noData.setVisibility(View.GONE);
                        coordinator.setVisibility(View.VISIBLE);
                        shareIv.setVisibility(View.VISIBLE);
                        // The data is serialised back to JSON so the fragments can receive it as a
                        // plain string argument named "info".
                        infoResult = gson.toJson(response.body().data, CompanyInfoResponseModel.CompanyInfoModel.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("info", infoResult);
                        mProductFragment.setArguments(bundle);
                        mDescriptionFragment.setArguments(bundle);
                        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                        mViewPager.setAdapter(viewPagerAdapter);
                        // The adapter actually left on the pager is this one, with two pages in
                        // order: products first, then description. setupWithViewPager then creates
                        // the tabs from these titles.
                        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                        adapter.addItem(mProductFragment, getString(R.string.product_image));
                        adapter.addItem(mDescriptionFragment, getString(R.string.content_company));
                        mViewPager.setAdapter(adapter);
                        mTabLayout.setupWithViewPager(mViewPager);
                        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {

                                // Tabs are matched by comparing their text with the product_image
                                // string, so selecting the products tab calls onDestroy on the
                                // description fragment.
                                if (tab.getText().toString().equals(getString(R.string.product_image))){
                                    mDescriptionFragment.onDestroy();
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {

                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {

                            }
                        });
                        // Title fallback: shortname, then name, then the "companyName" extra.
                        // TextUtils.isEmpty treats null and "" alike, so shortname "" with name
                        // "Acme" shows "Acme".
                        if (!TextUtils.isEmpty(response.body().data.shortname)) {
                            companyShortName.setText(response.body().data.shortname);
                        } else if (!TextUtils.isEmpty(response.body().data.name)) {
                            companyShortName.setText(response.body().data.name);
                        } else {
                            companyShortName.setText(getIntent().getStringExtra("companyName"));
                        }
                        // The server sends relative paths for bg and logo; the resource base is
                        // prefixed here and again for the share logo.
                        new DownloadImageTask()
                                .execute("http://res.cards.example/app/res" + response.body().data.bg);
                        DisplayImage.showGivenCornerImg("http://res.cards.example/app/res" + response.body().data.logo,
                                15, 15, companyLogo);
                        companyName.setText(response.body().data.name);
                        // The followed flag picks one of two label, colour and background sets;
                        // followCompany and cancelFollowCompany apply the same sets.
                        if (response.body().data.followed) {
                            visitTv.setText(getString(R.string.visiting));
                            visitTv.setTextColor(Color.parseColor("#ffffff"));
                            visitTv.setBackgroundResource(R.drawable.bg_visit);
                        } else {
                            visitTv.setText(getString(R.string.visit));
                            visitTv.setTextColor(Color.parseColor("#3283D4"));
                            visitTv.setBackgroundResource(R.drawable.bg_visit_false);
                        }
                        // Share text is the share_content string followed by the share link, which
                        // is also used as the target url. The title is the company name, and the
                        // logo is the full logo URL.
                        scb.content = getString(R.string.share_content) + response.body().data.shareLink;
                        scb.title = response.body().data.name;
                        scb.url = response.body().data.shareLink;
                        scb.logo = "http://res.cards.example/app/res" + response.body().data.logo;
                    } else {
                        noData.setVisibility(View.VISIBLE);
                        coordinator.setVisibility(View.GONE);
                        shareIv.setVisibility(View.GONE);
                    }
                } else {
                    // A non-2xx reply shows a one-button prompt with the HTTP status message.
                    DialogUtils.showCustomDialog(CompanyActivity.this,
                            getString(R.string.prompt), response.message(),
                            getString(R.string.ok), (dialog, which) -> {
                                dialog.dismiss();
                            }, null, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CompanyInfoResponseModel> call, @NonNull Throwable t) {
                // Transport failures are only logged, and String.valueOf turns a null message into
                // "null"; the screen keeps whatever it showed before.
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * On success with data true, switches the button to the followed look and shows a toast; data
     * false changes nothing.
     */
    public void followCompany(String id) {
        Service service = ApiClientFactory.Build(this, Service.class);
        Call<FollowCompanyResponseModel> call = service.followCompany(id);
        call.enqueue(new Callback<FollowCompanyResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<FollowCompanyResponseModel> call, @NonNull Response<FollowCompanyResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().data) {
                        visitTv.setText(getString(R.string.visiting));
                        visitTv.setTextColor(Color.parseColor("#ffffff"));
                        visitTv.setBackgroundResource(R.drawable.bg_visit);
                        ToastUtils.showShortToast(CompanyActivity.this, getString(R.string.visit_success));
                    }
                } else {
                    DialogUtils.showCustomDialog(CompanyActivity.this,
                            getString(R.string.prompt), response.message(),
                            getString(R.string.ok), (dialog, which) -> {
                                dialog.dismiss();
                            }, null, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<FollowCompanyResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Mirror of followCompany: data true restores the unfollowed label, colour and background and
     * shows the cancel toast.
     */
    public void cancelFollowCompany(String id) {
        Service service = ApiClientFactory.Build(this, Service.class);
        Call<FollowCompanyResponseModel> call = service.cancelFollowCompany(id);
        call.enqueue(new Callback<FollowCompanyResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<FollowCompanyResponseModel> call, @NonNull Response<FollowCompanyResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().data) {
                        visitTv.setText(getString(R.string.visit));
                        visitTv.setTextColor(Color.parseColor("#3283D4"));
                        visitTv.setBackgroundResource(R.drawable.bg_visit_false);
                        ToastUtils.showShortToast(CompanyActivity.this, getString(R.string.visit_cancel));
                    }
                } else {
                    // Error prompt for a failed unfollow, built the same way as the other two
                    // callbacks apart from the literal title.
                    DialogUtils.showCustomDialog(CompanyActivity.this,
                            "提示", response.message(),
                            getString(R.string.ok), (dialog, which) -> {
                                dialog.dismiss();
                            }, null, null);

                }
            }

            @Override
            public void onFailure(@NonNull Call<FollowCompanyResponseModel> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Both branches share the isShowing guard, so a second tap while the popup is open does
     * nothing; otherwise it is shown at the bottom centre of root, with 0.5 passed to
     * backgroundAlpha.
     */
    private void initPop() {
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

    /**
     * Dismisses the popup first, then dispatches on the tapped item's id; every target receives
     * the same scb, and the two WeChat items differ only in the 0 or 1 passed to shareWX.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.weixinghaoyou:
                    shareUtil.shareWX(CompanyActivity.this, scb,
                            0);
                    break;
                case R.id.pengyouquan:
                    shareUtil.shareWX(CompanyActivity.this, scb,
                            1);
                    break;
                case R.id.qqhaoyou:
                    shareUtil.shareQQ(CompanyActivity.this, mTencent, scb,
                            false);
                    break;
                case R.id.weibo:
                    shareUtil.shareWB(CompanyActivity.this, scb);
                    break;
                case R.id.link:
                    shareUtil.copyLink(CompanyActivity.this, scb);
                    break;
            }
        }
    };

    /**
     * doInBackground runs off the main thread and uses only the first URL; onPostExecute runs on
     * the main thread and falls back to bg_company2 when loading returned null.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        protected void onPostExecute(Drawable result) {
            if (result == null) {
                companyBg.setBackgroundResource(R.drawable.bg_company2);
            } else {
                companyBg.setBackgroundDrawable(result);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        // try-with-resources closes the stream on both success and failure.
        try (InputStream is = new URL(imageUrl).openStream()) {
            drawable = Drawable.createFromStream(
                    is, null);
        } catch (IOException e) {
            // An IOException is swallowed and drawable stays null, which sends onPostExecute to
            // the fallback background.
            e.getMessage();
        }
        return drawable;
    }

    /**
     * Builds a new Dialog on every call and binds both buttons to this activity's onClick. The
     * window is docked at the bottom and given the full screen width.
     */
    private void showDialog() {
        mDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        root.findViewById(R.id.btn_cancel_visit).setOnClickListener(this);
        root.findViewById(R.id.btn_back).setOnClickListener(this);
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the height used below is the inflated
        // layout's natural height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 5f;
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    /**
     * JCVideoPlayer.backPress gets the first chance at the key; when it returns true the press is
     * consumed and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }
}
