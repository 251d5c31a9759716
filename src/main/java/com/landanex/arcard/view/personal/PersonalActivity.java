/*
 * Hosts the personal detail screen: it sets the status bar colour and a back toolbar, puts a
 * PersonalFragment for the passed userId in the frame, and wires a PersonalPresenterImpl to that
 * fragment. It stays registered on the default EventBus from view setup until onDestroy, so it can
 * relabel its views when a ClassEvent arrives.
 */
package com.landanex.arcard.view.personal;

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

@EActivity(R.layout.activity_personal)
public class PersonalActivity extends BaseAppCompatActivity {

    PersonalContract.Presenter mPresenter;

    /**
     * Filled from the launching intent and kept as instance state, so it survives recreation and
     * is still there to build a new fragment.
     */
    @Extra
    @InstanceState
    String userId;

    @AfterViews
    void initViews(){
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        // After recreation the fragment manager may already hold the fragment, so it is reused; a
        // new one is built with userId only when the frame is empty.
        PersonalFragment personalFragment = (PersonalFragment) getSupportFragmentManager().
                findFragmentById(R.id.personal_frame);
        if (personalFragment == null){
            personalFragment = PersonalFragment_.builder().userId(userId).build();
            loadRootFragment(R.id.personal_frame,personalFragment);
        }
        // A presenter is built on every view setup, including for a reused fragment.
        mPresenter = new PersonalPresenterImpl(personalFragment);
        setupToolbarReturn(getString(R.string.detail_personal));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views; it walks the content root and reapplies
     * the language.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }
}
