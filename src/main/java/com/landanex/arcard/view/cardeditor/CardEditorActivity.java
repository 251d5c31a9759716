/*
 * Hosts the card editor fragment for the userId extra and pairs it with a presenter. Both the back
 * icon and the hardware back key hand control to the fragment's saveInfo instead of closing the
 * screen directly.
 */
package com.landanex.arcard.view.cardeditor;

import android.view.KeyEvent;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseAppCompatActivity;
import com.landanex.arcard.util.StatusColor;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;

@EActivity(R.layout.activity_card_editor)
public class CardEditorActivity extends BaseAppCompatActivity {
    /**
     * Uses the fragment field assigned in initViews, so it depends on view setup having run.
     */
    @Click(R.id.iv_back)
    void clickBack(){
        fragment.saveInfo();
    }

    @InstanceState
    @Extra
    String userId;

    CardEditorContract.Presenter mPresenter;
    private CardEditorFragment
            fragment;

    @AfterViews
    void initViews() {
        StatusColor.setStatusColor(this);
        //添加Frame


         fragment = (CardEditorFragment) getSupportFragmentManager().findFragmentById(R.id.frame_card_editor);
        // A new fragment carrying the userId is built only when none was restored into the frame.
        if(fragment == null){
            fragment = CardEditorFragment_.builder().userId(userId).build();
            loadRootFragment(R.id.frame_card_editor,fragment);
        }

        //创建Presenter
        mPresenter = new CardEditorPresenterImpl(fragment);
    }


    /**
     * The back key is consumed and calls saveInfo; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Returning true skips the default back handling, which would otherwise finish the
            // activity.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 点击返回按钮的操作
            fragment.saveInfo();
            return true;
            }
            return super.onKeyDown(keyCode, event);
    }


}
