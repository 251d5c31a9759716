/*
 * Shows one company's page: its header, logo, background, a visit (follow) button, two tabbed
 * child pages, and a share dialog. On each resume it starts the presenter, and a background thread
 * asks once per fragment instance for the company info. The presenter answers through
 * `getCompanySuccess`, `followSuccess` and `cancelSuccess`. `getCompanySuccess` passes the data to
 * both child fragments as Gson JSON, fills the header, and sets the share content in `scb` for the
 * share dialog to use later. The activity injects `mPresenter` through `setPresenter`, and it must
 * be set before `onResume` runs.
 */
package com.landanex.arcard.view.company;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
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
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CompanyModel;
import com.landanex.arcard.data.models.CompanysModel;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.NoScrollViewPager;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ShareUtil;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.adapter.MyAdapter;
import com.landanex.arcard.view.login.LoginActivity_;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_company)
public class CompanyFragment extends BaseFragment implements CompanyContract.View {

    @ViewById(R.id.tabLayout)
    TabLayout mTabLayout;
    @ViewById(R.id.coordinator)
    CoordinatorLayout coordinator;
    @ViewById(R.id.iv_company_logo)
    ImageView companyLogo;
    @ViewById(R.id.bg_company)
    ImageView companyBg;
    @ViewById(R.id.tv_company_name)
    TextView companyName;
    @ViewById(R.id.company_short_name)
    TextView companyShortName;
    @ViewById(R.id.tv_visit)
    TextView visitTv;
    @ViewById(R.id.viewPager)
    NoScrollViewPager mViewPager;
    @ViewById(R.id.share_img)
    ImageView shareIv;
    // 加载动画
    @ViewById(R.id.layout_load)
    LinearLayout loadLayout;
    @ViewById(R.id.error_layout)
    LinearLayout errorLayout;
    // 暂无数据
    @ViewById(R.id.no_data)
    LinearLayout noData;
    @ViewById(R.id.coordinator)
    CoordinatorLayout coordinatorLayout;
    /**
     * Filled from the fragment builder's arguments and kept across recreation; used as the last
     * fallback for the header name.
     */
    @InstanceState
    @FragmentArg
    String shortName;
    @ViewById(R.id.ll_main)
    LinearLayout root;
    @InstanceState
    @FragmentArg
    String companyId;
    /**
     * Both child fragments are created once per instance and reused as the ViewPager's two pages.
     */
    private ProductFragment mProductFragment = new ProductFragment();
    private DescriptionFragment mDescriptionFragment = new DescriptionFragment();
    private FragmentManager manager;
    private Tencent mTencent;
    private Gson gson;
    /**
     * Shared by the share dialog and the cancel-visit dialog; it refers to whichever was shown
     * last.
     */
    private Dialog mDialog;
    private ShareUtil shareUtil = new ShareUtil();
    /**
     * Its fields are set only in `getCompanySuccess`; a share made before the data arrives uses an
     * unfilled bean.
     */
    private ShareContentBean scb;
    CompanyContract.Presenter mPresenter;


    @Click(R.id.header_return_img)
    void clickBack() {
        mActivity.finish();
    }

    @Click(R.id.share_img)
    void clickShare() {

        // The dialog opens only when `Constants.isFastClick()` returns true.
        if(Constants.isFastClick()){
            showShareDialog();
        }
    }

    /**
     * 拜访
     */
    @Click(R.id.tv_visit)
    void clickVisit() {

        if(Constants.isFastClick()){
            //判断是否登陆
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", ""))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
                    // The followed state is read back from the button text, which
                    // `getCompanySuccess`, `followSuccess` and `cancelSuccess` keep in sync.
                    if (visitTv.getText().toString().equals(getString(R.string.visiting))) {
                        //已拜访
                        showDialog();
                    } else {
                        //未拜访
                        mPresenter.followCompany(companyId);
                    }
                } else {
                    //未登陆
                    LoginActivity_.intent(CompanyFragment.this).start();
                }
            } else {
                //未登陆
                LoginActivity_.intent(CompanyFragment.this).start();
            }
        }

    }

    @AfterViews
    void initViews() {
        manager = getChildFragmentManager();

        gson = new Gson();

        // Stores the current company id in preferences under "requestCompanyId" for any code that
        // reads that key.
        SharePreferenceUtils.saveString(mActivity, "requestCompanyId", companyId);

        scb = new ShareContentBean();

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);

        // Sets up the shared `ImageLoader` singleton with its default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here is paired with the stop calls in `onPause`, so the presenter is active
        // only while the fragment is resumed.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        // this will be run once in each object of this class.
        new Thread() {
            @Override
            public void run() {
                try {
                    // After a 100 ms delay, the request is made from this background thread; if
                    // the thread is interrupted, the fetch is skipped.
                    sleep(100);
                    onceGetCompany();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    public void onceGetCompany() {
        // `Once` keys the run on "getCompany", so later resumes do not fetch again and the first
        // result stays on screen.
        Once.host(this).run("getCompany", () -> getCompany());
    }

    public void getCompany() {
        mPresenter.getCompanyInfo(companyId);
    }


    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so that no presenter callback reaches a destroyed fragment.
        mPresenter.callCancel();
    }

    @Override
    public void setPresenter(CompanyContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * 各种的item点击事件
     */
    private View.OnClickListener itemsOnClick = v -> {
        // Closes the share dialog before the chosen share action runs; the target is picked by the
        // tapped view's id.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        switch (v.getId()) {
            case R.id.weixinghaoyou:
                shareUtil.shareWX(mActivity, scb, 0);
                break;
            case R.id.pengyouquan:
                shareUtil.shareWX(mActivity, scb, 1);
                break;
            case R.id.qqhaoyou:
                shareUtil.shareQQ(mActivity, mTencent, scb, false);
                break;
            case R.id.weibo:
                shareUtil.shareWB(mActivity, scb);
                break;
            case R.id.link:
                shareUtil.copyLink(mActivity, scb);
                break;
            default:
                break;
        }
    };

    public void showShareDialog() {
        mDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.popupwindow_share, null);
        LinearLayout weiXFriend = (LinearLayout) root
                .findViewById(R.id.weixinghaoyou);
        LinearLayout friendster = (LinearLayout) root
                .findViewById(R.id.pengyouquan);
        LinearLayout QQFriend = (LinearLayout) root
                .findViewById(R.id.qqhaoyou);
        LinearLayout weibo = (LinearLayout) root
                .findViewById(R.id.weibo);
        LinearLayout link = (LinearLayout) root
                .findViewById(R.id.link);

        TextView canaleTv = (TextView) root
                .findViewById(R.id.share_cancle);
        // Cancel only closes the dialog and shares nothing.
        canaleTv.setOnClickListener(v -> mDialog.dismiss());
        weiXFriend.setOnClickListener(itemsOnClick);
        friendster.setOnClickListener(itemsOnClick);
        QQFriend.setOnClickListener(itemsOnClick);
        weibo.setOnClickListener(itemsOnClick);
        link.setOnClickListener(itemsOnClick);

        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Together with the bottom gravity and the zero offsets, this makes the dialog a
        // full-width sheet along the screen's bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    /**
     * 取消访问弹框
     */
    private void showDialog() {
        mDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.layout_dialog, null);
        root.findViewById(R.id.btn_cancel_visit).setOnClickListener(v -> {
            // The dialog stays open here; `cancelSuccess` dismisses it once the server confirms.
            mPresenter.cancelFollowCompany(companyId);
        });

        root.findViewById(R.id.btn_back).setOnClickListener(v -> {
            mDialog.dismiss();
        });

        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // `measure(0, 0)` uses the UNSPECIFIED spec, so the dialog height becomes the layout's
        // natural height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 5.0f;
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    @Override
    public void getCompanySuccess(CompanysModel companysModel) {
        // The loading view is hidden whatever the result is.
        loadLayout.setVisibility(View.GONE);
        coordinator.setVisibility(View.VISIBLE);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Null data shows the no-data view; data whose status is not "active" shows the error
        // layout; only active data fills the page.
        if (companysModel.getData() != null) {
            if (noData != null) {
                noData.setVisibility(View.GONE);
            }
            if (companysModel.getData().getStatus().equals("active")) {
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                if (coordinator != null) {
                    coordinator.setVisibility(View.VISIBLE);
                }
                if (shareIv != null) {
                    shareIv.setVisibility(View.VISIBLE);
                }
                // Both child fragments get the same JSON under "info" and read their part from it.
                String infoResult = gson.toJson(companysModel.getData(), CompanyModel.class);
                Bundle bundle = new Bundle();
                bundle.putString("info", infoResult);
                if (mProductFragment != null) {
                    mProductFragment.setArguments(bundle);
                }
                if (mDescriptionFragment != null) {
                    mDescriptionFragment.setArguments(bundle);
                }
                MyAdapter myAdapter = new MyAdapter(manager);
                if (mProductFragment != null && mDescriptionFragment != null) {
                    // Product is page 0 and description is page 1; the `show_label` and
                    // `profile_label` overrides below follow this order.
                    fragments.add(mProductFragment);
                    fragments.add(mDescriptionFragment);
                    myAdapter.setFragments(fragments);
                }
                if (mViewPager != null) {
                    mViewPager.setAdapter(myAdapter);
                }
                if (mTabLayout != null) {
                    // This builds the tabs from the adapter's pages, so tabs 0 and 1 exist for the
                    // label calls below.
                    mTabLayout.setupWithViewPager(mViewPager);
                    //获取title（文字）
                    if (companysModel.getData().getConfig() != null && !TextUtils.isEmpty(companysModel.getData().getConfig().getShow_label()))
                        mTabLayout.getTabAt(0).setText(companysModel.getData().getConfig().getShow_label());
                    // A label replaces the default tab title only when the config gives a
                    // non-empty one.
                    if (companysModel.getData().getConfig() != null && !TextUtils.isEmpty(companysModel.getData().getConfig().getProfile_label()))
                        mTabLayout.getTabAt(1).setText(companysModel.getData().getConfig().getProfile_label());
                    /**设置默认显示第几个选项卡*/
                    if (companysModel.getData().getConfig() != null && !TextUtils.isEmpty(companysModel.getData().getConfig().getLabel_index())) {
                        // `label_index` must be the numeric index of an existing page; for
                        // example, "1" opens the description page and "0" opens the product page.
                        mTabLayout.getTabAt(Integer.parseInt(companysModel.getData().getConfig().getLabel_index())).isSelected();
                        mViewPager.setCurrentItem(Integer.parseInt(companysModel.getData().getConfig().getLabel_index()));
                    } else {
                        mTabLayout.getTabAt(0).isSelected();
                        mViewPager.setCurrentItem(0);
                    }
                    // Only tab 0 gets any handling; unselecting or reselecting a tab does nothing.
                    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            if (tab.getPosition() == 0) {
                                //产品页停止播放视频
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
                }
                if (companyShortName != null) {
                    // Header name fallback order: the server's short name, then its full name,
                    // then the `shortName` argument.
                    if (!TextUtils.isEmpty(companysModel.getData().getShortName())) {
                        companyShortName.setText(companysModel.getData().getShortName());
                    } else if (!TextUtils.isEmpty(companysModel.getData().getName())) {
                        companyShortName.setText(companysModel.getData().getName());//名字
                    } else {
                        companyShortName.setText(shortName);
                    }
                }
                // The background is loaded from `BASE_URL` + "ARCard/res" + `bgUrl`; the logo and
                // the share logo use the same prefix.
                new DownloadImageTask().execute(ApiClientFactory.BASE_URL + "ARCard/res" + companysModel.getData().getBgUrl());
                if (companyLogo != null) {
                    DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + companysModel.getData().getLogoUrl(), 15, 15, companyLogo);
                }
                if (companyName != null) {
                    companyName.setText(companysModel.getData().getName());
                }
                // Sets the button text that `clickVisit` later compares against
                // `R.string.visiting`.
                if (companysModel.getData().isFollowed()) {
                    //已经拜访过
                    if (visitTv != null) {
                        visitTv.setText(getString(R.string.visiting));
                        visitTv.setTextColor(Color.parseColor("#3283D4"));
                        visitTv.setBackgroundResource(R.drawable.bg_visit_false);
                    }
                } else {
                    //未拜访过
                    if (visitTv != null) {
                        visitTv.setText(getString(R.string.visit));
                        visitTv.setTextColor(Color.parseColor("#ffffff"));
                        visitTv.setBackgroundResource(R.drawable.bg_btn_person);
                    }
                }
                // The share text is the `share_content` string followed by the share link.
                scb.content = getString(R.string.share_content) + companysModel.getData().getShareLink();//内容
                scb.title = companysModel.getData().getName();//名字
                scb.url = companysModel.getData().getShareLink();//链接
                scb.logo = ApiClientFactory.BASE_URL + "ARCard/res" + companysModel.getData().getLogoUrl();//logo
            } else {
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
                if (coordinator != null) {
                    coordinator.setVisibility(View.GONE);
                }
                if (shareIv != null) {
                    shareIv.setVisibility(View.GONE);
                }
            }
        } else {
            if (noData != null) {
                noData.setVisibility(View.VISIBLE);
            }
            if (coordinator != null) {
                coordinator.setVisibility(View.GONE);
            }
            if (shareIv != null) {
                shareIv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void followSuccess(FollowCompanyResponseModel followCompanyResponseModel) {
        // A true `data` flag means the server accepted the request; false leaves the button
        // unchanged and shows no message.
        if (followCompanyResponseModel.data) {
            //关注成功
            if (visitTv != null) {
                visitTv.setText(getString(R.string.visiting));
                visitTv.setTextColor(Color.parseColor("#3283D4"));
                visitTv.setBackgroundResource(R.drawable.bg_visit_false);
                ToastUtils.showShortToast(mActivity, getString(R.string.visit_success));
                // Notifies any `EventPerson` subscribers that the follow state changed.
                EventBus.getDefault().post(new EventPerson());
            }
        }
    }

    @Override
    public void cancelSuccess(FollowCompanyResponseModel followCompanyResponseModel) {
        if (followCompanyResponseModel.data) {
            //取消关注成功
            if (visitTv != null) {
                visitTv.setText(getString(R.string.visit));
                visitTv.setTextColor(Color.parseColor("#ffffff"));
                visitTv.setBackgroundResource(R.drawable.bg_btn_person);
                ToastUtils.showShortToast(mActivity, getString(R.string.visit_cancel));
                // Closes the cancel-visit dialog opened in `showDialog`, which `mDialog` refers to
                // at this point.
                mDialog.dismiss();
                EventBus.getDefault().post(new EventPerson());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... urls) {
            // Only the first URL is loaded.
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // A null result, from either a failed download or an undecodable image, falls back to
            // the built-in `bg_company2` background.
            if (result == null) {//加载失败后
                if (companyBg != null) {
                    companyBg.setBackgroundResource(R.drawable.bg_company2);
                }
            } else {
                if (companyBg != null) {
                    companyBg.setBackgroundDrawable(result);
                }

            }
        }
    }

    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        // try-with-resources closes the stream; an `IOException` while opening or reading leaves
        // `drawable` null.
        try (InputStream is = new URL(imageUrl).openStream()) {
            drawable = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.getMessage();
        }
        return drawable;
    }
}
