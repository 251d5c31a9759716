/*
 * Sets up the favourites screen. It registers with the EventBus, colours the status bar, places
 * the fragment in collection_frame if none is there, and builds a presenter around it. No toolbar
 * title is set in this class. ClassEvent posts relabel the screen on the main thread.
 */
package com.landanex.arcard.view.collection;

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
 * Hosts the favourite products screen (CollectionFragment) and its presenter.
 */
@EActivity(R.layout.activity_collection_host)
public class CollectionActivity extends BaseAppCompatActivity {

    CollectionContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        // Balanced by the unregister in onDestroy. EventBus throws if the same object registers
        // twice.
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        CollectionFragment fragment = (CollectionFragment) getSupportFragmentManager().findFragmentById(R.id.collection_frame);
        // On recreation the fragment manager restores the fragment, so a new one is built only
        // when none exists.
        if (fragment == null) {
            fragment = CollectionFragment_.builder().build();
            loadRootFragment(R.id.collection_frame, fragment);
        }
        // Created each time views are set up, with the fragment as its view.
        mPresenter = new CollectionPresenterImpl(fragment);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent moEvent) {
        // Passes the whole content root so the relabelling covers the visible layout.
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);
    }
}
