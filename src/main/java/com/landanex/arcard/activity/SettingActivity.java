/*
 * Settings screen that sends taps on its rows to the account, language and about screens, clears
 * the app cache in place, and signs the user out through a server call. onCreate binds every row
 * to the shared onClick switch and fills the cache label once. logout posts an empty form carrying
 * the stored token; its callback runs on OkHttp's background thread and moves to the UI thread to
 * show a dialog or run OkUtils.logout. The back arrow and the first back-key press both set result
 * code 100 before the screen closes.
 */
package com.landanex.arcard.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.Bean;
import com.landanex.arcard.utils.CleanCacheUtil;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.OkUtils;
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

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows the cache size with an "M" suffix; onCreate writes it and the clear-cache action
     * overwrites it.
     */
    private TextView casheTv;
    /**
     * One client per activity instance; logout enqueues its call on it.
     */
    private OkHttpClient client = new OkHttpClient();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusColor.setStatusColor(this);

        ImageView imgback = (ImageView) findViewById(R.id.back_img);
        // Returns 100 to the launching activity before closing, the same result onKeyDown sets for
        // the hardware back key.
        imgback.setOnClickListener((View view) -> {
            setResult(100);
            finish();
        });

        casheTv = (TextView) findViewById(R.id.cashe_tv);
        LinearLayout casheLayout = (LinearLayout) findViewById(R.id.layout_cashe);
        LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.layout_about);
        LinearLayout languageLayout = (LinearLayout) findViewById(R.id.layout_language);
        LinearLayout numberLayout = (LinearLayout)findViewById(R.id.number_layout);
        Button logoutBtn = (Button)findViewById(R.id.btn_logout);

        numberLayout.setOnClickListener(this);
        casheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        // If reading the cache size throws, the label keeps the layout's own text and the screen
        // still opens.
        try {
            casheTv.setText(CleanCacheUtil.getTotalCacheSize(this) + "M");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        // All five listeners registered in onCreate have a case here.
        switch (v.getId()) {
            case R.id.number_layout:
                Intent intent = new Intent(this,AccountActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_language:
                intent = new Intent(this, LanguageActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cashe:
                CleanCacheUtil.clearAllCache(this);
                // The label is set to zero directly rather than measuring the cache again after
                // clearing.
                casheTv.setText("0.00M");
                ToastUtils.showShortToast(this,getString(R.string.clean_cache_success));
                break;
            case R.id.layout_about:
                Intent intentAbout = new Intent(this, AboutActivity.class);
                startActivity(intentAbout);
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    public void logout() {
        // An empty form body still makes this a POST. The token header identifies the user and
        // falls back to an empty string when no token is stored.
        RequestBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url("https://www.service.example/op/app/v1.0/user/logout")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", "")).post(body).build();
        Call call = client.newCall(request);
        // Both callbacks run on an OkHttp worker thread, so each UI change below goes through
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the call is cancelled and the error is shown in a dialog; the user
                // stays logged in.
                call.cancel();
                // Some exceptions carry no message, so the exception's toString is shown instead
                // of null.
                String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                runOnUiThread(() -> {
                    DialogUtils.showCustomDialog(SettingActivity.this, getString(R.string.dialog_title), msg, getString(R.string.ok),
                            (DialogInterface dialog, int which) -> dialog.dismiss(),
                            "", null);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // An empty body ends the callback with no dialog and no logout, and the screen
                // stays as it was.
                if (!TextUtils.isEmpty(result)) {
                    Bean bean = (Bean) GsonUtils.getClasss(result, Bean.class);
                    // A nonzero errorcode shows the server's errormsg and leaves the local login
                    // state alone; zero hands off to OkUtils.logout.
                    if (bean.errorcode != 0) {
                        runOnUiThread(() -> {
                            DialogUtils.showCustomDialog(SettingActivity.this, getString(R.string.dialog_title), bean.errormsg, getString(R.string.ok),
                                    (DialogInterface dialog, int which) -> dialog.dismiss(),
                                    "", null);
                        });
                    } else {
                        runOnUiThread(() -> {
                            OkUtils.logout(SettingActivity.this);
                        });
                    }
                    //关闭流连接
                    call.cancel();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press. The key still goes on to
        // super.onKeyDown, so normal back handling continues with result 100 already set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(100);
        }
        return super.onKeyDown(keyCode, event);
    }

}
