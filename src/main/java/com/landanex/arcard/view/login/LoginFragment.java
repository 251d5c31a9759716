/*
 * Collects a mobile number, enables the next button only for an 11-character number plus a ticked
 * checkbox, and asks the presenter for a login code. When the presenter calls back onSuccess, the
 * response decides whether the user goes to an image-code screen or straight to a number-code
 * screen. Other clickable views open the service and agreement pages or an email login screen, or
 * send an auth request through MainApplication.api. Each click action runs only when
 * Constants.isFastClick() returns true, and onResume and onPause start and stop the presenter
 * together with its data-event reception.
 */
package com.landanex.arcard.view.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.agreement.AgreementActivity_;
import com.landanex.arcard.view.emailogin.EmailLoginActivity_;
import com.landanex.arcard.view.imagecode.ImageCodeActivity_;
import com.landanex.arcard.view.numbercode.NumberCodeActivity_;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment implements LoginContract.View {

    LoginContract.Presenter mPresenter;

    @ViewById(R.id.et_phone_login)
    EditText phoneLoginEt;
    @ViewById(R.id.img_next)
    ImageView nextImg;
    @ViewById(R.id.tv_service)
    TextView serviceTv;
    @ViewById(R.id.tv_agreement)
    TextView agreementTv;
    @ViewById(R.id.img_weChat)
    ImageView weChatImg;
    @ViewById(R.id.check_login)
    CheckBox loginCheck;

    @Click(R.id.back)
    void clickBack() {
        mActivity.finish();
    }

    @Click(R.id.tv_service)
    void clickService() {
        if ((Constants.isFastClick())) {
            // Both text links open the same agreement activity; the code extra, "0" here and "1"
            // for the agreement link, is the only thing that tells the two apart.
            AgreementActivity_.intent(this).code("0").start();
        }
    }

    @Click(R.id.tv_agreement)
    void clickAgree(){
        if ((Constants.isFastClick())) {
            AgreementActivity_.intent(this).code("1").start();
        }
    }

    @Click(R.id.email_login)
    void clickEmailLogin(){
        if (Constants.isFastClick()) {
            EmailLoginActivity_.intent(this).start();
        }
    }

    @Click(R.id.img_weChat)
    void clickWeChat() {
        if (Constants.isFastClick()) {
            // The request goes through the shared MainApplication.api object; nothing in this
            // fragment waits for or reads a reply.
            final SendAuth.Req req = new SendAuth.Req();
            //应用的作用域，获取个人信息
            req.scope = "snsapi_userinfo";
            req.state = "app_wechat";
            MainApplication.api.sendReq(req);
        }
    }

    @Click(R.id.img_next)
    void clickNext(){
        if (Constants.isFastClick()){
            // An empty field does nothing and shows no message, and a non-empty number that fails
            // isChinaPhoneLegal gets an error toast. Only a number that passes starts the request,
            // with type "sign_in".
            if (!TextUtils.isEmpty(phoneLoginEt.getText().toString())){
                if (Constants.isChinaPhoneLegal(phoneLoginEt.getText().toString())){
                    mPresenter.getCode("sign_in",phoneLoginEt.getText().toString());
                }else {
                    ToastUtils.showShortToast(mActivity, getString(R.string.toast_error_phone));
                }

            }

        }
    }

    @AfterViews
    void initViews() {
        // Unticking always dims and disables the button, and ticking lights and enables it only
        // for an 11-character number.
        loginCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                if (phoneLoginEt.getText().toString().length() == 11){
                    nextImg.setImageResource(R.drawable.icon_next_true);
                }else {
                    nextImg.setImageResource(R.drawable.icon_next_false);
                }
            }else {
                nextImg.setImageResource(R.drawable.icon_next_false);
            }
            nextImg.setClickable(isChecked && phoneLoginEt.getText().toString().length() == 11);
        });

        phoneLoginEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecked after every edit with the same rule as the checkbox listener, so
                // whichever changes last keeps the button in step. For example, deleting one
                // character from 11 leaves 10 and disables it; length counts every character,
                // spaces included.
                if (phoneLoginEt.getText().toString().length() == 11 && loginCheck.isChecked()){
                    nextImg.setImageResource(R.drawable.icon_next_true);
                    nextImg.setClickable(true);
                }else {
                    nextImg.setImageResource(R.drawable.icon_next_false);
                    nextImg.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
        // Data-event reception starts together with start here and stops together with stop in
        // onPause, so the presenter only takes events while the fragment is resumed.
        mPresenter.startReceiveDataEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSuccess(CodeResponseModel model) {
        // The number is read again from the field when the callback runs, not taken from the value
        // that was sent. When the response asks for image verification, its secret key and the
        // type "phone" are passed along as well.
        if (model.getData().isImageVerify()){
            ImageCodeActivity_.intent(this).phone(phoneLoginEt.getText().toString()).secretKey(model.getData().getSecretKey()).type("phone").start();
        }else {
            NumberCodeActivity_.intent(this).phone(phoneLoginEt.getText().toString()).start();
        }
    }
}
