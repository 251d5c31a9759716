package com.landanex.arcard.view.emailogin;

import android.view.View;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ViewUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the e-mail login screen (EmailLoginFragment) and its presenter.
 */
@EActivity(R.layout.activity_email_login)
public class EmailLoginActivity extends BaseAppCompatActivity {

    /**
     * The latest instance; screens later in the login flow finish it once the user is in.
     */
    public static EmailLoginActivity instance;

    EmailLoginContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        instance = this;
        EventBus.getDefault().register(this);
        StatusColor.setLoginColor(this);
        EmailLoginFragment fragment = (EmailLoginFragment) getSupportFragmentManager().findFragmentById(R.id.email_login_frame);
        // On recreation the fragment manager restores the fragment, so a new one is built only
        // when none exists.
        if (fragment == null) {
            fragment = EmailLoginFragment_.builder().build();
            loadRootFragment(R.id.email_login_frame, fragment);
        }
        mPresenter = new EmailLoginPresenterImpl(fragment);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Relabels every view under the content root after a language change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent moEvent) {
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);
    }
}
