/*
 * Screen that hosts AccountFragment in account_frame, handing it the phone number extra, and binds
 * a new AccountPresenterImpl to that fragment. It also listens on the default EventBus and
 * relabels its views when a ClassEvent arrives; registration happens during view setup and is
 * undone in onDestroy.
 */
package com.landanex.arcard.view.account;

import android.view.View;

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

@EActivity(R.layout.activity_account)
public class AccountActivity extends BaseAppCompatActivity {

    AccountContract.Presenter mPresenter;

    /**
     * Read from the launching intent and kept across recreation through saved state.
     */
    @Extra
    @InstanceState
    String phoneStr;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        AccountFragment accountFragment = (AccountFragment) getSupportFragmentManager().findFragmentById(R.id.account_frame);
        // After recreation the fragment manager already holds the restored fragment, so a second
        // copy is built and added only when none is found.
        if (accountFragment == null) {
            accountFragment = AccountFragment_.builder().phoneStr(phoneStr).build();
            loadRootFragment(R.id.account_frame, accountFragment);
        }
        mPresenter = new AccountPresenterImpl(accountFragment);
        setupToolbarReturn(getString(R.string.bind));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)   //在ui线程执行
    public void onStringEvent(ClassEvent moEvent) {
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);

    }


}
