/*
 * Hosts the phone-code fragment for the phone number passed as an extra and pairs it with a new
 * NumberCodePresenterImpl. Between initViews and onDestroy it is registered on EventBus, and on
 * each ClassEvent it re-applies the language to its content view.
 */
package com.landanex.arcard.view.numbercode;

import android.view.View;
import android.view.WindowManager;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ViewUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_number_code)
public class NumberCodeActivity extends BaseAppCompatActivity {
    @Extra
    @InstanceState
    String phone;
    NumberCodeContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);
        StatusColor.setLoginColor(this);
        // Keeps the soft keyboard shown so the code can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        NumberCodeFragment numberCodeFragment = (NumberCodeFragment) getSupportFragmentManager().findFragmentById(R.id.number_code_frame);
        // After recreation the fragment manager already holds the fragment, so only a missing one
        // is built with the phone and loaded. The presenter is created every time and binds
        // through the fragment's setPresenter.
        if (numberCodeFragment == null) {
            numberCodeFragment = NumberCodeFragment_.builder().phone(phone).build();
            loadRootFragment(R.id.number_code_frame, numberCodeFragment);
        }
        mPresenter = new NumberCodePresenterImpl(numberCodeFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);
    }
}
