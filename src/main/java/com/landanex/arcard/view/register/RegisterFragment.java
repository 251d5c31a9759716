/*
 * Collects a four-character email code and registers the account with the email and password
 * passed in as arguments. A 60-second countdown locks the send button from the moment the views
 * exist and restarts on each resend. The presenter does the network work and answers through
 * getEmailCodeSuccess, which may hand off to an image check screen, or registerSuccess, which
 * stores the session and closes the login screens.
 */
package com.landanex.arcard.view.register;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.RongYunUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.view.emailogin.EmailLoginActivity;
import com.landanex.arcard.view.imagecode.ImageCodeActivity_;
import com.landanex.arcard.view.login.LoginActivity;
import com.tuo.customview.VerificationCodeView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_register)
public class RegisterFragment extends BaseFragment implements RegisterContract.View {

    /**
     * Set by RegisterPresenterImpl through setPresenter; onResume, resend and code entry rely on
     * it being there.
     */
    RegisterContract.Presenter mPresenter;
    @ViewById(R.id.code_view)
    VerificationCodeView codeView;
    @ViewById(R.id.tv_send)
    TextView sendTv;

    @FragmentArg
    @InstanceState
    String email;

    @FragmentArg
    @InstanceState
    String password;

    private TimeCount time;

    @Click(R.id.register_imgv_back)
    void clickBack() {
        mActivity.finish();
    }

    @Click(R.id.tv_send)
    void clickSend() {
        // The request and the restarted countdown happen only when Constants.isFastClick() returns
        // true.
        if (Constants.isFastClick()) {
            mPresenter.getEmailCode("sign_in", email);
            time.start();
        }
    }

    @AfterViews
    void initViews() {
        // 60000 ms in 1000 ms steps: with 45000 ms left the button reads "45s" followed by the
        // resend text, and it stays unclickable until onFinish.
        time = new TimeCount(60000, 1000);
        time.start();
        codeView.setInputType("1");
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Registration fires only once exactly four characters are entered.
                if (codeView.getInputContent().length() == 4) {
                    mPresenter.registerEmail(email, password, codeView.getInputContent());
                }
            }

            @Override
            public void deleteContent() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // start builds the service the presenter's requests use, so it must run before any
        // request.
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
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getEmailCodeSuccess(CodeResponseModel response) {
        // Only when the server asks for an image check does the flow move to ImageCodeActivity_,
        // passing the email as phone plus the secret key, type "email" and the password, then
        // cancelling the timer and closing this screen; otherwise nothing changes.
        if (response.getData().isImageVerify()) {
            ImageCodeActivity_.intent(this).phone(email).secretKey(response.getData().getSecretKey()).type("email").password(password).start();
            time.cancel();
            mActivity.finish();
        }
    }

    @Override
    public void registerSuccess(TokenResponseModel response) {
        // lastRefresh records the local time of this save in this pattern, stored beside
        // expires_in as secondValue.
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String da = simpleDateFormat.format(date);
        SharePreferenceUtils.saveString(mActivity, "token", response.data.access_token);
        SharePreferenceUtils.saveString(mActivity, "username", response.data.userinfo.name);
        SharePreferenceUtils.saveString(mActivity, "userPhone", response.data.userinfo.mobile);
        SharePreferenceUtils.saveString(mActivity, "headimage", response.data.userinfo.headUrl);
        SharePreferenceUtils.saveString(mActivity, "refresh_token", response.data.refresh_token);
        SharePreferenceUtils.saveString(mActivity, "lastRefresh", da);
        SharePreferenceUtils.saveString(mActivity, "secondValue", response.data.expires_in);
        RongYunUtils.getToken(mActivity);
        // loginState "1" is written after the session fields; then EventPerson is posted and
        // LoginActivity and EmailLoginActivity are closed through their static instances before
        // this screen.
        SharePreferenceUtils.saveString(mActivity, "loginState", "1");
        time.cancel();
        EventBus.getDefault().post(new EventPerson());
        LoginActivity.instance.finish();
        EmailLoginActivity.instance.finish();
        mActivity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from writing to the send button after the fragment is gone.
        time.cancel();
    }

    /**
     * Countdown shown on the send button: each tick disables the button and shows the seconds
     * left, and onFinish enables it again.
     */
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        @Override
        public void onTick(long l) {
            sendTv.setClickable(false);
            sendTv.setText(l / 1000 + "s" + getString(R.string.resend));
        }

        @Override
        public void onFinish() {
            sendTv.setText(getString(R.string.get_code));
            sendTv.setClickable(true);
        }
    }
}
