/*
 * Fragment that shows the bound phone number and opens the reset-phone screen on a button tap. It
 * forwards its resume and pause to the presenter that AccountActivity attaches through
 * setPresenter.
 */
package com.landanex.arcard.view.account;

import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.view.resetphone.ResetPhoneActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_account)
public class AccountFragment extends BaseFragment implements AccountContract.View {

    AccountContract.Presenter mPresenter;
    @ViewById(R.id.phone_tv)
    TextView phoneTv;
    @FragmentArg
    @InstanceState
    String phoneStr;

    @AfterViews
    void initViews() {
        // With phoneStr "123" the label reads as the phone_num string followed by (123).
        phoneTv.setText(String.format("%s(%s)", getString(R.string.phone_num), phoneStr));
    }

    @Click(R.id.reset_phone_btn)
    void clickReset() {
        // The reset screen opens only when Constants.isFastClick returns true.
        if (Constants.isFastClick()) {
            ResetPhoneActivity_.intent(this).start();
        }
    }


    @Override
    public void onResume() {
        // mPresenter must already be set here, or these calls throw NullPointerException; onPause
        // undoes both in the same order.
        super.onResume();
        mPresenter.start();
        mPresenter.startReceiveDataEvent();  //注册普通事件
    }


    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();  //注销普通事件
    }



    @Override
    public void setPresenter(AccountContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
