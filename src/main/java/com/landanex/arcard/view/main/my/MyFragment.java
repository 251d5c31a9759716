/*
 * Profile fragment that shows either a login prompt, a loading panel or the user's card, chosen
 * from the "loginState" preference. On each resume it starts the presenter and, when logged in,
 * asks it for the profile; getSuccess then fills the card, saves fields to preferences, refreshes
 * the chat user cache and prepares the image preview list and share content. Click handlers open
 * the editor, login, collection, visitor, settings and feedback screens, preview the head image or
 * show a share popup whose items pass the prepared share content to ShareUtil. The presenter must
 * be set before onResume runs, and EventBus registration in initViews is paired with
 * unregistration in onDestroy.
 */
package com.landanex.arcard.view.main.my;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.previewlibrary.ImageBrowserBuilder;
import com.previewlibrary.enitity.ImageInfo;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.MyInfosResponseModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.RewritePopwindow;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ShareUtil;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.advice.AdviceActivity_;
import com.landanex.arcard.view.collection.CollectionActivity_;
import com.landanex.arcard.view.editor.EditorActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.setting.SettingActivity_;
import com.landanex.arcard.view.visitor.VisitorActivity_;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面Fragment
 *
 */
@EFragment(R.layout.fragment_my)
public class MyFragment extends BaseFragment implements MyContract.View {
    /**
     * Root view; it anchors the share popup at the bottom of the screen.
     */
    @ViewById(R.id.view_my)
    View root;
    @ViewById(R.id.header_img)
    ImageView headImg;
    @ViewById(R.id.userName_tv)
    TextView userNameTv;
    @ViewById(R.id.duty_tv)
    TextView dutyTv;
    @ViewById(R.id.companyName_tv)
    TextView companyNameTv;
    @ViewById(R.id.phone_tv)
    TextView phoneTv;
    @ViewById(R.id.email_tv)
    TextView emailTv;
    @ViewById(R.id.address_tv)
    TextView addressTv;
    @ViewById(R.id.layout_phone)
    LinearLayout phoneLayout;
    @ViewById(R.id.layout_mail)
    LinearLayout mailLayout;
    @ViewById(R.id.layout_address)
    LinearLayout addressLayout;
    @ViewById(R.id.login_layout)
    LinearLayout loginLayout;
    @ViewById(R.id.layout_user_card)
    LinearLayout userCardLayout;
    @ViewById(R.id.load_layout)
    LinearLayout loadLayout;
    @ViewById(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created on the first share click and reused on later clicks.
     */
    private RewritePopwindow mPopwindow;

    private ShareUtil shareUtil = new ShareUtil();
    private Tencent mTencent;
    /**
     * Share content: the text is set in initViews, while title, logo and link are filled only by
     * getSuccess.
     */
    private ShareContentBean scb;
    /**
     * Used without null checks in onResume, onPause and onDestroy, so setPresenter must run first.
     */
    MyContract.Presenter mPresenter;

    /**
     * Phone from the last loaded profile, passed to the settings screen; null until getSuccess has
     * run.
     */
    private String phoneStr;
    String companyId;

    /**
     * Images for the head preview; getSuccess clears it and adds the single head image, so it
     * holds zero or one entry.
     */
    private ArrayList<ImageInfo> mImageInfoList = new ArrayList<>();

    /**
     * First-resume flag: 0 until a logged-in resume shows the loading panel, then 1 so later
     * resumes show the card directly.
     */
    int i = 0;
    @Click(R.id.ib_editor) //跳转编辑页面
    void clickEditor() {
        // Every handler is gated by Constants.isFastClick, so a click only acts when that check
        // returns true.
        if (Constants.isFastClick()) {
            EditorActivity_
                    .intent(this)
                    .type("0")
                    .start();
        }
    }

    @Click(R.id.header_img)
    void clickHead() {
        // Previews mImageInfoList from index 0; before the first getSuccess the list is empty.
        ImageBrowserBuilder
                .from(mActivity)
                .setData(mImageInfoList)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setLeft(85).setTop(210)
                .start("1");
    }

    @Click(R.id.ib_share) //分享
    void clickCard() {
        if (Constants.isFastClick()) {
            initPop();
        }

    }

    @Click(R.id.btn_login) //登录
    void clickLogin() {
        if (Constants.isFastClick()) {
            LoginActivity_.intent(this).start();
        }
    }

    @Click(R.id.layout_collect) //收藏夹
    void clickCollect() {
        if (Constants.isFastClick()) {
            // Opens the collection only when loginState is exactly "1"; a missing, empty or any
            // other value, such as "0", goes to login.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", ""))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
                    CollectionActivity_.intent(this).start();
                } else {
                    LoginActivity_.intent(this).start();
                }
            } else {
                LoginActivity_.intent(this).start();
            }
        }
    }

    @Click(R.id.layout_visit) //访客
    void clickVisit() {
        if (Constants.isFastClick()) {
            // Same login rule as clickCollect: only "1" opens the visitor list, anything else
            // opens login.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", ""))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
                    VisitorActivity_.intent(this).start();
                } else {
                    LoginActivity_.intent(this).start();
                }
            } else {
                LoginActivity_.intent(this).start();
            }
        }
    }

    @Click(R.id.layout_setting) //设置
    void clickSetting() {
        if (Constants.isFastClick()) {
            // Passes the phone from the last loaded profile, which may be null, and starts
            // settings with request code 1.
            SettingActivity_.intent(this)
                    .phoneStr(phoneStr).startForResult(1);
        }
    }

    @Click(R.id.layout_advice) //问题反馈
    void clickAdvice() {
        if (Constants.isFastClick()) {
            AdviceActivity_.intent(this).start();
        }
    }

    @AfterViews
    void initViews() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        scb = new ShareContentBean();
        scb.content = getString(R.string.share_content);
        // QQ client kept for the QQ share item in itemsOnClick.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",mActivity);

        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(mActivity);
        // Sets up the global ImageLoader with its default configuration from this activity.
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the presenter on every resume; onPause stops it again.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();

        // A null or empty loginState falls to the outer else: login prompt shown and refresh
        // disabled; "0" shows the login prompt too; any other value counts as logged in.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", null))) {
            if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("0")) { //用户没有登录
                loginLayout.setVisibility(View.VISIBLE);
                loadLayout.setVisibility(View.GONE);
                userCardLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // On the first logged-in resume the loading panel shows until getSuccess swaps in
                // the card; later resumes show the last card at once while it reloads.
                if (i == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    loadLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    userCardLayout.setVisibility(View.GONE);
                    i = 1;
                } else {
                    loadLayout.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.GONE);
                    userCardLayout.setVisibility(View.VISIBLE);
                }
                // Reloads the profile on every logged-in resume; the result arrives through
                // getSuccess.
                mPresenter.getMyInfo();
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
            userCardLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);
        }

        // Re-reads loginState to set refresh: "0" disables it, any other non-empty value enables
        // it and makes a pull reload the profile; a missing value leaves the setEnabled(false)
        // from above.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", ""))) {
            if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("0")) {
                swipeRefreshLayout.setEnabled(false);
            } else {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPresenter.getMyInfo();
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the two start calls made in onResume.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(MyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Both branches show the popup bottom-centred and dim the activity to half alpha, only when it
     * is not already showing; the first branch also creates it.
     */
    private void initPop() {
        if (mPopwindow == null) {
            mPopwindow = new RewritePopwindow(mActivity, itemsOnClick, "0");
            //显示窗口
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopwindow.backgroundAlpha(mActivity, 0.5f);
            }
        } else {
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopwindow.backgroundAlpha(mActivity, 0.5f);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter cancel its work before the EventBus registration from initViews is
        // removed.
        mPresenter.callCancel();
        EventBus.getDefault().unregister(this);

    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed before any share action, whichever item was tapped.
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.link: //复制链接
                    // scb holds only its text until a profile has loaded, since title, logo and
                    // link come from getSuccess.
                    shareUtil.copyLink(mActivity,scb);
                    break;
                case R.id.weixinghaoyou: //微信好友
                    // The last argument picks the WeChat target: 0 here, 1 for the item below.
                    shareUtil.shareWX(mActivity,scb,0);
                    break;
                case R.id.pengyouquan: //朋友圈
                    shareUtil.shareWX(mActivity,scb,1);
                    break;
                case R.id.qqhaoyou: //qq好友
                    // false is passed for the QQ share to a friend.
                    shareUtil.shareQQ(mActivity,mTencent,scb,false);
                    break;
                case R.id.weibo: //微博
                    shareUtil.shareWB(mActivity,scb);
                    break;

                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) //事件订阅
    {
        // Re-applies the current language to the whole activity content view, not just this
        // fragment.
        ViewUtil.updateViewLanguage(mActivity.findViewById(android.R.id.content));
    }

    @Override
    public void stopRefresh() {
        // The views are nulled in MyFragment_.onDestroyView, so a late callback must check before
        // using them.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) //事件订阅
    {
        // Re-runs the whole resume logic: presenter start, panel choice by login state and, when
        // logged in, a profile reload.
        onResume();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void getSuccess(MyInfosResponseModel model) {
        // Expects model.getData() and its company to be non-null, since both are read below
        // without checks.
        loadLayout.setVisibility(View.GONE);
        userCardLayout.setVisibility(View.VISIBLE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Caches profile fields in preferences under fixed keys so other screens can read them.
        SharePreferenceUtils.saveString(mActivity, "username", model.getData().getName());
        SharePreferenceUtils.saveString(mActivity, "userPhone", model.getData().getTelephone());
        SharePreferenceUtils.saveString(mActivity, "headimage", model.getData().getHeadUrl());
        SharePreferenceUtils.saveString(mActivity, "country", model.getData().getCountryName());
        SharePreferenceUtils.saveString(mActivity, "province", model.getData().getStateName());
        SharePreferenceUtils.saveString(mActivity, "city", model.getData().getCityName());

        // The head image URL is BASE_URL + "ARCard/res" + headUrl, and the same form is used for
        // the chat avatar, the preview list, the displayed image and the share logo.
        UserInfo mineUserInfo = new UserInfo(model.getData().getId(), model.getData().getName(),
                Uri.parse(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getHeadUrl()));
        // Updates the chat SDK's cached info for this user so chats show the new name and avatar.
        RongIM.getInstance().refreshUserInfoCache(mineUserInfo);

        // Cleared first so repeated loads keep a single preview image.
        mImageInfoList.clear();
        ImageInfo imageInfo = new ImageInfo(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getHeadUrl());
        mImageInfoList.add(imageInfo);
        if(headImg!=null){
            // Shows the head image with corner rounding through DisplayImage, passing 10 and 15.
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getHeadUrl(), 10, 15, headImg);
        }
        if(userNameTv!=null){
            userNameTv.setText(model.getData().getName());
        }
        if (!TextUtils.isEmpty(model.getData().getDuty())) {
            if(dutyTv!=null){
                dutyTv.setVisibility(View.VISIBLE);
            }
            dutyTv.setText(model.getData().getDuty());
        } else {
            if(dutyTv!=null){
                dutyTv.setVisibility(View.GONE);
            }
        }

        // The background depends on which of phone, email and address are non-empty. All three
        // give bg_card. Any two give bg_card2. Exactly one gives bg_card1. None
        // gives bg_card3.
        if (!TextUtils.isEmpty(model.getData().getTelephone()) && !TextUtils.isEmpty(model.getData().getEmail()) && !TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            userCardLayout.setBackgroundResource(R.drawable.bg_card);
        } else if (!TextUtils.isEmpty(model.getData().getTelephone()) && !TextUtils.isEmpty(model.getData().getEmail()) && TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            userCardLayout.setBackgroundResource(R.drawable.bg_card2);
        } else if (!TextUtils.isEmpty(model.getData().getTelephone()) && TextUtils.isEmpty(model.getData().getEmail()) && !TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            userCardLayout.setBackgroundResource(R.drawable.bg_card2);
        } else if (!TextUtils.isEmpty(model.getData().getTelephone()) && TextUtils.isEmpty(model.getData().getEmail()) && TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            userCardLayout.setBackgroundResource(R.drawable.bg_card1);
        } else if (TextUtils.isEmpty(model.getData().getTelephone()) && !TextUtils.isEmpty(model.getData().getEmail()) && TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            userCardLayout.setBackgroundResource(R.drawable.bg_card1);
        } else if (TextUtils.isEmpty(model.getData().getTelephone()) && TextUtils.isEmpty(model.getData().getEmail()) && !TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            userCardLayout.setBackgroundResource(R.drawable.bg_card1);
        } else if (TextUtils.isEmpty(model.getData().getTelephone()) && !TextUtils.isEmpty(model.getData().getEmail()) && !TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            userCardLayout.setBackgroundResource(R.drawable.bg_card2);
        } else if (TextUtils.isEmpty(model.getData().getTelephone()) && TextUtils.isEmpty(model.getData().getEmail()) && TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            userCardLayout.setBackgroundResource(R.drawable.bg_card3);
        }

        // Each optional field below hides its row when empty and shows and fills it otherwise.
        if (!TextUtils.isEmpty(model.getData().getCompany().getName())) {
            if(companyNameTv!=null) {
                companyNameTv.setVisibility(View.VISIBLE);
                companyNameTv.setText(model.getData().getCompany().getName());
            }
        } else {
            if(companyNameTv!=null){
                companyNameTv.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(model.getData().getTelephone())) {
            if(phoneLayout!=null) {
                phoneLayout.setVisibility(View.VISIBLE);
            }
            if(phoneTv!=null) {
                phoneTv.setText(model.getData().getTelephone());
            }
        } else {
            if(phoneLayout!=null) {
                phoneLayout.setVisibility(View.GONE);
            }
        }
        // Stored even when empty or null, so settings gets whatever the profile holds.
        phoneStr = model.getData().getTelephone();

        if (TextUtils.isEmpty(model.getData().getEmail())) {
            if(mailLayout!=null) {
                mailLayout.setVisibility(View.GONE);
            }
        } else {
            if(emailTv!=null) {
                emailTv.setText(model.getData().getEmail());
            }
            if(mailLayout!=null) {
                mailLayout.setVisibility(View.VISIBLE);
            }
        }

        // Completes the share content; until this runs, sharing has only the text set in
        // initViews.
        scb.title = model.getData().getName();
        scb.logo = ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getHeadUrl();
        scb.url = model.getData().getShareLink();
        // Keeps the company id from the last loaded profile.
        companyId = model.getData().getCompany().getId();
        if (!TextUtils.isEmpty(model.getData().getCompany().getAddress())) {
            if(addressLayout!=null) {
                addressLayout.setVisibility(View.VISIBLE);
            }
            if(addressTv!=null) {
                addressTv.setText(model.getData().getCompany().getAddress());
            }
        } else {
            if(addressLayout!=null) {
                addressLayout.setVisibility(View.GONE);
            }
        }
    }
}
