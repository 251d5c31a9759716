/*
 * Sets up the profile editor. It registers with the EventBus, colours the status bar, places the
 * fragment in editor_frame when absent, attaches a presenter, and sets a back toolbar titled with
 * the editor string. The type extra comes from the launching intent and is saved with the instance
 * state, so it survives recreation. ClassEvent posts relabel the screen.
 */
package com.landanex.arcard.view.editor;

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
 * Hosts the profile editor (EditorFragment) and its presenter. The caller passes type "0".
 */
@EActivity(R.layout.activity_editor_host)
public class EditorActivity extends BaseAppCompatActivity {

    EditorContract.Presenter mPresenter;

    @Extra
    @InstanceState
    String type;

    @AfterViews
    void initViews() {
        // Balanced by the unregister in onDestroy so the bus stops delivering to a finished
        // activity.
        EventBus.getDefault().register(this);
        StatusColor.setStatusColor(this);
        EditorFragment fragment = (EditorFragment) getSupportFragmentManager().findFragmentById(R.id.editor_frame);
        // On recreation the fragment manager restores the fragment, so a new one is built only
        // when none exists.
        if (fragment == null) {
            fragment = EditorFragment_.builder().build();
            loadRootFragment(R.id.editor_frame, fragment);
        }
        // A fresh presenter is wired to whichever fragment is now in editor_frame.
        mPresenter = new EditorPresenterImpl(fragment);
        setupToolbarReturn(getString(R.string.editor));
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
