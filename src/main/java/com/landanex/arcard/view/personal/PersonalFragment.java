/*
 * Shows one person's card: on every resume it asks the presenter for the person behind userId, and
 * getSuccess fills the header, contact rows, company block and action buttons from the response.
 * The response also fills the share content and the header image list that the share popup and
 * image browser read later. A follow made through the save button ends in followSuccess, which
 * reloads the person and posts an EventPerson. The presenter must be set through setPresenter
 * before onResume, and the lifecycle calls start, stop and cancel it in step.
 */
package com.landanex.arcard.view.personal;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.previewlibrary.ImageBrowserBuilder;
import com.previewlibrary.enitity.ImageInfo;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.PersonResponseModel;
import com.landanex.arcard.data.models.PersonsResponseModel;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.AppButton;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.HorizontalListView;
import com.landanex.arcard.util.RewritePopwindow;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ShareUtil;
import com.landanex.arcard.view.adapter.CompanyShowAdapter;
import com.landanex.arcard.view.cardeditor.CardEditorActivity_;
import com.landanex.arcard.view.company.CompanyActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.product.ProductActivity_;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_personal)
public class PersonalFragment extends BaseFragment implements PersonalContract.View{

    @ViewById(R.id.header_img)
    ImageView headerImg;

    @ViewById(R.id.userName_tv)
    TextView userName;

    @ViewById(R.id.duty_tv)
    TextView dutyTv;

    @ViewById(R.id.layout_phone)
    LinearLayout phoneLayout;

    @ViewById(R.id.phone_tv)
    TextView phoneTv;

    @ViewById(R.id.layout_mail)
    LinearLayout emaiLayout;

    @ViewById(R.id.email_tv)
    TextView emailTv;

    @ViewById(R.id.layout_company_name)
    LinearLayout companyNameLayout;

    @ViewById(R.id.companyName_tv)
    TextView companyNameTv;

    @ViewById(R.id.see_more)
    FrameLayout moreFrame;

    @ViewById(R.id.listView)
    HorizontalListView listView;

    @ViewById(R.id.company_name_tv)
    TextView companyName;

    @ViewById(R.id.industry_tv)
    TextView industryCompany;

    @ViewById(R.id.company_logo)
    ImageView companyLogo;

    @ViewById(R.id.company_layout)
    LinearLayout companyLay;

    @ViewById(R.id.layout_message)
    LinearLayout messageLayout;

    @ViewById(R.id.send_message)
    AppButton sendMessage;

    /**
     * Comes from the fragment builder and is kept across recreation; it is what getPerson loads on
     * each resume and what the card editor opens.
     */
    @FragmentArg
    @InstanceState
    String userId;

    @ViewById(R.id.address_tv)
    TextView addressTv;

    @ViewById(R.id.layout_address)
    LinearLayout addressLayout;

    @ViewById(R.id.root_personal)
    View root;

    @ViewById(R.id.error_layout)
    LinearLayout errorLayout;

    @ViewById(R.id.layout_load)
    LinearLayout loadLayout;

    @ViewById(R.id.lcompany_layout)
    LinearLayout companyLayout;

    @ViewById(R.id.layout_no_cert)
    LinearLayout noCertLayout;

    @ViewById(R.id.company_name_no_cert)
    TextView companyNameNoCert;

    @ViewById(R.id.btn_editor)
    AppButton editorBtn;

    @ViewById(R.id.btn_layout)
    LinearLayout btnLayout;

    /**
     * Assigned only in setPresenter; onResume, onPause, onDestroy and the follow click all
     * dereference it.
     */
    PersonalContract.Presenter mPresenter;

    /**
     * Built on the first share click and reused for later ones.
     */
    private RewritePopwindow mPopwindow;

    /**
     * Holds the data of the latest successful load; the chat click reads the id and name from it
     * when clicked, so a later load changes the chat target.
     */
    private PersonResponseModel responseModel;

    private Tencent mTencent;

    /**
     * Set only when a load returns a company; clickMore reads its id and show.
     */
    private PersonResponseModel.CompanyModel companyModel;

    /**
     * The content text is set in initViews; title, logo and url are set only after a load, so
     * sharing before the first response carries just the content.
     */
    private ShareContentBean scb;

    private ShareUtil shareUtil = new ShareUtil();

    /**
     * Holds at most one entry, the header image, rebuilt on each load; before the first load it is
     * empty.
     */
    private ArrayList<ImageInfo>mImageInfoList = new ArrayList<>();

    @Click(R.id.see_more)
    void clickMore(){
        // Every click handler here proceeds only when Constants.isFastClick() returns true. This
        // one reads companyModel, which getSuccess sets when the response has a company.
        if (Constants.isFastClick()){
            ProductActivity_.intent(this).companyId(companyModel.getId())
                    .showId(companyModel.getShow().getId())
                    .showName(companyModel.getShow().getName()).start();
        }

    }

    @Click(R.id.header_img)
    void clickHead(){
        if (Constants.isFastClick()){
            // The browser opens at the single header image; left is the header's horizontal
            // centre, e.g. left 40 and width 120 give 100.
            ImageBrowserBuilder.from(mActivity).setData(mImageInfoList).setCurrentIndex(0).setSingleFling(true)
                    .setTop(195).setLeft(headerImg.getLeft()+headerImg.getWidth()/2).start("1");
        }
    }

    @Click(R.id.layout_share)
    void clickShare(){
        if (Constants.isFastClick()){
        initPop();
        }
    }

    @Click(R.id.btn_editor)
    void clickEditor(){
        if (Constants.isFastClick()){
        // Opens the card editor for the same userId this fragment shows.
        CardEditorActivity_.intent(this).userId(userId).start();
        }
    }

    @AfterViews
    void initViews(){
        // Sets up the image loader with a default configuration on the host activity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
        scb = new ShareContentBean();
        scb.content = getString(R.string.share_content);
        // This instance is what the QQ share item passes to ShareUtil.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start the presenter and its data events before requesting, so the response can reach
        // getSuccess; the request repeats on every resume, refreshing the card after returning
        // from the editor or login.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        mPresenter.getPerson(userId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so between pause and the next resume the presenter is stopped.
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // callCancel is left to onDestroy, after the last onPause has already stopped the
        // presenter.
        mPresenter.callCancel();
    }

    @Override
    public void setPresenter(PersonalContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * 分享页面
     */
    private void initPop() {
        // Both branches show the popup only when it is not already showing, anchored at the bottom
        // centre of the root view; the only difference is creating it on first use.
        if (mPopwindow == null) {
            mPopwindow = new RewritePopwindow(mActivity,itemsOnClick,"0");
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Passes 0.5 to backgroundAlpha each time the popup is shown.
                mPopwindow.backgroundAlpha(mActivity,0.5f);
            }
        }else {
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                mPopwindow.backgroundAlpha(mActivity,0.5f);
            }
        }

    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismissing first closes the popup for every item, including ids no case matches.
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.qqhaoyou:
                    shareUtil.shareQQ(mActivity, mTencent, scb, false);
                    break;
                case R.id.weixinghaoyou:
                    // The two share items below both call shareWX and differ only in the 0 or 1
                    // argument.
                    shareUtil.shareWX(mActivity, scb, 0);
                    break;
                case R.id.pengyouquan:
                    shareUtil.shareWX(mActivity, scb, 1);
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
        }
    };

    @Override
    public void getSuccess(PersonsResponseModel mTransResponseModel) {
        // The loading layout is hidden for any response, even one that ends up showing nothing.
        loadLayout.setVisibility(View.GONE);
        // A non-empty status other than "active" shows the error layout and hides the card; a null
        // or empty status counts as active, e.g. "disabled" shows the error and "" shows the card.
        if (mTransResponseModel.getData()!=null&&!TextUtils.isEmpty(mTransResponseModel.getData().getStatus())&&
                !mTransResponseModel.getData().getStatus().equals("active")){
            if (errorLayout!=null)
            errorLayout.setVisibility(View.VISIBLE);
            if (messageLayout!=null)
            messageLayout.setVisibility(View.GONE);
        }else {

            if (errorLayout!=null)
            errorLayout.setVisibility(View.GONE);
            if (messageLayout!=null)
            messageLayout.setVisibility(View.VISIBLE);
            // With null data the error and card layouts are still switched, but no field is
            // filled.
            if (mTransResponseModel.getData()!=null) {
                responseModel = mTransResponseModel.getData();
                // An empty userId in the data hides the send button and the button row and shows
                // the editor button; a non-empty one does the reverse.
                if (TextUtils.isEmpty(mTransResponseModel.getData().getUserId())){
                    if (sendMessage!=null)
                        sendMessage.setVisibility(View.GONE);
                }else {
                    if (sendMessage!=null)
                        sendMessage.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(mTransResponseModel.getData().getUserId())) {
                    if (btnLayout!=null)
                        btnLayout.setVisibility(View.VISIBLE);
                    if (editorBtn!=null)
                        editorBtn.setVisibility(View.GONE);
                }else {
                    if (btnLayout!=null)
                        btnLayout.setVisibility(View.GONE);
                    if (editorBtn!=null)
                        editorBtn.setVisibility(View.VISIBLE);
                }
                // Three outcomes: a certified company shows the company block; an uncertified one
                // shows the no-cert layout with its name; no company shows the no-cert layout with
                // no name set.
                if (mTransResponseModel.getData().getCompany()!=null)
                if (mTransResponseModel.getData().getCompany().isCerted()){
                    if (noCertLayout!=null)
                        noCertLayout.setVisibility(View.GONE);
                    if (companyLayout!=null)
                        companyLayout.setVisibility(View.VISIBLE);
                }else {
                    if (noCertLayout!=null)
                        noCertLayout.setVisibility(View.VISIBLE);
                    if (companyLayout!=null)
                        companyLayout.setVisibility(View.GONE);
                    if (companyNameNoCert!=null)
                    companyNameNoCert.setText(mTransResponseModel.getData().getCompany().getName());
                }else {
                        if (noCertLayout!=null)
                        noCertLayout.setVisibility(View.VISIBLE);
                        if (companyLayout!=null)
                        companyLayout.setVisibility(View.GONE);
                    }
                // A followed person gets a chat button, anyone else a save-to-card button; each
                // load replaces the click listener.
                if (mTransResponseModel.getData().isFollowed()){
                    if (sendMessage!=null){
                        sendMessage.setText(getString(R.string.send_message));
                        sendMessage.setOnClickListener(v -> {
                            // This lambda parameter hides the userId field; for this person's id the
                            // provider builds the name and avatar from this response.
                            RongIM.setUserInfoProvider(userId -> userId.equals(mTransResponseModel.getData().getUserId()) ? new UserInfo(userId, mTransResponseModel.getData().getName(),
                                    Uri.parse(ApiClientFactory.BASE_URL + "res"+mTransResponseModel.getData().getHeadUrl())) : null, true);
                            // The conversation is private and uses the userId and name from the
                            // latest loaded response.
                            RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.PRIVATE
                                    ,responseModel.getUserId(),responseModel.getName());});
                         }
                }
                else {
                    if (sendMessage!=null){
                        sendMessage.setText(getString(R.string.save_to_card));
                        sendMessage.setOnClickListener(v -> {
                            if (Constants.isFastClick()) {
                                // Only a stored loginState of "1" follows; an empty value or any
                                // other value opens login. The second read runs only after the
                                // first returned non-empty text.
                                if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity,"loginState",""))) {
                                    if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
                                        // Follows by the data's id rather than its userId; success
                                        // arrives in followSuccess, which reloads the card.
                                        mPresenter.followUser(mTransResponseModel.getData().getId());
                                    } else {
                                        LoginActivity_.intent(this).start();
                                    }
                                }else {
                                    LoginActivity_.intent(this).start();
                                }
                            }
                        });
                    }
                }
                scb.title = mTransResponseModel.getData().getName();
                // Image paths from the response are appended to BASE_URL plus "res", e.g. a
                // headUrl of "/a.png" gives BASE_URL + "res/a.png"; the header image, the browser
                // entry and the share logo all use this form.
                scb.logo = ApiClientFactory.BASE_URL + "res"+mTransResponseModel.getData().getHeadUrl();
                scb.url = mTransResponseModel.getData().getShareLink();
                // Clearing first keeps the browser list at one image across repeated loads.
                mImageInfoList.clear();
                ImageInfo imageInfo = new ImageInfo(ApiClientFactory.BASE_URL + "res"+mTransResponseModel.getData().getHeadUrl());
                mImageInfoList.add(imageInfo);
                if (headerImg!=null)
                    DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "res"+mTransResponseModel.getData().getHeadUrl()
                            ,10,15, headerImg);
                // An empty name or duty leaves whatever text the view already had.
                if (!TextUtils.isEmpty(mTransResponseModel.getData().getName())&&
                        userName!=null)
                    userName.setText(mTransResponseModel.getData().getName());
                if (!TextUtils.isEmpty(mTransResponseModel.getData().getDuty())&&
                        dutyTv!=null)
                    dutyTv.setText(mTransResponseModel.getData().getDuty());
                if (!TextUtils.isEmpty(mTransResponseModel.getData().getTelephone())){
                    if (phoneLayout!=null)
                        phoneLayout.setVisibility(View.VISIBLE);
                    if (phoneTv!=null) {
                        phoneTv.setText(mTransResponseModel.getData().getTelephone());
                        // Either phone check accepting the text makes it blue and underlined;
                        // otherwise it is grey. The click below dials in both cases.
                        if (Constants.isChinaPhoneLegal(phoneTv.getText().toString())
                                ||Constants.IsTelephone(phoneTv.getText().toString())){
                            phoneTv.setTextColor(Color.parseColor("#4f93e9"));
                            phoneTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        }else {
                            phoneTv.setTextColor(Color.parseColor("#999999"));
                        }
                        phoneTv.setOnClickListener(v->{
                            Constants.callPhone(mActivity,phoneTv.getText().toString());
                        });
                    }
                }else {
                    if (phoneLayout!=null)
                        phoneLayout.setVisibility(View.GONE);
                }
                // The email row is shown only when the response has an email.
                if (!TextUtils.isEmpty(mTransResponseModel.getData().getEmail())){
                    if (emaiLayout!=null)
                    emaiLayout.setVisibility(View.VISIBLE);
                    if (emailTv!=null)
                        emailTv.setText(mTransResponseModel.getData().getEmail());
                }else {
                    emaiLayout.setVisibility(View.GONE);
                }
                // The company details below need a company; without one the no-cert layout is shown above
                if (mTransResponseModel.getData().getCompany()!=null) {
                    if (!TextUtils.isEmpty(mTransResponseModel.getData().getCompany().getName())){
                        if (companyNameLayout!=null)
                            companyNameLayout.setVisibility(View.VISIBLE);
                        if (companyNameTv!=null)
                            companyNameTv.setText(mTransResponseModel.getData().getCompany().getName());
                    }else {
                        if (companyNameLayout!=null)
                            companyNameLayout.setVisibility(View.GONE);
                    }
                    // The see-more frame appears only for more than five products, e.g. six shows
                    // it and five or a null list hides it.
                    if (mTransResponseModel.getData().getCompany().getProducts()!=null&&
                            mTransResponseModel.getData().getCompany().getProducts().size()>5){
                        if (moreFrame!=null)
                            moreFrame.setVisibility(View.VISIBLE);
                    }else {
                        if (moreFrame!=null)
                            moreFrame.setVisibility(View.GONE);
                    }
                    // Saved for clickMore, which reads the company's id and its show's id and
                    // name.
                    companyModel = mTransResponseModel.getData().getCompany();
                    if (listView!=null) {
                        // A new adapter is built over the product list on every load.
                        CompanyShowAdapter companyShowAdapter = new CompanyShowAdapter(mActivity,
                                mTransResponseModel.getData().getCompany().getProducts());
                        listView.setAdapter(companyShowAdapter);
                    }
                    if (companyName!=null)
                        companyName.setText(mTransResponseModel.getData().getCompany().getName());
                    if (industryCompany!=null)
                        industryCompany.setText(mTransResponseModel.getData().getCompany().getIndustry());
                    if (!TextUtils.isEmpty(mTransResponseModel.getData().getCompany().getLogoUrl())&&
                            companyLogo!=null)
                        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "res"+mTransResponseModel.getData().getCompany()
                                .getLogoUrl(),10,15,companyLogo);
                    // Tapping the company block opens the company screen with its id and short
                    // name.
                    if (companyLay!=null)
                        companyLay.setOnClickListener(v->{
                            CompanyActivity_.intent(mActivity).companyId(mTransResponseModel.getData().getCompany().getId())
                                    .shortName(mTransResponseModel.getData().getCompany().getShortName()).start();
                        });
                    // The address row is shown only when the company has an address.
                    if (!TextUtils.isEmpty(mTransResponseModel.getData().getCompany().getAddress())){
                        if (addressLayout!=null)
                            addressLayout.setVisibility(View.VISIBLE);
                        if (addressTv!=null){
                            addressTv.setText(mTransResponseModel.getData().getCompany().getAddress());
                        }
                    }else {
                        if (addressLayout!=null){
                            addressLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void followSuccess(FollowCompanyResponseModel model) {
        // Reloads the same userId so the card switches to its followed state, then posts an
        // EventPerson on the default bus.
        mPresenter.getPerson(userId);
        EventBus.getDefault().post(new EventPerson());
    }
}
