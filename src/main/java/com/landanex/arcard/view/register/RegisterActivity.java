/*
 * Shows the email registration screen: it places a RegisterFragment built from the email and
 * password extras into its frame and pairs it with a RegisterPresenterImpl, whose constructor
 * hands itself to the fragment. While alive it listens on the default EventBus and refreshes the
 * visible texts on each ClassEvent.
 */
package com.landanex.arcard.view.register;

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

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseAppCompatActivity {
    RegisterContract.Presenter mPresenter;

    @Extra
    @InstanceState
    String email;

    @Extra
    @InstanceState
    String password;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);
        StatusColor.setLoginColor(this);

        // After recreation the fragment manager has already restored the fragment, so a new one is
        // built and loaded only when none is found.
        RegisterFragment RegisterFragment = (RegisterFragment)
                getSupportFragmentManager().findFragmentById(R.id.frame_register);

        if (RegisterFragment == null) {
            RegisterFragment = RegisterFragment_.builder().email(email).password(password).build();
            loadRootFragment(R.id.frame_register, RegisterFragment);
        }

        // Runs on every pass, so a restored fragment also gets a presenter.
        mPresenter = new RegisterPresenterImpl(RegisterFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event){
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }
}
