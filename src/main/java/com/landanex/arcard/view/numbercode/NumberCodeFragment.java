/*
 * Screen where the user types the code sent to the phone passed as an argument. A 60-second resend
 * countdown starts as soon as views are bound. Four typed characters trigger a "mobile" login and
 * the resend button requests a new "sign_in" code. Presenter replies come back through getSuccess,
 * which may redirect to image verification, and loginSuccess, which stores the session and closes
 * the login screens. The presenter runs between onResume and onPause; the timer and pending calls
 * are cancelled in onDestroy.
 */
package com.landanex.arcard.view.numbercode;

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

@EFragment(R.layout.fragment_number_code)
public class NumberCodeFragment extends BaseFragment implements NumberCodeContract.View {
    /**
     * Set through setPresenter when the activity constructs NumberCodePresenterImpl with this
     * fragment.
     */
    NumberCodeContract.Presenter mPresenter;
    @FragmentArg
    @InstanceState
    String phone;
    @ViewById(R.id.code_view)
    VerificationCodeView codeView;
    @ViewById(R.id.tv_send)
    TextView sendTv;
    @ViewById(R.id.tv_number)
    TextView numberTv;
    /**
     * Created in initViews; the click, success and destroy paths cancel or start it and rely on
     * initViews having run.
     */
    private TimeCount time;

    @Click(R.id.image_back)
    void clickBack() {
        mActivity.finish();
    }

    @Click(R.id.tv_send)
    void clickSend() {
        // The code request, countdown restart and phone label all happen only when
        // Constants.isFastClick() returns true.
        if (Constants.isFastClick()) {
            mPresenter.getCode("sign_in", phone);
            time.start();
            numberTv.setVisibility(android.view.View.VISIBLE);
        }
    }

    @AfterViews
    void initViews() {
        // 60000 ms in total with a tick each 1000 ms; the first tick shows about 60s and the
        // button is re-enabled at the end.
        time = new TimeCount(60000, 1000);
        time.start();
        codeView.setInputType("1");
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Login is requested only at exactly four characters, with no WeChat data for a
                // phone login.
                if (codeView.getInputContent().length() == 4) {
                    mPresenter.startLogin("mobile", phone, codeView.getInputContent(), null);
                }
            }

            @Override
            public void deleteContent() {
            }
        });
        numberTv.setText(String.format("%s%s", getString(R.string.send_to), phone));
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() builds the presenter's Service, so code and login requests depend on onResume
        // having run first.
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
    public void setPresenter(NumberCodeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSuccess(CodeResponseModel model) {
        // Acts only when the server asks for image verification. It hands over phone, secret key
        // and type "phone" to the image-code screen, stops the countdown and closes this screen;
        // otherwise the reply is ignored.
        if (model.getData().isImageVerify()) {
            ImageCodeActivity_.intent(this).phone(phone).secretKey(model.getData().getSecretKey()).type("phone").start();
            time.cancel();
            mActivity.finish();
        }
    }

    @Override
    public void loginSuccess(TokenResponseModel responseModel) {
        // The login time is stored as "lastRefresh" in this pattern, next to expires_in stored as
        // "secondValue".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String da = formatter.format(curDate);
        SharePreferenceUtils.saveString(mActivity, "token", responseModel.data.access_token);
        SharePreferenceUtils.saveString(mActivity, "username", responseModel.data.userinfo.name);
        SharePreferenceUtils.saveString(mActivity, "userPhone", responseModel.data.userinfo.mobile);
        SharePreferenceUtils.saveString(mActivity, "headimage", responseModel.data.userinfo.headUrl);
        SharePreferenceUtils.saveString(mActivity, "refresh_token", responseModel.data.refresh_token);
        SharePreferenceUtils.saveString(mActivity, "lastRefresh", da);
        SharePreferenceUtils.saveString(mActivity, "secondValue", responseModel.data.expires_in);
        RongYunUtils.getToken(mActivity);
        SharePreferenceUtils.saveString(mActivity, "loginState", "1");
        time.cancel();
        EventBus.getDefault().post(new EventPerson());
        // Closes the login screen through its static instance as well as this screen.
        LoginActivity.instance.finish();
        mActivity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        time.cancel();
        mPresenter.callCancel();
    }

    private class TimeCount extends CountDownTimer {

        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        @Override
        public void onTick(long millisUntilFinished) {
            sendTv.setClickable(false);
            // Integer division drops the remainder; for example 59400 ms shows "59s" followed by
            // the resend text, and the button stays unclickable while ticking.
            sendTv.setText(millisUntilFinished / 1000 + "s" + getString(R.string.resend));
        }

        @Override
        public void onFinish() {
            sendTv.setText(getString(R.string.get_code));
            sendTv.setClickable(true);
        }
    }
}
