/*
 * Shows one company's show products. It registers with the EventBus, colours the status bar, and
 * builds the fragment in product_frame from the company id, show id and show name extras when none
 * exists, then wires a presenter to it. The three extras are also kept in instance state.
 * ClassEvent posts relabel the screen on the main thread.
 */
package com.landanex.arcard.view.product;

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
 * Hosts a company's show products (ProductFragment) and its presenter.
 */
@EActivity(R.layout.activity_product_host)
public class ProductActivity extends BaseAppCompatActivity {

    ProductContract.Presenter mPresenter;

    @Extra
    @InstanceState
    String companyId;

    @Extra
    @InstanceState
    String showId;

    @Extra
    @InstanceState
    String showName;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        ProductFragment fragment = (ProductFragment) getSupportFragmentManager().findFragmentById(R.id.product_frame);
        // On recreation the fragment manager restores the fragment, so a new one is built only
        // when none exists.
        if (fragment == null) {
            // The extras reach the fragment only when it is first built. A restored fragment keeps
            // the arguments it had before.
            fragment = ProductFragment_.builder().companyId(companyId).showId(showId).showName(showName).build();
            loadRootFragment(R.id.product_frame, fragment);
        }
        // Recreated on each setup around the current fragment.
        mPresenter = new ProductPresenterImpl(fragment);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent moEvent) {
        View view = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(view);
    }
}
