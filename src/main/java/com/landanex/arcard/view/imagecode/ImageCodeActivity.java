/*
 * Hosts the image-code screen by passing phone, secretKey, type and password from its launching
 * intent into an ImageCodeFragment and pairing that fragment with a new ImageCodePresenterImpl. It
 * refreshes the screen's text whenever a ClassEvent arrives on the EventBus. The extras are also
 * saved in instance state so they survive recreation.
 */
package com.landanex.arcard.view.imagecode;

import android.view.WindowManager;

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

@EActivity(R.layout.activity_image_code)
public class ImageCodeActivity extends BaseAppCompatActivity {
    @Extra
    @InstanceState
    String phone;

    @Extra
    @InstanceState
    String secretKey;

    @Extra
    @InstanceState
    String type;// 账号类型

    @Extra
    @InstanceState
    String password;

    ImageCodeContract.Presenter mPresenter;

    @AfterViews
    void initViews(){
        // Registered here and unregistered in onDestroy, so ClassEvent posts stop reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
        StatusColor.setLoginColor(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ImageCodeFragment imageCodeFragment = (ImageCodeFragment)getSupportFragmentManager()
                .findFragmentById(R.id.image_code_frame);

        // After recreation the fragment manager already holds the fragment, so a new one is built
        // and loaded only when none is found; the presenter is still created each time and binds
        // itself to whichever fragment is used.
        if (imageCodeFragment == null) {
            imageCodeFragment = ImageCodeFragment_.builder()
                    .phone(phone).secretKey(secretKey).type(type).password(password).build();
            loadRootFragment(R.id.image_code_frame, imageCodeFragment);
        }
        mPresenter = new ImageCodePresenterImpl(imageCodeFragment);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }
}
