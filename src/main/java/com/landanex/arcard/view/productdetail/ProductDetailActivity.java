/*
 * Shows one product's detail screen by hosting ProductDetailFragment and pairing it with a
 * ProductDetailPresenterImpl. Once views are ready it subscribes to EventBus, reuses the fragment
 * already in the frame or builds one from the id and click extras, then creates the presenter,
 * which attaches itself to that fragment. Back presses go to the video player first, and a
 * ClassEvent refreshes the language of the content view on the main thread.
 */
package com.landanex.arcard.view.productdetail;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ViewUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_product_detail)
public class ProductDetailActivity extends BaseAppCompatActivity {
    /**
     * Read from the launching Intent and kept across recreation; only passed on when a new
     * fragment is built.
     */
    @Extra
    @InstanceState
    String id;
    @Extra
    @InstanceState
    String click;
    ProductDetailContract.Presenter mPresenter;
    private ProductDetailFragment fragment;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);   // 注册eventbus
        // 状态栏颜色
        StatusColor.setStatusColor(this);
        // 找到Fragment
        fragment = (ProductDetailFragment) getSupportFragmentManager().findFragmentById(R.id.frame_product_detail);
        // After recreation the fragment manager has already restored the fragment, so building
        // another here would add a duplicate.
        if(null == fragment){
            fragment = ProductDetailFragment_.builder()
                    .id(id)
                    .click(click)
                    .build();
            loadRootFragment(R.id.frame_product_detail, fragment);
        }
        // 创建present关联fragment
        mPresenter = new ProductDetailPresenterImpl(
                fragment
        );
    }

    @Override
    public void onBackPressedSupport() {
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }

}
