/*
 * Shows the settings screen, handing the phone number it was started with to a new
 * SettingFragment. A SettingPresenterImpl is built around that fragment. The activity is
 * subscribed to the default EventBus from initViews until onDestroy. Every ClassEvent reapplies
 * the language to its views.
 */
package com.landanex.arcard.view.setting;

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

/**
 * Hosts the settings screen (SettingFragment) and its presenter.
 */
@EActivity(R.layout.activity_setting_host)
public class SettingActivity extends BaseAppCompatActivity {

    SettingContract.Presenter mPresenter;

    /**
     * Read from the starting intent's extras and also saved in the instance state, so it is still
     * set after the activity is recreated; it may be null if the intent carried none.
     */
    @Extra
    @InstanceState
    String phoneStr;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        SettingFragment fragment = (SettingFragment) getSupportFragmentManager().findFragmentById(R.id.setting_frame);
        // On recreation the fragment manager restores the fragment, so a new one is built only
        // when none exists.
        if (fragment == null) {
            // phoneStr reaches the fragment only when a new one is built here; a restored fragment
            // keeps whatever it was built with before.
            fragment = SettingFragment_.builder().phoneStr(phoneStr).build();
            loadRootFragment(R.id.setting_frame, fragment);
        }
        mPresenter = new SettingPresenterImpl(fragment);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread and ignores the event's contents; the refresh covers everything
     * under android.R.id.content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent moEvent) {
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);
    }
}
