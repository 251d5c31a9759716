/*
 * Screen for binding a phone number or changing it. The "parse" intent extra chooses which: "0"
 * binds, any other value changes. The user enters a number and taps send code, which posts a
 * verification-code request and starts a 60-second countdown that locks that button. The next
 * button then posts the number and code to the bind or change endpoint. Each OkHttp reply arrives
 * on a worker thread, is parsed with GsonUtils, and is handed back through runOnUiThread for
 * dialogs, toasts and preference writes.
 */
package com.landanex.arcard.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.Bean;
import com.landanex.arcard.javabean.bean.UserInfoBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;
import com.landanex.arcard.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ResetPhoneActivity extends AppCompatActivity {
    /**
     * One client is shared by all three requests this screen can send.
     */
    private OkHttpClient client = new OkHttpClient();
    EditText phoneEt;
    private EditText codeEt;
    private TextView sendCodeTv;
    /**
     * Created in onCreate, started by the send-code tap and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone);
        StatusColor.setStatusColor(this);
        ImageView imgBack = (ImageView) findViewById(R.id.back_img);

        imgBack.setOnClickListener(v -> finish());

        TextView titlePhone = (TextView) findViewById(R.id.title_phone);
        // The same "parse" test is repeated in the next button's handler, so the title and the
        // request sent always agree.
        if (getIntent().getStringExtra("parse").equals("0")){
            titlePhone.setText(getString(R.string.bind_phone));
        } else {
            titlePhone.setText(getString(R.string.change_phone));
        }



        // Runs for 60000 ms and ticks about once per 1000 ms, so the button counts down by whole
        // seconds.
        time = new TimeCount(60000, 1000);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        codeEt = (EditText) findViewById(R.id.et_code);
        sendCodeTv = (TextView) findViewById(R.id.send_code);

        // Only emptiness is checked, not the number's format. The countdown starts as soon as the
        // request is queued, without waiting for the reply, so the button locks even if sending
        // fails.
        sendCodeTv.setOnClickListener(v -> {
            if (TextUtils.isEmpty(phoneEt.getText().toString())){
                ToastUtils.showShortToast(ResetPhoneActivity.this,getString(R.string.no_phone));
                return;
            }
            sendCode();
            time.start();
        });

        Button nextBtn = (Button) findViewById(R.id.btn_next);
        // Both the phone and the code must be non-empty before either request is sent.
        nextBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(phoneEt.getText().toString())
                    || TextUtils.isEmpty(codeEt.getText().toString())){
                ToastUtils.showShortToast(ResetPhoneActivity.this,getString(R.string.no_phone_or_code));
                return;
            }
            if (getIntent().getStringExtra("parse").equals("0")){
                bindPhone();
            } else {
                resetPhone();
            }

        });

    }
    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer touch the views after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Posts the phone with a fixed type of "2". A non-zero errorcode shows the server's errormsg
     * in a dialog; otherwise a success toast is shown.
     */
    public void sendCode() {

        RequestBody body = new FormBody.Builder()
                .add("phone",phoneEt.getText().toString())
                .add("type", "2")
                .build();
        Request request = new Request.Builder()
                .url("https://www.cardservice.example/op/app/v1.0/sendcode")
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows nothing; the countdown keeps running, so the user waits
                // out the 60 seconds before retrying.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // This runs on an OkHttp worker thread, and the body can be read only once, so it
                // is kept in result.
                final String result = response.body().string();
                // An empty body skips every message, so the user gets no feedback.
                if (!TextUtils.isEmpty(result)) {
                    final Bean bean = (Bean) GsonUtils.getClasss(result, Bean.class);
                    if (bean.errorcode != 0) {
                        // Dialogs must be created on the main thread, hence the hop back through
                        // runOnUiThread.
                        runOnUiThread(() ->
                                DialogUtils.showCustomDialog(ResetPhoneActivity.this,
                                        getString(R.string.dialog_title),
                                        bean.errormsg,
                                        getString(R.string.ok),
                                        (dialog, which) -> dialog.dismiss(), "", null));

                    } else {
                        runOnUiThread(() -> ToastUtils.showShortToast(ResetPhoneActivity.this,
                                getString(R.string.send_success)));
                    }

                    call.cancel();
                }
            }
        });
    }
    /**
     * Inner class, so its callbacks can update sendCodeTv directly on the activity's views.
     */
    class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            // Re-applied on every tick, so the label cannot be tapped to request another code
            // while the countdown runs.
            sendCodeTv.setClickable(false);
            // Whole seconds from integer division. For example, 45300 ms left gives 45, followed
            // by the resend text.
            sendCodeTv.setText(String.format("%d%s",millisUntilFinished / 1000,getString(R.string.resend)));
        }

        @Override
        public void onFinish() {
            // Once the countdown ends, the original label returns and a new code can be requested.
            sendCodeTv.setText(getString(R.string.send_code));
            sendCodeTv.setClickable(true);
        }
    }

    /**
     * Sends the new number and its code, with the saved token in a "token" header. An empty string
     * is sent if no token is stored. On success the typed number is saved and the screen closes.
     */
    public void resetPhone() {
        RequestBody body = new FormBody.Builder()
                .add("phone",phoneEt.getText().toString())
                .add("verifycode", codeEt.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url("https://www.cardservice.example/op/app/v1.0/user/phone/change")
                .addHeader("token",SharePreferenceUtils.getStringValue(this,
                       "token",""))
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                // As in sendCode, an empty reply produces no dialog or toast.
                if (!TextUtils.isEmpty(result)) {
                    final Bean bean = (Bean) GsonUtils.getClasss(result, Bean.class);
                    // The reply is parsed only into Bean, so only errorcode and errormsg are used
                    // here.
                    if (bean.errorcode != 0) {
                        runOnUiThread(() -> DialogUtils.showCustomDialog(ResetPhoneActivity.this,
                                getString(R.string.dialog_title),
                                bean.errormsg,
                                getString(R.string.ok), (dialog, which) ->
                                        dialog.dismiss(), "", null));

                    } else {
                    runOnUiThread(() -> {
                        ToastUtils.showShortToast(ResetPhoneActivity.this,
                                getString(R.string.bind_success));
                        SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                "telephone",phoneEt.getText().toString());
                        finish();
                    });

                    }
                    call.cancel();
                }
            }
        });
    }
    /**
     * Same request shape as resetPhone but posted to the bind endpoint. The reply is parsed as
     * UserInfoBean so it can carry a full profile.
     */
    public void bindPhone() {

        RequestBody body = new FormBody.Builder()
                .add("phone",phoneEt.getText().toString())
                .add("verifycode", codeEt.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url("https://www.cardservice.example/op/app/v1.0/user/phone/bind")
                .post(body)
                .addHeader("token",SharePreferenceUtils.getStringValue(this,
                        "token",""))
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    final UserInfoBean bean = (UserInfoBean)
                            GsonUtils.getClasss(result, UserInfoBean.class);
                    // A non-empty errormsg means a plain status reply, and errorcode then picks a
                    // dialog or a toast. An empty errormsg goes to the profile branch, whatever
                    // errorcode holds.
                    if (!TextUtils.isEmpty(bean.errormsg)) {
                        if (bean.errorcode != 0) {
                            runOnUiThread(() -> DialogUtils.showCustomDialog(ResetPhoneActivity.this,
                                    getString(R.string.dialog_title),
                                    bean.errormsg, getString(R.string.ok),
                                    (dialog, which) -> dialog.dismiss(), "", null));

                        } else {
                            runOnUiThread(() -> {
                                ToastUtils.showShortToast(ResetPhoneActivity.this,
                                        getString(R.string.bind_success));
                                // Mirrors resetPhone's success path: the typed number is saved
                                // under "telephone" and the screen closes.
                                SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                        "telephone",phoneEt.getText().toString());
                                finish();
                            });

                        }
                    }else {
                        // No message: the response carries the account's profile, store it locally
                        runOnUiThread(() -> {
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "name", bean.userinfo.name);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "duty", bean.userinfo.duty);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "companyname", bean.userinfo.companyname);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "companyshortname", bean.userinfo.companyshortname);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "telephone", bean.userinfo.telephone);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "email", bean.userinfo.mail);
                            // Province and city are joined with a hyphen. For example, province
                            // "P" and city "C" are stored as "P-C", and each is also saved
                            // separately below.
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "address",
                                    bean.userinfo.province + "-" + bean.userinfo.city);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "city", bean.userinfo.city);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "province", bean.userinfo.province);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "birthday", bean.userinfo.birthday);
                            // headimg is treated as a path and prefixed with the service host to
                            // form a full image URL.
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "headerImg", "https://www.cardservice.example" +
                                            bean.userinfo.headimg);
                            // Always written as "0" here, whatever the reply contains.
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "type", "0");
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "sex", bean.userinfo.gender);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "clogo", bean.userinfo.clogo);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "showmail", bean.userinfo.showmail);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "showphone", bean.userinfo.showphone);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "showduty", bean.userinfo.showduty);
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "showcompany", bean.userinfo.showcompany);
                            // Replaces the stored token with the one in the reply, so later
                            // requests that read "token" from preferences send the new value.
                            SharePreferenceUtils.saveString(ResetPhoneActivity.this,
                                    "token", bean.token);
                            ToastUtils.showShortToast(ResetPhoneActivity.this, getString(R.string.bind_success_and_synchronization));
                            finish();
                        });
                    }
                    // Reached only for a non-empty body, after whichever branch above was
                    // scheduled on the main thread.
                    call.cancel();
                }
            }
        });
    }
}
