/*
 * Hosts the company screen for one `companyId` and `shortName`, both passed as intent extras and
 * restored after recreation. After views are bound, it puts a `CompanyFragment` in the frame only
 * if one is not already there, then pairs that fragment with a new `CompanyPresenterImpl`. It
 * listens on `EventBus` from then until `onDestroy`, and each `ClassEvent` reapplies the language
 * to the whole content view. The back press goes to the video player first.
 */
package com.landanex.arcard.view.company;

import android.view.View;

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

@EActivity(R.layout.activity_company)
public class CompanyActivity extends BaseAppCompatActivity {

    @Extra
    @InstanceState
    String companyId ; //研究院id
    @Extra
    @InstanceState
    String shortName ; //研究院简称

    @AfterViews
    void initViews() {
        // Must be matched by the `unregister` in `onDestroy`, or the bus would keep a reference to
        // this finished activity.
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        // After recreation the fragment manager has already restored the fragment, so this lookup
        // keeps a second copy from being added.
        CompanyFragment companyFragment = (CompanyFragment) getSupportFragmentManager().findFragmentById(R.id.company_frame);
        if (companyFragment == null) {

            companyFragment = CompanyFragment_.builder()
                    .companyId(companyId)
                    .shortName(shortName)
                    .build();

            loadRootFragment(R.id.company_frame, companyFragment);
        }
        // A new presenter is created on every `initViews`, including when an existing fragment was
        // found.
        mPresenter = new CompanyPresenterImpl( companyFragment);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    CompanyContract.Presenter mPresenter;

    /**
     * MAIN thread mode delivers the event on the UI thread, which the view update below needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {

        View view = findViewById(android.R.id.content);
        // Reapplies the language to every view under the content root, not just to the fragment.
        ViewUtil.updateViewLanguage(view);
    }

    @Override
    public void onBackPressedSupport() {

        // Normal back handling runs only when `JCVideoPlayer.backPress()` returns false, meaning
        // the player did not take the press.
        if (!JCVideoPlayer.backPress()) {

            super.onBackPressedSupport();
        }
    }
}
