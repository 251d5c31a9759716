/*
 * Shows the home screen, which has a banner carousel, a recommended-modules list and empty-state
 * panels, filled from a home list that the presenter passed to setPresenter hands back through
 * getSuccess or stopRefresh. On each resume the fragment checks the saved login state to decide
 * whether to refresh the access token first. A successful refresh, or a login state other than
 * "1", then loads the list and checks for an app update. Pull-to-refresh asks the presenter for
 * the list and posts a 10-second timeout on mHandler, which ends the spinner with an error toast
 * unless a reply removes it first. EventBus events reload the list, and onDestroy cancels the
 * pending request and unregisters.
 */
package com.landanex.arcard.view.main.home;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.HomeListResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.data.models.VersionResponseModel;
import com.landanex.arcard.data.models.request.TokenRequestModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.BannerWrapperView;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.util.RecycleScrollManager;
import com.landanex.arcard.util.RongYunUtils;
import com.landanex.arcard.util.ScrollLinearLayoutManager;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.UpdateManger;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.adapter.BannerViewAdapter;
import com.landanex.arcard.view.adapter.HomeRecommendAdapter;
import com.landanex.arcard.view.search.SearchActivity_;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements HomeContract.View {

    @ViewById(R.id.bannerGalleryView) BannerWrapperView bannerGalleryView;
    @ViewById(R.id.rv_recommend) RecyclerView recommendRv;
    @ViewById(R.id.no_recommend) ImageView noRecommend;
    @ViewById(R.id.smart_refresh) SmartRefreshLayout smartRefreshLayout;
    @ViewById(R.id.home_no_data) LinearLayout home_no_data;
    @ViewById(R.id.home_data) LinearLayout home_data;
    @ViewById(R.id.no_data) LinearLayout no_data;

    @Click(R.id.search_bar_container)
    void clickSearch() {
        if (Constants.isFastClick()) {
            SearchActivity_.intent(mActivity).start();
        }
    }

    /**
     * Assigned through setPresenter; the lifecycle methods and event handlers below dereference
     * it, so a presenter must be attached before the fragment resumes.
     */
    HomeContract.Presenter mPresenter;
    /**
     * The what-code of the refresh-timeout message; the same value is posted, checked and removed
     * below.
     */
    private static int MSG_DISMISS_DIALOG = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reached only if neither stopRefresh nor getSuccess removed the message within the
            // delay, and it acts only once a pull-to-refresh has set refresh.
            if (MSG_DISMISS_DIALOG == msg.what){
                if (smartRefreshLayout != null && refresh) {
                    smartRefreshLayout.finishRefresh();
                    Toast.makeText(mActivity,getString(R.string.network_error_message),Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Set true by a pull-to-refresh; the timeout handler shows its toast only when this is true.
     */
    private boolean refresh = false;


    //这方法在onCreate方法执行之后执行
    @AfterViews
    void initViews(){
        //EventBus注册
        EventBus.getDefault().register(this);
        //Picture manage
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
        //scroll manage
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));

        // Requests the list, then posts the timeout 10000 ms later; a reply arriving first removes
        // the message.
        smartRefreshLayout.setOnRefreshListener(refreshView -> {
            mPresenter.getHomeList();
            refresh = true;
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG,10000);
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with stop and stopReceiveDataEvent in onPause.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        //refreshToken
        Once.host(this).run("refreshToken",this::refreshToken);
    }
    /**
     * Chooses the startup load path from loginState. A value of "1" refreshes the token first and
     * lets its success callback load the list and version. An empty or any other value loads them
     * at once: for example, "0" goes straight to getHomeList and getVersion.
     */
    public void refreshToken(){
        String refreshToken = SharePreferenceUtils.getStringValue(mActivity,"refresh_token","");
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity,"loginState",""))) {
            if (SharePreferenceUtils.getStringValue(mActivity, "loginState", "").equals("1")) {
                refreshToken(refreshToken);
            }else{
                mPresenter.getHomeList();
                getVersion();
            }
        }else{
            mPresenter.getHomeList();
            getVersion();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();

    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void stopRefresh() {
        // Ends the spinner and drops the pending timeout so the network-error toast does not also
        // appear after the presenter has reported the failure.
        smartRefreshLayout.finishRefresh();
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
    }

    @Override
    public void getSuccess(HomeListResponseModel model) {

        // Clears the spinner and the timeout first, as stopRefresh does, so a reply that arrives
        // in time suppresses the error toast.
        if(smartRefreshLayout != null){
            smartRefreshLayout.finishRefresh();
        }
        //Refresh status
        if(mHandler != null) {
            mHandler.removeMessages(MSG_DISMISS_DIALOG);
        }
        if(home_no_data != null) {
            home_no_data.setVisibility(android.view.View.GONE);
        }

        // There are three layouts. If both banners and modules are non-empty, the banner and
        // recommend list are shown. If there are banners but no modules (for example 3 and 0), the
        // banner is shown with the noRecommend image in place of the list. If there are no
        // banners, home_data is hidden and no_data is shown whatever the module count. The model,
        // its data and both lists must be non-null, since their sizes are read directly.
        if(model.getData().getBanner().size()>0) {
            if(model.getData().getModules().size()>0) {
                if(home_data != null) {
                    home_data.setVisibility(android.view.View.VISIBLE);
                }
                if(no_data != null) {
                    no_data.setVisibility(android.view.View.GONE);
                }
                if(noRecommend != null) {
                    noRecommend.setVisibility(android.view.View.GONE);
                }
                if(recommendRv != null) {
                    recommendRv.setVisibility(android.view.View.VISIBLE);
                }
                // A new adapter is built on every successful load, so the list content is replaced
                // rather than appended.
                HomeRecommendAdapter adapter = new HomeRecommendAdapter(mActivity, model.getData().getModules());
                recommendRv.setLayoutManager(new ScrollLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
                recommendRv.setLayoutManager(new RecycleScrollManager(mActivity, LinearLayoutManager.VERTICAL));
                recommendRv.setAdapter(adapter);
                if(bannerGalleryView != null) {
                    bannerGalleryView.setDataAdapter(model.getData().getBanner(), new BannerViewAdapter());
                }

            }else{
                if(bannerGalleryView != null) {
                    bannerGalleryView.setDataAdapter(model.getData().getBanner(), new BannerViewAdapter());
                }
                if(home_data != null) {
                    home_data.setVisibility(android.view.View.VISIBLE);
                }
                if(recommendRv != null) {
                    recommendRv.setVisibility(android.view.View.GONE);
                }
                if(noRecommend != null) {
                    noRecommend.setVisibility(android.view.View.VISIBLE);
                }
            }
        }else{
            if(home_data != null) {
                home_data.setVisibility(android.view.View.GONE);
            }
            if(no_data != null) {
                no_data.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's latest request, then unregisters from EventBus, which initViews
        // registered.
        mPresenter.callCancel();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event){
        // Re-applies the current language to every view under the activity's content root, then
        // reloads the list.
        ViewUtil.updateViewLanguage(mActivity.findViewById(android.R.id.content));
        mPresenter.getHomeList();
    }

    /**
     * Get the version
     */
    public void getVersion(){
        String platform = "android";
        Service service = ApiClientFactory.Build(mActivity, Service.class);
        // Sends the platform and a fixed version string; the isNewVersion flag in the reply
        // decides whether an update prompt appears.
        Call<VersionResponseModel>call = service.getVersion(platform,"1.3.7");
        call.enqueue(new ApiCallback<VersionResponseModel>(mActivity) {
            @Override
            public void onSuccess(VersionResponseModel res) {
                // No prompt once the user has left the home (mActivity is then null).
                if(res.getData().isNewVersion() && mActivity != null){
                    // The download URL is BASE_URL + "app/res" + packageUrl, so a packageUrl of
                    // "/a.apk" gives BASE_URL + "app/res/a.apk"; packageUrl must therefore carry
                    // its own leading slash.
                    UpdateManger mUpdateManger = new UpdateManger(mActivity,ApiClientFactory.BASE_URL + "app/res"+res.getData().getPackageUrl());
                    mUpdateManger.checkUpdateInfo(res.getData().getMessage());
                }
            }
        });

    }
    /**
     *Refresh token
     */
    public void  refreshToken(String refreshToken){

        Service service = ApiClientFactory.Build(mActivity, Service.class);
        // The first argument names the refresh-token grant and the fifth passes the stored refresh
        // token; the remaining fields are empty strings or null apart from the last.
        Call<TokenResponseModel> call = service.getToken(new TokenRequestModel("refresh_token","","",null,refreshToken,"","","CLIENT_ID_PLACEHOLDER"));
        // The server has replaced the old tokens once it answers, so the new ones are saved even
        // when the user has left the home meanwhile (mActivity is then null).
        final BaseAppCompatActivity activity = mActivity;
        call.enqueue(new ApiCallback<TokenResponseModel>(mActivity) {
            @Override
            public void onSuccess(TokenResponseModel res) {
                // The pattern gives year, month and day with Chinese unit characters followed by
                // hour:minute:second, and the result is stored under lastRefresh.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                String da = simpleDateFormat.format(date);

                SharePreferenceUtils.saveString(activity,"lastRefresh",da);
                SharePreferenceUtils.saveString(activity,"secondValue",res.data.expires_in);
                SharePreferenceUtils.saveString(activity,"token",res.data.access_token);
                // The new refresh_token overwrites the one that refreshToken() reads on the next
                // resume, alongside the access token and its expires_in value.
                SharePreferenceUtils.saveString(activity,"refresh_token",res.data.refresh_token);
                if (mActivity == null) {
                    return;
                }
                // In the logged-in path the list and version check run only here, after the token
                // refresh succeeds; a user whose loginState is "1" also gets a RongYunUtils token.
                mPresenter.getHomeList();
                getVersion();
                if(!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity,"loginState",""))){
                    if(SharePreferenceUtils.getStringValue(mActivity,"loginState","").equals("1")){
                        RongYunUtils.getToken(mActivity);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(EventPerson event) {

        // Any EventPerson event reloads the list, without the language update done for ClassEvent.
        mPresenter.getHomeList();
    }


}
