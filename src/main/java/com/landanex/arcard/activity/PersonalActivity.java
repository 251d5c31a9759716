/*
 * Shows one person's card page. onCreate binds the views and, when the launching intent carries a
 * non-empty "userId", posts it to the card service. Each of the three request methods posts a form
 * with the stored token header through OkHttp and parses the reply with GsonUtils. A nonzero
 * errorcode shows the server message in a dialog; otherwise the UI work is handed to
 * runOnUiThread. A successful personal reply fills userInfoBean, the profile views and the share
 * title and logo, then starts getShareId and getCardCompanyInfo, which fill the share link,
 * mDataSource and the company section. The share button opens a bottom popup whose items pass scb
 * to ShareUtil, and the message button opens a private RongIM chat.
 */
package com.landanex.arcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.landanex.arcard.R;
import com.landanex.arcard.adapter.CompanyShowAdapter;
import com.landanex.arcard.javabean.bean.ChatBean;
import com.landanex.arcard.javabean.bean.CompanyInfoBean;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.javabean.bean.ShareIdBean;
import com.landanex.arcard.javabean.bean.UserInfoBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.util.HorizontalListView;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.ShareUtil;
import com.landanex.arcard.utils.StatusColor;
import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class PersonalActivity extends AppCompatActivity {
    /**
     * Created on the first share tap in initPop and reused after that, so itemsOnClick can only
     * run once it exists.
     */
    private RewritePopwindow mPopwindow;

    private ShareUtil shareUtil = new ShareUtil();
    private Tencent mTencent; // 腾讯分享
    private OkHttpClient client = new OkHttpClient(); // 网络访问
    /**
     * Null until getCardPersonalInfo succeeds; the send-message listener returns early while it is
     * null.
     */
    UserInfoBean userInfoBean; // 个人信息
    /**
     * Null until getCardCompanyInfo succeeds; the see-more listener returns early while it is
     * null.
     */
    CompanyInfoBean mDataSource; // 公司信息
    /**
     * Built in onCreate with only content set. Title and logo are filled after the personal reply
     * and url after the share reply, so sharing before both replies arrive sends a partly filled
     * bean.
     */
    ShareContentBean scb; // 分享信息

    /**
     * Anchor view passed to showAtLocation when the share popup is shown.
     */
    private View root; // pw载体

    ImageView headerImg; // 头像
    TextView userName; // 人名
    TextView dutyTv; // 职务
    TextView companyNamePersonal; // 公司名Personal
    TextView phoneTv; // 手机号
    TextView emailTv; // 邮箱
    TextView addressTv; // 地址
    TextView companyMessage;
    LinearLayout phoneLayout; // 电话Layout
    LinearLayout emaiLayout; // 邮箱Layout
    LinearLayout addressLayout; // 地址Layout
    LinearLayout companyLayout;
    View dutyView; // 职务竖线
    LinearLayout seeMore; // 更多产品
    TextView industryCompany; // 公司行业
    ImageView companyLogo; // 公司logo
    TextView companyName; // 公司名称
    TextView titleName; // 标题
    HorizontalListView listView; // listView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        StatusColor.setStatusColor(this);
        companyLayout = (LinearLayout) findViewById(R.id.lcompany_layout);
        companyMessage = (TextView) findViewById(R.id.tv_company_message);
        // Sets up the Universal Image Loader singleton with its default configuration before any
        // network result can reach the image views.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ImageView imgBack = (ImageView) findViewById(R.id.back_img);
        imgBack.setOnClickListener(v -> {
            PersonalActivity.this.finish();
        });
        root = findViewById(R.id.root_personal);
        // 分享Img
        ImageView shareImg = (ImageView) findViewById(R.id.share_img);
        // 发信息
        ImageView sendMessage = (ImageView) findViewById(R.id.send_message);
        // 标题
        titleName = (TextView) findViewById(R.id.title_name);
        // 产品库
        listView = (HorizontalListView) findViewById(R.id.listView);
        // 公司logo
        companyLogo = (ImageView) findViewById(R.id.company_logo);
        // 公司名称
        companyName = (TextView) findViewById(R.id.company_name_tv);
        // 公司行业
        industryCompany = (TextView) findViewById(R.id.industry_tv);
        // 看更多
        seeMore = (LinearLayout) findViewById(R.id.see_more);
        // 头像
        headerImg = (ImageView) findViewById(R.id.header_img);
        // 人名
        userName = (TextView) findViewById(R.id.userName_tv);
        // 职务
        dutyTv = (TextView) findViewById(R.id.duty_tv);
        // 公司名
        companyNamePersonal = (TextView) findViewById(R.id.companyName_personal);
        // 手机号
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        // 邮箱
        emailTv = (TextView) findViewById(R.id.email_tv);
        // 地址
        addressTv = (TextView) findViewById(R.id.address_tv);
        // 手机号layout
        phoneLayout = (LinearLayout) findViewById(R.id.layout_phone);
        emaiLayout = (LinearLayout) findViewById(R.id.layout_mail);
        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        // The email, address and duty views bound here have their visibility driven later by the
        // show flags in the personal reply.
        dutyView = findViewById(R.id.view_duty);

        // 如果获取的个人主页的id不为空
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userId"))) {
            // 请求网络
            getCardPersonalInfo(getIntent().getStringExtra("userId"));
        }
        // 分享监听
        shareImg.setOnClickListener(v -> {
            // Every tap goes through initPop, which only shows the popup when it is not already
            // showing.
            initPop();
        });
        // 看更多监听
        seeMore.setOnClickListener(v -> {
            // Stays null until the company reply arrives, so taps before then do nothing.
            if (mDataSource == null) {
                return;
            }
            Intent intent = new Intent(PersonalActivity.this, ProductActivity.class);
            // Only the first show entry is passed on; getCardCompanyInfo makes this button visible
            // only when the show list has at least one entry.
            intent.putExtra("showName", mDataSource.show.get(0).showInfo);
            intent.putExtra("showId", mDataSource.show.get(0).showId);
            intent.putExtra("companyId", mDataSource.companyId);
            startActivity(intent);
        });
        // 发信息监听
        sendMessage.setOnClickListener(v -> {
            if (userInfoBean == null) {
                return;
            }
            // The target's userId and name are packed into JSON and read back as a ChatBean, so
            // the private conversation opens with that user's id and uses the name as its title.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", userInfoBean.userinfo.userId);
                jsonObject.put("title", userInfoBean.userinfo.name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(jsonObject.toString())) {
                ChatBean bean = (ChatBean) GsonUtils.getClasss(jsonObject.toString(), ChatBean.class);
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, bean.userId, bean.title);
            }
        });
        // The fixed share text comes from resources; the remaining share fields are filled by the
        // network callbacks.
        scb = new ShareContentBean();
        scb.content = getString(R.string.share_content);
        // Creates the Tencent instance that itemsOnClick passes to shareQQ.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    // 请求公司信息
    public void getCardCompanyInfo(String companyId) {
        // Called only from the success path of getCardPersonalInfo, with either the intent's
        // companyId or the user's own companyId.
        RequestBody body = new FormBody.Builder()
                .add("companyId", companyId)
                .build();
        String url = "https://www.cardservice.example/op/app/v1.0/card/company/view";
        // The token is read from SharedPreferences; when none is stored the header is sent with an
        // empty value.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the request asynchronously, and both callbacks run on an OkHttp worker
        // thread, so every view change below is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as one string; an empty body skips parsing, the dialog
                // and all UI updates.
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    final CompanyInfoBean companyInfoBean = (CompanyInfoBean) GsonUtils.getClasss(data, CompanyInfoBean.class);
                    // A nonzero errorcode is treated as a server-side failure, and its errormsg is
                    // shown in a dialog with one OK button that only dismisses it.
                    if (companyInfoBean.errorcode != 0) {
                        // 弹窗
                        runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(PersonalActivity.this, getString(R.string.dialog_title),
                                    companyInfoBean.errormsg, getString(R.string.ok), (dialog, which) -> {
                                        dialog.dismiss();
                                    }, "", null);
                        });

                    } else {
                        // 请求成功设置相关数据
                        runOnUiThread(() -> {
                            // The see-more row is shown only when at least one show entry exists,
                            // which keeps the show.get(0) in its click listener within range.
                            if (companyInfoBean.show != null && companyInfoBean.show.size() > 0) {
                                seeMore.setVisibility(View.VISIBLE);
                            } else {
                                seeMore.setVisibility(View.GONE);
                            }
                            // An empty company name swaps the company card for companyMessage,
                            // reversing the visibility that getCardPersonalInfo set before
                            // starting this request.
                            if (TextUtils.isEmpty(companyInfoBean.companyname)) {
                                companyLayout.setVisibility(View.GONE);
                                companyMessage.setVisibility(View.VISIBLE);
                            }
                            // Stored here so that the see-more listener can read the first show
                            // entry and the companyId.
                            mDataSource = companyInfoBean;
                            CompanyShowAdapter adapter = new CompanyShowAdapter(PersonalActivity.this, companyInfoBean.show);
                            listView.setAdapter(adapter);
                            companyName.setText(companyInfoBean.companyname);
                            industryCompany.setText(companyInfoBean.industry);
                            // The logo field is a path appended to the service host. The memory
                            // policy neither reads from nor writes to Picasso's memory cache, so
                            // the logo is requested again rather than taken from memory.
                            Picasso.with(PersonalActivity.this)
                                    .load("https://www.cardservice.example" + companyInfoBean.logo)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(companyLogo);
                            // Set after each successful reply; opens CompanyActivity with the
                            // company id and its short name.
                            companyLogo.setOnClickListener(v -> {
                                Intent intent = new Intent(PersonalActivity.this, CompanyActivity.class);
                                intent.putExtra("companyId", companyInfoBean.companyId);
                                intent.putExtra("companyName", companyInfoBean.companyshortname);
                                startActivity(intent);
                            });

                            // The address is only touched when hasAR is non-empty. In that case an
                            // empty address hides addressLayout even if the user's showcompany
                            // flag made it visible earlier.
                            if (!TextUtils.isEmpty(mDataSource.hasAR)) {
                                if (!TextUtils.isEmpty(mDataSource.address)) {
                                    addressTv.setText(mDataSource.address);
                                } else {
                                    addressLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    call.cancel();
                }
            }
        });
    }

    // 请求个人主页信息
    public void getCardPersonalInfo(String userId) {
        // Started from onCreate when the intent carries a non-empty userId; its success path
        // starts the other two requests.
        RequestBody body = new FormBody.Builder()
                .add("userId", userId)
                .build();
        String url = "https://www.cardservice.example/op/app/v1.0/user/card/view";
        Request request = new Request.Builder()
                .url(url)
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
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    final UserInfoBean userInfoBeanT = (UserInfoBean) GsonUtils.getClasss(data, UserInfoBean.class);
                    if (userInfoBeanT.errorcode != 0) {
                        // 弹窗
                        runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(PersonalActivity.this, getString(R.string.dialog_title),
                                    userInfoBeanT.errormsg, getString(R.string.ok), (dialog, which) -> {
                                        dialog.dismiss();
                                    }, "", null);
                        });

                    } else {
                        // 请求成功设置相关数据
                        runOnUiThread(() -> {
                            // The share id is requested as soon as the card id is known, and its
                            // link reaches scb later when that reply arrives.
                            if (!TextUtils.isEmpty(userInfoBeanT.userinfo.cardId)) {
                                getShareId(userInfoBeanT.userinfo.cardId);
                            }
                            userInfoBean = userInfoBeanT;
                            // The intent's companyId takes precedence over the one in the user's
                            // profile. The company card is shown now and may be hidden again by
                            // getCardCompanyInfo if the company name comes back empty. With
                            // neither id, the message view replaces the company card.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("companyId"))) {
                                getCardCompanyInfo(getIntent().getStringExtra("companyId"));
                                companyLayout.setVisibility(View.VISIBLE);
                                companyMessage.setVisibility(View.GONE);
                            } else if (!TextUtils.isEmpty(userInfoBean.userinfo.companyId)) {
                                getCardCompanyInfo(userInfoBean.userinfo.companyId);
                                companyLayout.setVisibility(View.VISIBLE);
                                companyMessage.setVisibility(View.GONE);
                            } else {
                                companyLayout.setVisibility(View.GONE);
                                companyMessage.setVisibility(View.VISIBLE);
                            }
                            // Share title and logo are taken from the profile here, so shares made
                            // before this point lack them.
                            scb.title = userInfoBean.userinfo.name;
                            scb.logo = userInfoBean.userinfo.headimg;
                            // The show flags are applied first, and the empty-value checks further
                            // down can hide the same layouts again. For example, showphone "1"
                            // with an empty telephone ends with phoneLayout gone. Only the exact
                            // string "1" counts as shown.
                            if (userInfoBeanT.userinfo.showmail.equals("1")) {
                                emaiLayout.setVisibility(View.VISIBLE);
                            } else {
                                emaiLayout.setVisibility(View.GONE);
                            }
                            if (userInfoBeanT.userinfo.showphone.equals("1")) {
                                phoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                phoneLayout.setVisibility(View.GONE);
                            }
                            // One flag governs both the company name line and the address row; the
                            // address may still be hidden later by the company reply.
                            if (userInfoBeanT.userinfo.showcompany.equals("1")) {
                                companyNamePersonal.setVisibility(View.VISIBLE);
                                addressLayout.setVisibility(View.VISIBLE);
                            } else {
                                companyNamePersonal.setVisibility(View.GONE);
                                addressLayout.setVisibility(View.GONE);
                            }
                            // The duty text and its separator line are shown or hidden together.
                            if (userInfoBeanT.userinfo.showduty.equals("1")) {
                                dutyView.setVisibility(View.VISIBLE);
                                dutyTv.setVisibility(View.VISIBLE);
                            } else {
                                dutyView.setVisibility(View.GONE);
                                dutyTv.setVisibility(View.GONE);
                            }

                            // The head image field is a path appended to the service host, the
                            // same way as the company logo.
                            DisplayImage.showGivenCornerImg("https://www.cardservice.example" + userInfoBeanT.userinfo.headimg, 10, 15, headerImg);
                            // Empty values leave the layout's existing text in place rather than
                            // clearing it.
                            if (!TextUtils.isEmpty(userInfoBeanT.userinfo.name)) {
                                userName.setText(userInfoBeanT.userinfo.name);
                            }
                            if (!TextUtils.isEmpty(userInfoBeanT.userinfo.duty)) {
                                dutyTv.setText(userInfoBeanT.userinfo.duty);
                            }
                            if (!TextUtils.isEmpty(userInfoBeanT.userinfo.companyname)) {
                                companyNamePersonal.setText(userInfoBeanT.userinfo.companyname);
                            }
                            if (!TextUtils.isEmpty(userInfoBeanT.userinfo.telephone)) {
                                phoneTv.setText(userInfoBeanT.userinfo.telephone);
                            } else {
                                phoneLayout.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(userInfoBeanT.userinfo.mail)) {
                                emailTv.setText(userInfoBeanT.userinfo.mail);
                            } else {
                                emaiLayout.setVisibility(View.GONE);
                            }
                            // The name doubles as the page title and is likewise left unchanged
                            // when empty.
                            if (!TextUtils.isEmpty(userInfoBeanT.userinfo.name)) {
                                titleName.setText(userInfoBeanT.userinfo.name);
                            }
                        });
                    }
                    call.cancel();
                }
            }
        });

    }

    // 获取分享ID
    public void getShareId(String cardId) {
        // Posts the card id as contentid together with a fixed type value, using the same token
        // header as the other requests.
        RequestBody body = new FormBody.Builder()
                .add("type", "2")
                .add("contentid", cardId)
                .build();
        String url = "https://www.cardservice.example/op/app/v1.0/share/create";
        Request request = new Request.Builder()
                .url(url)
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
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    final ShareIdBean shareIdBean = (ShareIdBean) GsonUtils.getClasss(data, ShareIdBean.class);
                    if (shareIdBean.errorcode != 0) {
                        // 弹窗
                        runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(PersonalActivity.this, getString(R.string.dialog_title),
                                    shareIdBean.errormsg, getString(R.string.ok), (dialog, which) -> {
                                        dialog.dismiss();
                                    }, "", null);
                        });

                    } else {
                        // The link is written on the main thread, the same thread on which
                        // itemsOnClick reads scb.
                        runOnUiThread(() -> {
                            // Built from the returned shareid; for example, shareid 42 gives a
                            // link ending in "?shareid=42".
                            scb.url = "http://www.cardservice.example/op/app/v1.0/share/dynamicShare?shareid=" + shareIdBean.shareid;
                        });
                    }
                    call.cancel();
                }
            }
        });
    }

    /**
     * 初始化pw
     */
    private void initPop() {
        // 设置背景颜色变暗
        if (mPopwindow == null) {
            // The popup is created once with itemsOnClick as its item listener. Both branches show
            // it the same way, anchored at the bottom center of root, and dim the window
            // background to alpha 0.5.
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

    //------监听---------
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before dispatching, so it closes for any tapped item,
            // including ids that match no case.
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.weixinghaoyou:
                    // shareWX gets 0 for the weixinghaoyou item and 1 for the pengyouquan item.
                    shareUtil.shareWX(PersonalActivity.this, scb, 0);
                    break;
                case R.id.pengyouquan:
                    shareUtil.shareWX(PersonalActivity.this, scb, 1);
                    break;
                case R.id.qqhaoyou:
                    // The QQ share uses the Tencent instance created in onCreate, with the flag
                    // argument set to false.
                    shareUtil.shareQQ(PersonalActivity.this, mTencent, scb, false);
                    break;
                case R.id.weibo:
                    shareUtil.shareWB(PersonalActivity.this, scb);
                    break;
                case R.id.link:
                    // copyLink receives the whole bean; its url is set only once getShareId has
                    // succeeded.
                    shareUtil.copyLink(PersonalActivity.this, scb);
                    break;
                default:
                    break;
            }
        }
    };

}
