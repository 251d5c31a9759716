/*
 * Edits an email address kept in shared preferences under "upEmail" and checks it with a regular
 * expression before storing it. The value loaded on start is kept in email and decides whether the
 * text has changed. The save button stores valid changed text and closes the screen, or shows an
 * error toast. The back image and the hardware back key share the same logic: leave when the field
 * is empty or unchanged, otherwise ask whether to save.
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
import com.landanex.arcard.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailActivity extends AppCompatActivity {
    private EditText emailEt;
    /**
     * Holds the stored value as loaded. Each exit path compares the untrimmed field text against
     * it.
     */
    private String email ;
    /**
     * Set from the trimmed text, while the stored string is the text as typed.
     */
    private boolean isEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        StatusColor.setStatusColor(this);
        ImageView backImg =(ImageView)findViewById(R.id.back_img);
        emailEt = (EditText)findViewById(R.id.email_et);
        TextView saveMail = (TextView)findViewById(R.id.save_email);
        email = SharePreferenceUtils.getStringValue(this,"upEmail","");
        emailEt.setText(email);
        if(!TextUtils.isEmpty(email)){
            // Puts the cursor after the loaded address, and is skipped when nothing is stored.
            emailEt.setSelection(email.length());
        }
        emailEt.setFocusable(true);
        emailEt.setFocusableInTouchMode(true);
        emailEt.requestFocus();
        // Keeps the soft keyboard open on entry so the focused field can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        saveMail .setOnClickListener(v -> {
            isEmail=isEmail(emailEt.getText().toString().trim());

          // Unchanged text closes the screen without validating. If nothing is stored and the
          // field is empty, this closes too; otherwise empty text fails the check and shows the
          // error toast.
          if(emailEt.getText().toString().equals(email)){
              finish();
          }else {
              if(isEmail){
                  SharePreferenceUtils.saveString(this,"upEmail",emailEt.getText().toString());
                  finish();
              }else {
                  ToastUtils.showShortToast(this,getString(R.string.email_error));
              }
          }

        });
        backImg .setOnClickListener(v->{

            // An empty field leaves without prompting or saving, so a cleared address is never
            // written from the back paths.
            if(TextUtils.isEmpty(emailEt.getText().toString())){

                finish();
            }else{
                isEmail=isEmail(emailEt.getText().toString().trim());
                if(emailEt.getText().toString().equals(email)){
                    finish();
                }else {
                    // The save choice writes and closes only when isEmail passed, and otherwise
                    // shows the error toast without closing. Cancel closes without writing.
                    DialogUtils.showCustomDialog(this ,getString(R.string.dialog_title),getString(R.string.save_yes_no),
                            getString(R.string.save),(dialog, which) -> {
                                if(isEmail){
                                    SharePreferenceUtils.saveString(this,"upEmail",emailEt.getText().toString());
                                    finish();
                                }else {
                                    ToastUtils.showShortToast(this,getString(R.string.email_error));
                                }
                            } ,getString(R.string.cancel), (dialog, which) -> {
                                finish();
                            });
                }

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击回退键会返回keyCode=4
        if(keyCode== KeyEvent. KEYCODE_BACK&& event.getRepeatCount ()==0){

            if(TextUtils.isEmpty(emailEt.getText().toString())){
                finish();
            }else{
                isEmail=isEmail(emailEt.getText().toString().trim());
                if(emailEt.getText().toString().equals(email)){
                    finish();
                }else {
                    DialogUtils.showCustomDialog(this ,getString(R.string.dialog_title),getString(R.string.save_yes_no),
                            getString(R.string.save),(dialog, which) -> {
                                if(isEmail){
                                    SharePreferenceUtils.saveString(this,"upEmail",emailEt.getText().toString());
                                    finish();
                                }else {
                                    ToastUtils.showShortToast(this,getString(R.string.email_error));
                                }
                            } ,getString(R.string.cancel), (dialog, which) -> {
                                finish();
                            });
                }

            }

            // Returning true consumes the key, so the default back handling does not close the
            // screen before the dialog is answered.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);//调用父类onKeyDown(int keyCode,
            // KeyEvent event)方法，
            //处理其他KEY的事件,如：左、上、右、下键等
        }

    }


    /**
     * 邮箱验证的方法
     */
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }


}
