/*
 * Lets the user edit a company name seeded from the "upCompanyName" preference, and keeps a
 * changed name only after the server returns a company id for it. The save button closes at once
 * when the text is unchanged and otherwise calls getCompanyId. That method's OkHttp callback runs
 * off the main thread and uses runOnUiThread to show error dialogs, or to store the id, name and
 * short name before finishing. The back arrow and the hardware back key use one rule: empty or
 * unchanged text closes at once, and any other edit asks whether to keep it.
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
import com.landanex.arcard.javabean.bean.CompanyIdBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CompanyNameActivity extends AppCompatActivity {
    EditText companyEt;
    /**
     * Value loaded once in onCreate; the save and back handlers compare the field against it to
     * decide whether anything was edited.
     */
    private String companyStr;
    /**
     * One client per activity instance; every getCompanyId call is sent through it.
     */
    private OkHttpClient client = new OkHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_name);
        StatusColor.setStatusColor(this);

        companyEt = findViewById(R.id.company_et);
        ImageView imgBack = findViewById(R.id.back_img);

        TextView saveName = findViewById(R.id.save_name);

        companyStr = SharePreferenceUtils.getStringValue(this,"upCompanyName","");
        companyEt.setText(companyStr);
        if(!TextUtils.isEmpty(companyStr)){
            // Puts the cursor after the stored text so typing appends to it instead of inserting
            // at the start.
            companyEt.setSelection(companyStr.length());
        }
        companyEt.setFocusable(true);
        companyEt.setFocusableInTouchMode(true);
        companyEt.requestFocus();
        // Together with the focus request above, opens the soft keyboard as soon as the screen
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        saveName.setOnClickListener(v -> {
            // Example: stored "Acme" and field "Acme" closes with no request; field "Acme Ltd"
            // calls getCompanyId, and the screen closes only if the server answers with errorcode
            // 0.
            if(companyEt.getText().toString().equals(companyStr)){
                finish();
            } else {
                getCompanyId();
            }
        });

        imgBack.setOnClickListener(v -> {
            // An empty field exits without saving or asking, so the stored name stays as it was.
            if(TextUtils.isEmpty(companyEt.getText().toString())){
                finish();
            } else if(companyEt.getText().toString().equals(companyStr)){
                finish();
            } else {
                // Choosing save here writes the typed name locally without calling the server, so
                // "upBindcompanyId" and "upCompanyShortName" keep their old values on this path;
                // cancel discards the edit and also closes.
                DialogUtils.showCustomDialog(this,getString(R.string.dialog_title),
                        getString(R.string.save_yes_no), getString(R.string.save),
                        (dialog, which) -> {
                    SharePreferenceUtils.saveString(CompanyNameActivity.this,"upCompanyName",companyEt.getText().toString());
                    finish();
                }, getString(R.string.cancel), ((dialog, which) -> finish()));
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero makes a held key act once; returning true consumes the key so
        // only these branches or the dialog close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if(TextUtils.isEmpty(companyEt.getText().toString())){
                finish();
            } else if(companyEt.getText().toString().equals(companyStr)){
                finish();
            } else {
                DialogUtils.showCustomDialog(this,getString(R.string.dialog_title),
                        getString(R.string.save_yes_no), getString(R.string.save),
                        (dialog, which) -> {
                            SharePreferenceUtils.saveString(CompanyNameActivity.this,"upCompanyName",companyEt.getText().toString());
                            finish();
                        }, getString(R.string.cancel), ((dialog, which) -> finish()));
            }
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    // Sends the entered company name to the server and stores the returned company id on success
    public void getCompanyId() {

        // The request sends the field's current text as the single form field "name".
        RequestBody formBody = new FormBody.Builder()
                .add("name", companyEt.getText().toString())
                .build();

        // The token header comes from the "token" preference and is an empty string if none was
        // ever stored.
        Request request = new Request.Builder()
                .url("https://www.company-api.example/op/app/v1.0/user/company/companyname")
                .addHeader("token",SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        // enqueue returns immediately; both callbacks run on a background thread, which is why
        // every dialog and finish below goes through runOnUiThread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                // Some IOExceptions carry no message, so toString is used to keep the dialog text
                // from being null.
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                runOnUiThread(()-> DialogUtils.showCustomDialog(CompanyNameActivity.this,getString(R.string.dialog_title),
                        msg, getString(R.string.ok),
                        (dialog, which) -> dialog.dismiss(), "", null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is read here into result and parsed from
                // that string.
                String result = response.body().string();
                // An empty body shows nothing and leaves the screen open for another try.
                if (!TextUtils.isEmpty(result)) {
                    CompanyIdBean bean = (CompanyIdBean) GsonUtils.getClasss(result, CompanyIdBean.class);
                    // A nonzero errorcode shows the server's errormsg and keeps the user on this
                    // screen; zero counts as success.
                    if(bean.errorcode!=0){
                        runOnUiThread(()-> {
                            DialogUtils.showCustomDialog(CompanyNameActivity.this,getString(R.string.dialog_title),
                                    bean.errormsg, getString(R.string.ok),
                                    (dialog, which) -> {
                                dialog.dismiss();
                            }, "", null);
                        });
                    } else {
                        runOnUiThread(()-> {
                            // All three preferences are written before finish; the stored name is
                            // whatever the field holds when the response arrives.
                            SharePreferenceUtils.saveString(CompanyNameActivity.this,"upBindcompanyId",bean.companyId);
                            SharePreferenceUtils.saveString(CompanyNameActivity.this,"upCompanyName",companyEt.getText().toString());
                            SharePreferenceUtils.saveString(CompanyNameActivity.this,"upCompanyShortName",bean.shortname);
                            finish();
                        });
                    }
                    call.cancel();
                }
            }
        });
    }
}
