/*
 * Edits one text value kept in shared preferences under "upDuty". initViews loads it into the edit
 * box, puts the cursor at its end and forces the soft keyboard to show. The save button stores
 * changed text and closes the activity. The back button closes at once when the text is empty or
 * unchanged, and otherwise asks first. The presenter is started in onResume and stopped in
 * onPause.
 */
package com.landanex.arcard.view.duty;

import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.SharePreferenceUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_duty)
public class DutyFragment extends BaseFragment implements DutyContract.View {

    /**
     * Set through setPresenter; onResume and onPause call it directly, so it must be assigned
     * before the fragment resumes.
     */
    DutyContract.Presenter mPresenter;

    @ViewById(R.id.duty_et)
    EditText dutyEt;

    /**
     * Value loaded in initViews; both the save path and the back path compare the edit text with
     * it so unchanged input is not written again.
     */
    private String dutyStr;

    @Click({R.id.header_back_img})
    void clickBack(){
        saveDuty();
    }

    @Click(R.id.header_save_img)
    void clickSave(){
        // The save runs only when Constants.isFastClick() returns true; otherwise the tap does
        // nothing and the screen stays open.
        if(Constants.isFastClick()){
            if(dutyEt.getText().toString().equals(dutyStr)){
                mActivity.finish();
            }else{
                // Unlike the back path, an empty text is stored here as well.
                SharePreferenceUtils.saveString(mActivity,"upDuty",dutyEt.getText().toString());
                mActivity.finish();
            }
        }
    }

    @AfterViews
    void initViews() {
        dutyStr = SharePreferenceUtils.getStringValue(mActivity,"upDuty","");
        dutyEt.setText(dutyStr);
        if (!TextUtils.isEmpty(dutyStr)) {
            // Moves the cursor to the end of the loaded text; for "abc" it sits at index 3.
            dutyEt.setSelection(dutyStr.length());
        }
        dutyEt.setFocusable(true);
        dutyEt.setFocusableInTouchMode(true);
        dutyEt.requestFocus();
        // 始终显示软键盘
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
    }

    @Override
    public void setPresenter(DutyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Empty or unchanged text closes without asking. Changed text opens a dialog: its save button
     * stores the text under "upDuty" and its cancel button discards it, and both close the
     * activity.
     */
    public void saveDuty(){
        if(TextUtils.isEmpty(dutyEt.getText().toString())){
            mActivity.finish();
        }else{
            if(dutyEt.getText().toString().equals(dutyStr)){
                mActivity.finish();
            }else{
                DialogUtils.showCustomDialog(mActivity, getString(R.string.dialog_title), getString(R.string.save_yes_no), getString(R.string.save),
                        (dialog, which) -> {
                            SharePreferenceUtils.saveString(mActivity, "upDuty", dutyEt.getText().toString());
                            mActivity.finish();
                        }, getString(R.string.cancel),
                        (dialog, which) -> {
                            mActivity.finish();
                        });
            }
        }
    }
}
