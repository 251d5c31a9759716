/*
 * Lets the user change the bound phone number: they type a number, request a "bind_mobile" code,
 * type the code and tap next to send a "mobile" bind. Both steps check for empty fields and run
 * only when Constants.isFastClick() returns true. On a successful bind the new number is saved as
 * userPhone and the screen closes; onDestroy cancels pending requests and the countdown.
 */
package com.landanex.arcard.view.resetphone;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.util.AppTextView;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reset_phone)
public class ResetPhoneFragment extends BaseFragment implements ResetPhoneContract.View {
    ResetPhoneContract.Presenter mPresenter;

    @ViewById(R.id.title_phone)
    AppTextView titlePhone;
    @ViewById(R.id.et_phone)
    EditText phoneEt;
    @ViewById(R.id.et_code)
    EditText codeEt;
    @ViewById(R.id.send_code)
    AppTextView sendCodeTv;
    private TimeCount time;

    @Click(R.id.reset_phone_imgv_back)
    void clickBack() {
        mActivity.finish();
    }

    @Click(R.id.reset_phone_next)
    void clickNext() {
        if (Constants.isFastClick()) {
            // Both fields must be non-empty; otherwise a toast asks for them and nothing is sent.
            if (!TextUtils.isEmpty(phoneEt.getText().toString()) && !TextUtils.isEmpty(codeEt.getText().toString())) {
                mPresenter.bind("mobile", phoneEt.getText().toString(), codeEt.getText().toString());
            } else {
                ToastUtils.showShortToast(mActivity, getString(R.string.empty_phone_code));
            }
        }
    }

    @Click(R.id.send_code)
    void clickSend() {
        if (Constants.isFastClick()) {
            if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                ToastUtils.showShortToast(mActivity, getString(R.string.empty_phone));
            } else {
                mPresenter.getCode("bind_mobile", phoneEt.getText().toString());
                // The countdown starts only after a code is requested, not when the views are
                // built.
                time.start();
            }
        }
    }

    @AfterViews
    void initViews() {
        time = new TimeCount(60000, 1000);
        titlePhone.setText(getString(R.string.change_phone));
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the pending calls keeps their success handlers from running after the
        // fragment is gone; time is null-checked in case initViews never ran.
        mPresenter.callCancel();
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public void setPresenter(ResetPhoneContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onSuccess(CodeResponseModel response) {

    }

    @Override
    public void bindSuccess(TokenResponseModel response) {
        // Stores the returned mobile under userPhone, the same key registration writes, before
        // closing the screen.
        ToastUtils.showShortToast(mActivity, getString(R.string.toast_bind));
        SharePreferenceUtils.saveString(mActivity, "userPhone", response.data.userinfo.mobile);
        mActivity.finish();
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint({"DefaultLocale", "SetTextI18n"})
        @Override
        public void onTick(long l) {
            // Ticks touch the button only when sendCodeTv is set; with 30000 ms left it shows
            // "30s" followed by the resend text and is unclickable.
            if (sendCodeTv != null) {
                sendCodeTv.setClickable(false);
                sendCodeTv.setText(l / 1000 + "s" + getString(R.string.resend));
            }
        }

        @Override
        public void onFinish() {
            sendCodeTv.setText(getString(R.string.send_code));
            sendCodeTv.setClickable(true);
        }
    }
}
