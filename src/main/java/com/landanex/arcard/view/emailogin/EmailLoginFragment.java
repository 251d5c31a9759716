/*
 * Email login screen. The Next button is enabled only when the email is valid, the password has at
 * least six characters and the terms box is checked. Pressing it asks the presenter whether the
 * email is registered. checkRegisterSuccess then either logs in or requests a sign-in code. A code
 * answer leads to the image-code or registration screen. A login answer stores the tokens and user
 * fields in preferences, broadcasts EventPerson and closes the login activities. The presenter is
 * injected through setPresenter and is started and stopped with onResume and onPause. A separate
 * dialog handles forgotten passwords.
 */
package com.landanex.arcard.view.emailogin;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.ForgotPasswordResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.util.AppTextView;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.RongYunUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.agreement.AgreementActivity_;
import com.landanex.arcard.view.imagecode.ImageCodeActivity_;
import com.landanex.arcard.view.login.LoginActivity;
import com.landanex.arcard.view.register.RegisterActivity_;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 邮箱登录
 */
@EFragment(R.layout.fragment_email_login)
public class EmailLoginFragment extends BaseFragment implements EmailLoginContract.View{

    @ViewById(R.id.password_hide)
    ImageView hidePassword;
    @ViewById(R.id.email_et)
    EditText emailEt;
    @ViewById(R.id.password_et)
    EditText passwordEt;
    @ViewById(R.id.img_next)
    ImageView nextImage;
    @ViewById(R.id.check_login)
    CheckBox checkLogin;
    @ViewById(R.id.forgot_tv)
    TextView forgotTv;
    /**
     * Whether the password is currently shown as plain text; it starts hidden to match the
     * transformation set in initViews.
     */
    private boolean show = false;
    /**
     * The forgot-password input dialog; a new one is built on every showDialog call.
     */
    private Dialog mDialog;

    EmailLoginContract.Presenter mPresenter;
    /**
     * Only the most recent loading dialog is kept, and it is the one that dismiss() closes.
     */
    private Dialog loadDialog;

    @Click(R.id.back)
    void clickBack() {
        mActivity.finish();
    }

    @Click(R.id.tv_service)
    void clickService() {
        // Opens the agreement screen only when Constants.isFastClick() returns true; this handler
        // and clickAgree differ only in the code string they pass.
        if (Constants.isFastClick()) {
            AgreementActivity_.intent(EmailLoginFragment.this)
                    .code("0")
                    .start();
        }
    }

    @Click(R.id.tv_agreement)
    void clickAgree() {
        if (Constants.isFastClick()) {
            AgreementActivity_.intent(EmailLoginFragment.this)
                    .code("1")
                    .start();
        }
    }

    @Click(R.id.check_login)
    void clickCheck() {
        // This handler runs after the CheckBox has toggled itself, so isChecked() already holds
        // the new state.
        if (!checkLogin.isChecked()) {
            checkLogin.setChecked(false);
            nextImage.setImageResource(R.drawable.icon_next_false);
            nextImage.setClickable(false);
        } else {
            // Same enable rule as both text watchers: a non-empty valid email and a password of at
            // least six characters. For example, "abc12" leaves Next disabled and "abc123" enables
            // it. A change to the rule has to be made in all three places.
            if (!TextUtils.isEmpty(emailEt.getText().toString()) && Constants.isEmail(emailEt.getText().toString())
                    && !TextUtils.isEmpty(passwordEt.getText().toString()) && passwordEt.getText().toString().length() >= 6) {
                nextImage.setImageResource(R.drawable.icon_next_true);
                nextImage.setClickable(true);
            } else {
                nextImage.setImageResource(R.drawable.icon_next_false);
                nextImage.setClickable(false);
            }
        }
    }

    @Click(R.id.forgot_tv)
    void clickForgot() {
        if (Constants.isFastClick()) {
            showDialog();
        }
    }

    @Click(R.id.password_hide)
    void clickHide() {
        if (!show) {
            hidePassword.setImageResource(R.drawable.icon_password_show);
            // HideReturnsTransformationMethod shows the characters; the cursor is then moved back
            // to the end of the text.
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            show = true;
            passwordEt.setSelection(passwordEt.getText().length());
        } else {
            hidePassword.setImageResource(R.drawable.icon_password_hide);
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            show = false;
            passwordEt.setSelection(passwordEt.getText().length());
        }
    }

    @Click(R.id.img_next)
    void clickNext() {
        // Setting a click listener makes the view clickable, so Next can be pressed before any
        // watcher has disabled it. For that reason the full rule is checked again here. Empty
        // fields are ignored silently; otherwise a failed check shows a toast.
        if (Constants.isFastClick() && !TextUtils.isEmpty(emailEt.getText().toString())
                && !TextUtils.isEmpty(passwordEt.getText().toString())) {
            if (checkLogin.isChecked() && Constants.isEmail(emailEt.getText().toString())
                    && passwordEt.getText().toString().length() >= 6) {
                // Login does not start here; the answer arrives in checkRegisterSuccess.
                mPresenter.isRegister(emailEt.getText().toString());
            } else {
                ToastUtils.showShortToast(mActivity, getString(R.string.error_email_or_password));
            }
        }
    }

    @AfterViews
    void initViews() {
        // Appends a question mark to the string resource.
        forgotTv.setText(getString(R.string.forgot_password) + "?");
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Each watcher rereads both fields and the checkbox, so editing either field updates the
        // button from the complete current state.
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(passwordEt.getText().toString())
                        && passwordEt.getText().toString().length() >= 6 && checkLogin.isChecked()
                        && !TextUtils.isEmpty(emailEt.getText().toString())
                        && Constants.isEmail(emailEt.getText().toString())) {
                    nextImage.setImageResource(R.drawable.icon_next_true);
                    nextImage.setClickable(true);
                } else {
                    nextImage.setImageResource(R.drawable.icon_next_false);
                    nextImage.setClickable(false);
                }
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(emailEt.getText().toString())
                        && Constants.isEmail(emailEt.getText().toString()) && checkLogin.isChecked()
                        && !TextUtils.isEmpty(passwordEt.getText().toString())
                        && passwordEt.getText().toString().length() >= 6) {
                    nextImage.setImageResource(R.drawable.icon_next_true);
                    nextImage.setClickable(true);
                } else {
                    nextImage.setImageResource(R.drawable.icon_next_false);
                    nextImage.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls are paired with the stop calls in onPause, so the presenter is active only
        // while the fragment is resumed.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(EmailLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void showDialog() {
        mDialog = new Dialog(mActivity, R.style.inputDialog);
        // Inflated with a null parent, so the dialog supplies the layout parameters when it sets
        // this view as its content.
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_forgot_password, null);
        EditText emailDialog = (EditText) root.findViewById(R.id.email_et_dialog);
        AppTextView cancelTv = (AppTextView) root.findViewById(R.id.cancel_tv);
        AppTextView sureTv = (AppTextView) root.findViewById(R.id.sure_tv);
        cancelTv.setOnClickListener(v -> mDialog.dismiss());
        sureTv.setOnClickListener(v -> {
            // An invalid or empty address keeps the dialog open and shows a toast. A valid one
            // shows the loading dialog, sends the reset request and closes the input dialog; the
            // result arrives in sendMessageSuccess.
            if (!TextUtils.isEmpty(emailDialog.getText().toString()) && Constants.isEmail(emailDialog.getText().toString())) {
                showLoadingDialog();
                mPresenter.forgotPassword(emailDialog.getText().toString());
                mDialog.dismiss();
            } else {
                ToastUtils.showShortToast(mActivity, getString(R.string.error_email));
            }
        });
        mDialog.setContentView(root);
        // Tapping outside does not close the dialog, so an entered address is not lost by a stray
        // tap.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void checkRegisterSuccess(boolean isRegister) {
        // A registered email logs in directly with the password grant. An unregistered one asks
        // for a "sign_in" email code and leads on to sendSuccess.
        if (isRegister) {
            showLoadingDialog();
            mPresenter.startLogin("password", null, emailEt.getText().toString(),
                    passwordEt.getText().toString());
        } else {
            mPresenter.sendEmailCode("sign_in", emailEt.getText().toString());
            showLoadingDialog();
        }
    }

    @Override
    public void loginSuccess(TokenResponseModel res) {
        // The stored lastRefresh value uses this pattern with Chinese year, month and day markers
        // and 24-hour time. Anything that parses it has to use the same pattern.
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String da = simpleDateFormat.format(date);
        // Stores the access token, user fields, refresh token, login time and expires_in under
        // fixed preference keys. Other code reading them depends on these exact key names.
        SharePreferenceUtils.saveString(mActivity, "token", res.data.access_token);
        SharePreferenceUtils.saveString(mActivity, "username", res.data.userinfo.name);
        SharePreferenceUtils.saveString(mActivity, "userPhone", res.data.userinfo.mobile);
        SharePreferenceUtils.saveString(mActivity, "headimage", res.data.userinfo.headUrl);
        SharePreferenceUtils.saveString(mActivity, "refresh_token", res.data.refresh_token);
        SharePreferenceUtils.saveString(mActivity, "lastRefresh", da);
        SharePreferenceUtils.saveString(mActivity, "secondValue", res.data.expires_in);
        RongYunUtils.getToken(mActivity);
        // "1" marks the user as logged in, and the EventPerson post notifies subscribers after the
        // preferences are written.
        SharePreferenceUtils.saveString(mActivity, "loginState", "1");
        EventBus.getDefault().post(new EventPerson());
        // Closes the static instances of both login activities and then the host activity, leaving
        // the screen that opened login.
        LoginActivity.instance.finish();
        EmailLoginActivity.instance.finish();
        mActivity.finish();
    }

    /**
     * loading
     */
    public void showLoadingDialog() {
        // A fresh dialog is built on every call and replaces the reference held in loadDialog.
        loadDialog = new Dialog(mActivity);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_login_loading, null);
        ImageView gifIV = (ImageView) root.findViewById(R.id.iv_gif);
        AppTextView loading = (AppTextView) root.findViewById(R.id.error_tv);
        loading.setText(R.string.lanch_loding);
        // DiskCacheStrategy.SOURCE caches the original GIF data so that Glide can animate it with
        // asGif.
        Glide.with(mActivity).load(R.drawable.loading_gif).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(gifIV);
        loadDialog.setContentView(root);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();
    }

    @Override
    public void dismiss() {
        // The null check covers a dismiss() that comes before any loading dialog was shown.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void sendMessageSuccess(ForgotPasswordResponseModel res) {
        // A local dialog that shadows the mDialog field. The layout's default icon and text are
        // shown unless res.isData() is true, in which case the success icon and the sent-email
        // message replace them.
        Dialog mDialog = new Dialog(mActivity);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_email_login, null);
        ImageView errorIv = (ImageView) root.findViewById(R.id.iv_error);
        AppTextView errorTv = (AppTextView) root.findViewById(R.id.error_tv);
        root.findViewById(R.id.sure_dialog).setOnClickListener(v -> mDialog.dismiss());
        if (res.isData()) {
            errorIv.setImageResource(R.drawable.icon_login_success);
            errorTv.setText(R.string.send_email);
        }
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void sendSuccess(CodeResponseModel.CodeModel res) {
        // Closes the loading dialog opened in checkRegisterSuccess before leaving the screen.
        dismiss();
        if (res.isImageVerify()) {
            // When an image check is required, the email is passed through the builder's phone
            // field, together with the secret key, type "email" and the password.
            ImageCodeActivity_.intent(mActivity)
                    .phone(emailEt.getText().toString())
                    .secretKey(res.getSecretKey())
                    .type("email")
                    .password(passwordEt.getText().toString())
                    .start();
        } else {
            // Otherwise the user goes straight to registration with the typed email and password.
            RegisterActivity_.intent(EmailLoginFragment.this)
                    .email(emailEt.getText().toString())
                    .password(passwordEt.getText().toString())
                    .start();
        }

    }
}
