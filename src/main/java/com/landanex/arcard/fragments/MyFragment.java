/*
 * Shows the signed-in user's own card screen. onResume posts the saved token to a user-info
 * endpoint, and OkHttp parses the answer on its background thread. The result is applied to the
 * views on the UI thread, saved into shared preferences, and used to start two follow-up requests:
 * one for the company address and one for a share id. The fields userBean, companyId and scb are
 * filled by these callbacks and then read by the click handler, so taps made before the first
 * answer find them unset. Taps open other screens, open a share popup that is built once and
 * reused, or open settings, whose result can swap in HomeFragment.
 */
package com.landanex.arcard.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.CollectionActivity;
import com.landanex.arcard.activity.CompanyActivity;
import com.landanex.arcard.activity.CreateCardActivity;
import com.landanex.arcard.activity.EditorActivity;
import com.landanex.arcard.view.main.MainActivity;
import com.landanex.arcard.activity.ResetPhoneActivity;
import com.landanex.arcard.activity.RewritePopwindow;
import com.landanex.arcard.activity.SettingActivity;
import com.landanex.arcard.activity.VisitorActivity;
import com.landanex.arcard.event.EventARUrl;
import com.landanex.arcard.javabean.bean.CompanyInfoBean;
import com.landanex.arcard.javabean.bean.ShareContentBean;
import com.landanex.arcard.javabean.bean.ShareIdBean;
import com.landanex.arcard.javabean.bean.UserInfoBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.DisplayImage;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.ShareUtil;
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

import org.greenrobot.eventbus.EventBus;

public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Anchor for the share popup; initPop passes it to showAtLocation to place the popup at the
     * bottom centre.
     */
    private View root;
    ImageView headImg;
    TextView userNameTv, dutyTv, companyNameTv, phoneTv, emailTv, addressTv;
    /**
     * userInfo keeps the raw JSON of the last user-info answer. companyId is copied from that
     * answer and decides whether the company row opens a screen or shows a toast.
     */
    String userInfo, companyId;
    /**
     * These rows change visibility according to each field's show flag and whether its fetched
     * value is empty.
     */
    LinearLayout phoneLayout, mailLayout, addressLayout;
    View dutyView;

    /**
     * Created lazily by initPop on the first card tap and reused afterwards.
     */
    private RewritePopwindow mPopwindow;
    private ShareUtil shareUtil = new ShareUtil();
    private Tencent mTencent;
    /**
     * Share payload: content is set in onCreateView, title and logo after the user info arrives,
     * and url only once getShareId succeeds.
     */
    ShareContentBean scb;
    /**
     * Set from a successful user-info answer and null until then, which makes a tap on the editor
     * row do nothing.
     */
    UserInfoBean.UserBean userBean;
    /**
     * Click handler handed to the share popup. It closes the popup first and then passes scb to
     * the ShareUtil method matching the tapped item; the two shareWX calls differ only in the last
     * argument, 0 or 1.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopwindow.dismiss();
            switch (v.getId()) {
                case R.id.weixinghaoyou:
                    shareUtil.shareWX(getActivity(), scb, 0);
                    break;
                case R.id.pengyouquan:
                    shareUtil.shareWX(getActivity(), scb, 1);
                    break;
                case R.id.qqhaoyou:
                    shareUtil.shareQQ(getActivity(), mTencent, scb, false);
                    break;
                case R.id.weibo:
                    shareUtil.shareWB(getActivity(), scb);
                    break;
                case R.id.link:
                    shareUtil.copyLink(getActivity(), scb);
                    break;

            }
        }

    };

    /**
     * Inflates the layout and caches view references for the network callbacks to update later. It
     * also wires the six clickable rows to this fragment and prepares the share payload, the
     * Tencent share client and the image loader.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        headImg = (ImageView) view.findViewById(R.id.header_img);
        userNameTv = (TextView) view.findViewById(R.id.userName_tv);
        dutyTv = (TextView) view.findViewById(R.id.duty_tv);
        companyNameTv = (TextView) view.findViewById(R.id.companyName_tv);
        phoneTv = (TextView) view.findViewById(R.id.phone_tv);
        emailTv = (TextView) view.findViewById(R.id.email_tv);
        addressTv = (TextView) view.findViewById(R.id.address_tv);
        LinearLayout editorLayout = view.findViewById(R.id.editor_layout);
        LinearLayout companyLayout = view.findViewById(R.id.company_layout);
        LinearLayout cardLayout = view.findViewById(R.id.card_layout);
        root = view.findViewById(R.id.view_my);
        LinearLayout collectLayout = view.findViewById(R.id.layout_collect);
        LinearLayout visitLayout = view.findViewById(R.id.layout_visit);
        LinearLayout settingLayout = view.findViewById(R.id.layout_setting);
        phoneLayout = view.findViewById(R.id.layout_phone);
        mailLayout = view.findViewById(R.id.layout_mail);
        addressLayout = view.findViewById(R.id.layout_address);
        dutyView = view.findViewById(R.id.view_duty);
        editorLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        visitLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        // The share payload is recreated on each view creation, so title, logo and url stay unset
        // until the fetch that onResume starts fills them again.
        scb = new ShareContentBean();
        scb.content = getString(R.string.share_content);
        // shareQQ later receives this instance.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getActivity());//分享
        // Sets up the process-wide ImageLoader singleton with the default configuration before any
        // image is shown.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getContext());
        ImageLoader.getInstance().init(config);
        return view;
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Context context, String type) {
        // Posts the type form field with the saved token as a header, using an empty string when
        // no token is stored. On success the JSON becomes a UserInfoBean: a nonzero errorcode
        // shows errormsg in a dialog, and zero fills the screen, the preferences and the shared
        // fields. A new client is built per call, while the other two requests share the client
        // field.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("type", type)
                .build();
        Request request = new Request.Builder()
                .url("https://www.cardapp.example/op/app/v1.0/user/userinfo")
                .addHeader("token", SharePreferenceUtils.getStringValue(context, "token", ""))
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Subscribers on the default EventBus receive an EventARUrl with an empty string
                // whenever the request fails to reach the server.
                EventBus.getDefault().post(new EventARUrl(""));
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's worker thread, so every view change below is posted with
                // runOnUiThread.
                userInfo = response.body().string();
                // getActivity() is null once the user has left the screen; the answer is then dropped.
                final Activity activity = getActivity();
                if (!TextUtils.isEmpty(userInfo) && activity != null) {
                    final UserInfoBean bean = (UserInfoBean) GsonUtils.getClasss(userInfo, UserInfoBean.class);
                    // Any nonzero errorcode counts as failure, and the screen keeps its previous
                    // contents.
                    if (bean.errorcode != 0) {
                        activity.runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(getContext(), getString(R.string.dialog_title), bean.errormsg,
                                    getString(R.string.ok), (dialog, which) -> dialog.dismiss(), "", null);

                        });
                    } else {
                        // Assigned on the worker thread before the UI block runs, so onClick can
                        // see the new bean slightly before the views change.
                        userBean = bean.userinfo;
                        activity.runOnUiThread(() -> {
                            // The share id is requested only for a non-empty card id; otherwise
                            // scb.url keeps whatever it had.
                            if (!TextUtils.isEmpty(bean.userinfo.cardId)) {
                                getShareId(bean.userinfo.cardId);
                            }
                            DisplayImage.showGivenCornerImg("https://www.cardapp.example" + bean.userinfo.headimg,
                                    10, 15, headImg);
                            // Each optional row is shown only when its show flag is the string 1
                            // and its value is non-empty. For example, showmail 1 with an empty
                            // mail still hides the mail row.
                            if (bean.userinfo.showmail.equals("1") && !TextUtils.isEmpty(bean.userinfo.mail)) {
                                mailLayout.setVisibility(View.VISIBLE);
                            } else {
                                mailLayout.setVisibility(View.GONE);
                            }
                            if (bean.userinfo.showphone.equals("1") && !TextUtils.isEmpty(bean.userinfo.telephone)) {
                                phoneLayout.setVisibility(View.VISIBLE);
                            } else {
                                phoneLayout.setVisibility(View.GONE);
                            }
                            // Hiding the company name also hides the address row. When the company
                            // is shown, the address row is left for getCardCompanyInfo to set.
                            if (bean.userinfo.showcompany.equals("1") && !TextUtils.isEmpty(bean.userinfo.companyname)) {
                                companyNameTv.setVisibility(View.VISIBLE);
                            } else {
                                companyNameTv.setVisibility(View.GONE);
                                addressLayout.setVisibility(View.GONE);
                            }
                            if (bean.userinfo.showduty.equals("1") && !TextUtils.isEmpty(bean.userinfo.duty)) {
                                dutyView.setVisibility(View.VISIBLE);
                                dutyTv.setVisibility(View.VISIBLE);
                            } else {
                                dutyView.setVisibility(View.GONE);
                                dutyTv.setVisibility(View.GONE);
                            }

                            // Texts are set whether or not the views were hidden above.
                            userNameTv.setText(bean.userinfo.name);
                            dutyTv.setText(bean.userinfo.duty);
                            companyNameTv.setText(bean.userinfo.companyname);
                            phoneTv.setText(bean.userinfo.telephone);
                            emailTv.setText(bean.userinfo.mail);

                            // Only a non-empty companyId starts the address request.
                            if (!TextUtils.isEmpty(bean.userinfo.companyId)) {
                                getCardCompanyInfo(bean.userinfo.companyId);
                            }

                            scb.title = bean.userinfo.name;
                            // The logo uses a different host prefix from the header image shown
                            // above, with the same headimg path appended.
                            scb.logo = "http://res.cardapp.example/ARCard/res" + bean.userinfo.headimg;

                            // Each profile field is written under its own key. Name, duty,
                            // companyname and mail are saved twice: once under plain keys and once
                            // under up-prefixed keys.
                            SharePreferenceUtils.saveString(getContext(), "name",
                                    bean.userinfo.name);
                            SharePreferenceUtils.saveString(getContext(), "duty",
                                    bean.userinfo.duty);
                            SharePreferenceUtils.saveString(getContext(), "companyname",
                                    bean.userinfo.companyname);
                            SharePreferenceUtils.saveString(getContext(), "companyshortname",
                                    bean.userinfo.companyshortname);
                            SharePreferenceUtils.saveString(getContext(), "telephone",
                                    bean.userinfo.telephone);
                            SharePreferenceUtils.saveString(getContext(), "email",
                                    bean.userinfo.mail);
                            SharePreferenceUtils.saveString(getContext(), "upName",
                                    bean.userinfo.name);
                            SharePreferenceUtils.saveString(getContext(), "upDuty",
                                    bean.userinfo.duty);
                            SharePreferenceUtils.saveString(getContext(), "upCompanyName",
                                    bean.userinfo.companyname);
                            SharePreferenceUtils.saveString(getContext(), "upEmail",
                                    bean.userinfo.mail);
                            SharePreferenceUtils.saveString(getContext(), "city",
                                    bean.userinfo.city);
                            SharePreferenceUtils.saveString(getContext(), "province",
                                    bean.userinfo.province);
                            SharePreferenceUtils.saveString(getContext(), "birthday",
                                    bean.userinfo.birthday);
                            // Stored as the full URL, whereas the editor intent in onClick passes
                            // the raw headimg path.
                            SharePreferenceUtils.saveString(getContext(), "headerImg",
                                    "https://www.cardapp.example" + bean.userinfo.headimg);
                            // type is saved as the string 0 on every successful load.
                            SharePreferenceUtils.saveString(getContext(), "type",
                                    "0");
                            SharePreferenceUtils.saveString(getContext(), "sex", bean.userinfo.gender);
                            SharePreferenceUtils.saveString(getContext(), "clogo", bean.userinfo.clogo);
                            SharePreferenceUtils.saveString(getContext(), "showmail", bean.userinfo.showmail);
                            SharePreferenceUtils.saveString(getContext(), "showphone", bean.userinfo.showphone);
                            SharePreferenceUtils.saveString(getContext(), "showduty", bean.userinfo.showduty);
                            SharePreferenceUtils.saveString(getContext(), "showcompany", bean.userinfo.showcompany);

                            // Set last inside the UI block, so a company tap made before this
                            // block runs still sees the older value; on first load that means the
                            // toast.
                            companyId = bean.userinfo.companyId;

                        });
                    }
                }

                // Reached on every response, including empty bodies and detached fragments.
                call.cancel();

            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from the editor, settings or any other screen reloads
        // the profile and requests a share id again.
        getUserInfo(getContext(), "1");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch opens another screen, a dialog or the share popup.
        switch (v.getId()) {
            case R.id.editor_layout:
                // Without a loaded profile the tap does nothing. An empty telephone goes to
                // ResetPhoneActivity with parse 0. An empty companyname shows a dialog offering to
                // create a card first. Otherwise the editor opens with the header path and type 0.
                if (userBean != null) {
                    if (TextUtils.isEmpty(userBean.telephone)) {
                        Intent intent = new Intent(getActivity(), ResetPhoneActivity.class);
                        intent.putExtra("parse", "0");
                        startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(userBean.companyname)) {
                            DialogUtils.showCustomDialog(getContext(), "",
                                    "需要创建您的名片\n才可以发动态和名片哦", "创建", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getContext(), CreateCardActivity.class);
                                            startActivity(intent);
                                        }
                                    }, "取消", (dialog, which) -> dialog.dismiss());
                        } else {
                            Intent intent = new Intent(getActivity(), EditorActivity.class);
                            intent.putExtra("headerImg", userBean.headimg);
                            intent.putExtra("type", "0");
                            startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.company_layout:
                // The check uses companyId while the extras come from userBean; both are set from
                // the same answer, but userBean is assigned first.
                if (TextUtils.isEmpty(companyId)) {
                    ToastUtils.showShortToast(getActivity(), getString(R.string.no_authentication));
                } else {
                    Intent intent = new Intent(getActivity(), CompanyActivity.class);
                    intent.putExtra("companyId", userBean.companyId);
                    intent.putExtra("companyName", userBean.companyshortname);
                    startActivity(intent);
                }

                break;
            case R.id.card_layout:
                initPop();
                break;
            case R.id.layout_collect:
                Intent intent1 = new Intent(getActivity(), CollectionActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_visit:
                Intent intent2 = new Intent(getActivity(), VisitorActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_setting:
                Intent intent3 = new Intent(getActivity(), SettingActivity.class);
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(intent3, 1);
                break;
        }
    }

    /**
     * Builds the popup on first use, shows it at the bottom centre of root, and dims the activity
     * background to half opacity. Later calls reuse the same popup and do nothing while it is
     * already showing.
     */
    private void initPop() {
        if (mPopwindow == null) {
            //实例化RewritePopwindow
            mPopwindow = new RewritePopwindow(getActivity(), itemsOnClick);
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //设置背景图片， 1.0为完全不透明,设置背景颜色变暗
                mPopwindow.backgroundAlpha(getActivity(), 0.5F);
            }
        } else {
            if (!mPopwindow.isShowing()) {
                mPopwindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                //设置背景图片， 1.0为完全不透明,设置背景颜色变暗
                mPopwindow.backgroundAlpha(getActivity(), 0.5F);
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 equals Activity.RESULT_CANCELED, so returning from settings without an
        // explicit OK result replaces this screen with a new HomeFragment in ly_content.
        if (requestCode == 1 && resultCode == 0) {
            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException here.
            MainActivity mainActivity = (MainActivity) getActivity();
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.ly_content, new HomeFragment()).commit();
        }
    }


    /**
     * Shared by getCardCompanyInfo and getShareId, and created when the fragment object is
     * constructed.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * 企业信息
     */
    public void getCardCompanyInfo(String companyId) {
        // Posts companyId with the saved token. On success it shows the address row only for a
        // non-empty address, fills addressTv, and stores the address in preferences, overwriting
        // any earlier value even with an empty one. A nonzero errorcode shows errormsg in a
        // dialog, and a network failure only cancels the call.
        RequestBody body = new FormBody.Builder()
                .add("companyId", companyId)
                .build();
        Request request = new Request.Builder()
                .url("https://www.cardapp.example/op/app/v1.0/card/company/view")
                .addHeader("token", SharePreferenceUtils.getStringValue(getContext(),
                        "token", ""))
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
                String companyInfo = response.body().string();
                // getActivity() is null once the user has left the screen; the answer is then dropped.
                final Activity activity = getActivity();
                if (!TextUtils.isEmpty(companyInfo) && activity != null) {
                    final CompanyInfoBean bean = (CompanyInfoBean) GsonUtils
                            .getClasss(companyInfo, CompanyInfoBean.class);
                    if (bean.errorcode != 0) {
                        activity.runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(getContext(), getString(R.string.dialog_title), bean.errormsg,
                                    getString(R.string.ok), (dialog, which) -> dialog.dismiss(), "", null);

                        });
                    } else {
                        activity.runOnUiThread(() -> {
                            if (TextUtils.isEmpty(bean.address)) {
                                addressLayout.setVisibility(View.GONE);
                            } else {
                                addressLayout.setVisibility(View.VISIBLE);
                            }
                            // The stored-address fallback runs only when the new address is empty,
                            // that is, only while the row is hidden.
                            if (!TextUtils.isEmpty(bean.address)) {
                                addressTv.setText(bean.address);
                            } else {
                                addressTv.setText(SharePreferenceUtils.getStringValue(getContext(), "address", ""));
                            }
                            // Saved after the fallback read, so the fallback shows the value from
                            // the previous fetch before it is overwritten.
                            SharePreferenceUtils.saveString(getContext(), "address", bean.address);
                        });
                    }
                    // Reached only when the body was non-empty and the activity was still
                    // attached.
                    call.cancel();
                }
            }
        });
    }

    /**
     * 获取分享id
     */
    public void getShareId(String cardId) {
        // Asks the server to create a share with type 2 and the card id as contentid. On success
        // it sets scb.url from the returned shareid, so later shares carry that link. A nonzero
        // errorcode shows errormsg, and a network failure leaves scb.url as it was.
        RequestBody body = new FormBody.Builder()
                .add("type", "2")
                .add("contentid", cardId)
                .build();
        Request request = new Request.Builder()
                .url("https://www.cardapp.example/op/app/v1.0/share/create")
                .addHeader("token", SharePreferenceUtils.getStringValue(getContext(), "token", ""))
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
                String cardInfo = response.body().string();
                // getActivity() is null once the user has left the screen; the answer is then dropped.
                final Activity activity = getActivity();
                if (!TextUtils.isEmpty(cardInfo) && activity != null) {
                    final ShareIdBean bean = (ShareIdBean) GsonUtils.getClasss(cardInfo, ShareIdBean.class);
                    if (bean.errorcode != 0) {
                        activity.runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(getActivity(), getString(R.string.dialog_title), bean.errormsg,
                                    getString(R.string.ok), (dialog, which) -> dialog.dismiss(), "", null);

                        });
                    } else {
                        // Assigned on the UI thread, like the title and logo set in the user-info
                        // block. For example, a shareid of abc gives the dynamicShare URL ending
                        // in shareid=abc.
                        activity.runOnUiThread(() -> scb.url = "http://www.cardapp.example/op/app/v1.0/share/dynamicShare?shareid=" + bean.shareid);
                    }
                    call.cancel();
                }
            }
        });
    }
}
