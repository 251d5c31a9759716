/*
 * Hosts the add-contact screen around a single AddUserFragment. On view setup it registers on the
 * EventBus, tints the status bar, and finds or creates the fragment in add_user_frame with the
 * code, file and OCR data it was started with. It then builds the presenter from that fragment.
 * Both the on-screen back button and the hardware back key go to the fragment's saveInfo(), which
 * either finishes or asks whether to save. When code is "1", that call waits one second on a
 * background thread first. A ClassEvent refreshes the language of the whole content view.
 */
package com.landanex.arcard.view.adduser;

import android.view.KeyEvent;
import android.view.View;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.data.models.OCRModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ViewUtil;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_add_user)
public class AddUserActivity extends BaseAppCompatActivity {

    AddUserContract.Presenter mPresenter;

    /**
     * code must be non-null, because both back paths call equals on it; the value "1" delays
     * saveInfo() by one second.
     */
    @InstanceState
    @Extra
    String code;

    @InstanceState
    @Extra
    OCRModel ocrInfo;

    @InstanceState
    @Extra
    File file;

    @Click(R.id.btn_back)
    void clickBack() {
        if (code.equals("1")) {
            // The one-second wait runs on a plain thread so the UI thread is not blocked.
            // saveInfo() is posted back with runOnUiThread because it reads views and shows
            // dialogs.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    runOnUiThread(() -> fragment.saveInfo());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            fragment.saveInfo();
        }
    }

    private AddUserFragment fragment;

    @AfterViews
    void initViews() {
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        // After a recreation, the fragment manager already holds the fragment, so it is reused
        // instead of adding a second copy. It then keeps the values from its own saved state
        // rather than from the builder.
        fragment = (AddUserFragment) getSupportFragmentManager().findFragmentById(R.id.add_user_frame);
        if (fragment == null) {
            fragment = AddUserFragment_.builder()
                    .code(code)
                    .file(file)
                    .ocrInfo(ocrInfo)
                    .build();
            loadRootFragment(R.id.add_user_frame, fragment);
        }
        // The presenter is built after the fragment reference is settled, so it always wraps the
        // fragment that is actually on screen.
        mPresenter = new AddUserPresenterImpl(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so a destroyed activity no longer receives
        // ClassEvent posts.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        View viewById = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(viewById);
    }

    /**
     * Consumes the back key, which goes through saveInfo() instead of finishing directly. Other
     * keys reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (code.equals("1")) {
                new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                        runOnUiThread(() -> fragment.saveInfo());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();
            } else {
                fragment.saveInfo();
            }
            // Returning true stops default back handling, so the activity only closes through
            // saveInfo() or the fragment's later callbacks.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
