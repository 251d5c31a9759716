/*
 * Shows the visitors list. initViews places a VisitorFragment in its frame, or reuses a restored
 * one, pairs it with a VisitorPresenterImpl and sets a toolbar titled with the visitor string. The
 * default EventBus subscription lasts from initViews until onDestroy. Each ClassEvent in that time
 * re-applies the language to the views.
 */
package com.landanex.arcard.view.visitor;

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
 * Hosts the visitors list (VisitorFragment) and its presenter.
 */
@EActivity(R.layout.activity_visitor_host)
public class VisitorActivity extends BaseAppCompatActivity {

    VisitorContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        // Balanced by the unregister in onDestroy; leaving it out would keep the destroyed
        // activity subscribed.
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        VisitorFragment fragment = (VisitorFragment) getSupportFragmentManager().findFragmentById(R.id.visitor_frame);
        // On recreation the fragment manager restores the fragment, so a new one is built only
        // when none exists.
        if (fragment == null) {
            fragment = VisitorFragment_.builder().build();
            loadRootFragment(R.id.visitor_frame, fragment);
        }
        mPresenter = new VisitorPresenterImpl(fragment);
        // The title is read from resources each time the views are set up, so a recreated activity
        // shows it in the language then in effect.
        setupToolbarReturn(getString(R.string.visitor));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Any ClassEvent, on the main thread, refreshes the language of the whole content view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent moEvent) {
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);
    }
}
