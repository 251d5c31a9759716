/*
 * Lets the user edit a free-text duty stored in the "upDuty" preference, and saves only on this
 * device, with no server call. The value loaded in onCreate is the baseline: the save button
 * writes the field whenever it differs from that value. The back arrow and the hardware back key
 * close at once on empty or unchanged text, and otherwise ask whether to keep the edit.
 */
package com.landanex.arcard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;

public class DutyActivity extends AppCompatActivity {
    private EditText dutyEt;
    /**
     * Baseline read once in onCreate and compared against the field by every handler.
     */
    private String dutyStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty);
        StatusColor.setStatusColor(this);

        dutyEt = findViewById(R.id.duty_et);
        ImageView imgBack = findViewById(R.id.back_img);

        dutyStr = SharePreferenceUtils.getStringValue(this,"upDuty","");
        dutyEt.setText(dutyStr);

        if(!TextUtils.isEmpty(dutyStr)){
            dutyEt.setSelection(dutyStr.length());
        }
        dutyEt.setFocusable(true);
        dutyEt.setFocusableInTouchMode(true);
        dutyEt.requestFocus();
        // With the focus request above, shows the keyboard as soon as the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView saveDuty = findViewById(R.id.save_duty);
        saveDuty.setOnClickListener(v -> {
            // Unlike the back paths, this saves an empty field too. Example: stored "Manager",
            // field cleared, then save writes "", while back would close and keep "Manager".
            if(dutyEt.getText().toString().equals(dutyStr)){
                finish();
            } else {
                SharePreferenceUtils.saveString(DutyActivity.this,"upDuty",dutyEt.getText().toString());
                finish();
            }
        });

        imgBack.setOnClickListener(v -> {
            if(TextUtils.isEmpty(dutyEt.getText().toString())){
                finish();
            } else if(dutyEt.getText().toString().equals(dutyStr)){
                finish();
            } else {
                // Save in the dialog writes the field; cancel drops the edit. Both close the
                // screen.
                DialogUtils.showCustomDialog(this,getString(R.string.dialog_title),
                        getString(R.string.save_yes_no), getString(R.string.save),
                        (dialog, which) -> {
                    SharePreferenceUtils.saveString(DutyActivity.this,"upDuty",dutyEt.getText().toString());
                    finish();
                }, getString(R.string.cancel), ((dialog, which) -> finish()));
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first key-down of back and consumes it, so the screen closes through
        // the same rule as the back arrow rather than the default back action.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if(TextUtils.isEmpty(dutyEt.getText().toString())){
                finish();
            } else if(dutyEt.getText().toString().equals(dutyStr)){
                finish();
            } else {
                DialogUtils.showCustomDialog(this,getString(R.string.dialog_title),
                        getString(R.string.save_yes_no), getString(R.string.save),
                        (dialog, which) -> {
                            SharePreferenceUtils.saveString(DutyActivity.this,"upDuty",dutyEt.getText().toString());
                            finish();
                        }, getString(R.string.cancel), ((dialog, which) -> finish()));
            }
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }
}
