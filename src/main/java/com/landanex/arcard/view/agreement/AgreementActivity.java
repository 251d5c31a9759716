/*
 * Hosts a single agreement screen. It reads the code extra, places an AgreementFragment built with
 * the same code into the frame, pairs that fragment with a presenter and picks the toolbar title.
 * It stays registered on the default EventBus from view setup until destruction, so
 * language-change events can refresh the visible text.
 */
package com.landanex.arcard.view.agreement;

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

@EActivity(R.layout.activity_agreement)
public class AgreementActivity extends BaseAppCompatActivity {

    /**
     * Comes from the launching intent and is kept across recreation; "0" selects the service title
     * here and the Service pages in the fragment, and any other value selects the agreement title
     * and the Privacy pages.
     */
    @InstanceState
    @Extra
    String code;

    AgreementContract.Presenter mPresenter;

    @AfterViews
    void initViews() {
        //注册EventBus
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);

        //添加Frame
        AgreementFragment fragment = (AgreementFragment) getSupportFragmentManager().findFragmentById(R.id.agreement_frame);
        // On recreation the fragment manager already holds the old fragment, so a new one is built
        // and loaded only the first time; in both cases a new presenter is then attached to
        // whichever fragment is in the frame.
        if (fragment == null) {
            fragment = AgreementFragment_.builder().code(code).build();
            loadRootFragment(R.id.agreement_frame, fragment);
        }
        //创建Presenter
        mPresenter = new AgreementPresenterImpl(fragment);

        if (code.equals("0")) {
            setupToolbarReturn(getString(R.string.service));
        } else {
            setupToolbarReturn(getString(R.string.agreement));
        }
    }

    @Override
    public void onDestroy() {
        // This matches the register call in initViews; without it the default bus would keep this
        // destroyed activity as a subscriber.
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views; each posted ClassEvent passes the root
     * content view to ViewUtil.updateViewLanguage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }
}
