package com.landanex.arcard.view.about;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ViewUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The about screen: the app's name and version. There is no fragment, so the activity itself is
 * the view of the about presenter.
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseAppCompatActivity implements AboutContract.View {

    AboutContract.Presenter mPresenter;

    @ViewById(R.id.tv_version)
    TextView versionTv;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        mPresenter = new AboutPresenterImpl(this);
        setupToolbarReturn(getString(R.string.about));
        versionTv.setText(getString(R.string.version, getVersionName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public void setPresenter(AboutContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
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
