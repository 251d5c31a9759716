/*
 * Lets the user edit a display name kept in shared preferences under "upName", loading it into the
 * text field on start and writing it back only when it has changed. The Save button stores any
 * changed text and closes. The back icon and the hardware Back key follow the same rules: an empty
 * or unchanged field closes at once, while edited text raises a dialog to save or discard. The
 * field value is always compared against the value loaded in onCreate.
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

public class NameActivity extends AppCompatActivity {

    private EditText nameTv;
    /**
     * Value read from preferences at start; every exit path compares the current text against it
     * to detect an edit.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        StatusColor.setStatusColor(NameActivity.this);

        nameTv = (EditText) findViewById(R.id.name_et);
        ImageView backImg = (ImageView) findViewById(R.id.back_img);
        TextView saveUserName = (TextView) findViewById(R.id.save_userName);

        // Falls back to an empty string when nothing is stored yet.
        name = SharePreferenceUtils.getStringValue(NameActivity.this, "upName", "");
        nameTv.setText(name);
        // Moves the cursor past the last character, e.g. to index 3 for "Ann", so typing continues
        // at the end.
        if (!TextUtils.isEmpty(name)) {
            nameTv.setSelection(name.length());
        }
        nameTv.setFocusable(true);
        nameTv.setFocusableInTouchMode(true);
        nameTv.requestFocus();
        // Keeps the soft keyboard open as long as this window has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Skips the write when nothing changed; unlike the back paths, an emptied field is saved
        // here as an empty string.
        saveUserName.setOnClickListener(view -> {
            if (nameTv.getText().toString().equals(name)) {
                finish();
            } else {
                SharePreferenceUtils.saveString(NameActivity.this, "upName", nameTv.getText().toString());
                finish();
            }
        });

        backImg.setOnClickListener(view -> {
            // Leaving with an empty field never prompts and never writes, so the previously stored
            // name stays.
            if (TextUtils.isEmpty(nameTv.getText().toString())) {
                finish();
            } else {
                if (nameTv.getText().toString().equals(name)) {
                    finish();
                } else {
                    // "Save" stores the current text before closing; "Cancel" closes and drops the
                    // edit.
                    DialogUtils.showCustomDialog(NameActivity.this,
                            getString(R.string.dialog_title),
                            getString(R.string.save_yes_no),
                            getString(R.string.save), (dialog, which) -> {
                                SharePreferenceUtils.saveString(NameActivity.this, "upName", nameTv.getText().toString());
                                finish();
                            }, getString(R.string.cancel), (dialog, which) -> finish());
                }
            }
        });
    }

    /**
     * Repeats the back-icon logic for the hardware Back key. Requiring repeat count 0 means a held
     * key opens one dialog only, and returning true stops the default Back handling from closing
     * the screen behind the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (TextUtils.isEmpty(nameTv.getText().toString())) {
                finish();
            } else {
                if (nameTv.getText().toString().equals(name)) {
                    finish();
                } else {
                    DialogUtils.showCustomDialog(NameActivity.this,
                            getString(R.string.dialog_title),
                            getString(R.string.save_yes_no),
                            getString(R.string.save), (dialog, which) -> {
                                SharePreferenceUtils.saveString(NameActivity.this, "upName", nameTv.getText().toString());
                                finish();
                            }, getString(R.string.cancel), (dialog, which) -> finish());
                }
            }
            return true;
        }
        // Other keys and repeated back events are passed to the superclass.
        return super.onKeyDown(keyCode, event);
    }
}
