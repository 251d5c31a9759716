/*
 * Collects a contact's name, phone, email, company, department and job title in a form and posts
 * them to the server as a new user record. The intent's "code" extra decides how the form starts.
 * "1" uploads the image file named by the "ocr" extra for recognition and fills the fields from
 * the reply. "2" fills them from JSON already passed in the "ocrInfo" extra, and any other value
 * leaves the form blank. While recognition runs, a full-screen progress dialog held in mDialog is
 * shown; either the network callback or a handler message ten seconds later dismisses it, and the
 * callbacks post field updates and toasts to the main thread with runOnUiThread.
 */
package com.landanex.arcard.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.javabean.bean.DynamicBean;
import com.landanex.arcard.javabean.bean.ocrinfo.OCRInfoBean;
import com.landanex.arcard.utils.DialogUtils;
import com.landanex.arcard.utils.GsonUtils;
import com.landanex.arcard.utils.ImageUtils;
import com.landanex.arcard.utils.OkUtils;
import com.landanex.arcard.utils.SharePreferenceUtils;
import com.landanex.arcard.utils.StatusColor;
import com.landanex.arcard.utils.StringUtils;
import com.landanex.arcard.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AddUserActivity extends AppCompatActivity {
    /**
     * Form inputs. nameEt and phoneEt must be non-empty before addUser runs, and all six inputs
     * are sent as form parameters.
     */
    EditText nameEt;
    EditText phoneEt;
    EditText mailEt;
    EditText companyNameEt;
    private EditText departmentEt;
    EditText dutyEt;
    /**
     * Progress dialog for recognition. It is null until showRoundProcessDialog creates it, which
     * happens only on the "1" path.
     */
    Dialog mDialog;
    /**
     * The only message value this handler checks for. It is never reassigned here, so it acts as a
     * constant.
     */
    private static int MSG_DISMISS_DIALOG = 0;
    /**
     * Handles the ten-second timeout. If the progress dialog is still showing, recognition has not
     * answered yet, so the handler dismisses the dialog and shows the failure toast. If a network
     * callback has already dismissed it, isShowing is false and the message does nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    Toast.makeText(AddUserActivity.this, getString(R.string.ocr_distinguish_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        StatusColor.setStatusColor(this);

        ImageView imgBack = (ImageView) findViewById(R.id.back_img);
        imgBack.setOnClickListener(v -> finish());
        nameEt = (EditText) findViewById(R.id.et_name);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        mailEt = (EditText) findViewById(R.id.et_mail);
        companyNameEt = (EditText) findViewById(R.id.et_companyName);
        departmentEt = (EditText) findViewById(R.id.et_department);
        dutyEt = (EditText) findViewById(R.id.et_duty);
        Button addBtn = (Button) findViewById(R.id.btn_add);

        // The isEmpty check runs first so that equals is never called on a missing "code" extra.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("code")) && getIntent().getStringExtra("code").equals("1")) {

            // The "ocr" extra is a file path. The image is loaded from it and passed through
            // ImageUtils.compressBitmap before upload.
            Uri uri = Uri.fromFile(new File(getIntent().getStringExtra("ocr")));
            Bitmap bitmap = ImageUtils.getBitmapFromUri(uri);

            bitmap = ImageUtils.compressBitmap(bitmap);

            // The request is enqueued and returns at once, so the dialog below is shown while the
            // upload is in flight.
            getOCRInfoBitmap(bitmap);

            showRoundProcessDialog(AddUserActivity.this, R.layout.loading_process_dialog_anim);

            // Give up waiting for the OCR result after 10 seconds
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 10000);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("code")) && getIntent().getStringExtra("code").equals("2")) {
            Gson gson = new Gson();
            // Here the recognition result comes as JSON from the caller instead of from the
            // network, and it is mapped into the same fields that getOCRInfoBitmap fills.
            OCRInfoBean bean = gson.fromJson(getIntent().getStringExtra("ocrInfo"), OCRInfoBean.class);
            // Each loop overwrites the field on every pass, so only the last entry stays. For
            // example, with two names [A, B] the field ends up as B.
            if (bean.formatted_name != null && bean.formatted_name.size() > 0) {
                for (int i = 0; i < bean.formatted_name.size(); i++) {
                    nameEt.setText(bean.formatted_name.get(i).item);
                }
            }
            if (bean.telephone != null && bean.telephone.size() > 0) {
                for (int i = 0; i < bean.telephone.size(); i++) {
                    phoneEt.setText(bean.telephone.get(i).item.number);
                }
            }
            if (bean.email != null && bean.email.size() > 0) {
                for (int i = 0; i < bean.email.size(); i++) {
                    mailEt.setText(bean.email.get(i).item);
                }
            }
            // Unlike the other lists, organization is only checked for null. An empty list simply
            // skips the loop.
            if (bean.organization != null) {
                for (int i = 0; i < bean.organization.size(); i++) {
                    companyNameEt.setText(bean.organization.get(i).item.name);
                }
            }
            if (bean.title != null && bean.title.size() > 0) {
                for (int i = 0; i < bean.title.size(); i++) {
                    dutyEt.setText(bean.title.get(i).item);
                }
            }

        }

        // Name and phone are the only required fields. The first empty one is reported in a toast
        // and nothing is sent.
        addBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(nameEt.getText().toString())) {
                ToastUtils.showShortToast(AddUserActivity.this, getString(R.string.hint_name));
            } else if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                ToastUtils.showShortToast(AddUserActivity.this, getString(R.string.hint_phone));
            } else {
                addUser();
            }
        });
    }


    /**
     * Client used by addUser. getOCRInfoBitmap builds its own local client instead.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Posts all six inputs plus a blank remark and the fixed source "record". The stored token
     * goes in the header, or an empty string if none is saved. The reply is read as a DynamicBean
     * carrying errorcode and errormsg.
     */
    public void addUser() {
        RequestBody body = new FormBody.Builder()
                .add("username", nameEt.getText().toString())
                .add("telephone", phoneEt.getText().toString())
                .add("mail", mailEt.getText().toString())
                .add("companyname", companyNameEt.getText().toString())
                .add("department", departmentEt.getText().toString())
                .add("duty", dutyEt.getText().toString())
                .add("remark", "")
                .add("source", "record")
                .build();
        final Request request = new Request.Builder()
                .url("https://www.server.example/op/app/v1.0/card/user/add")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure, the exception's message is shown in a one-button dialog.
                // The callback runs on OkHttp's thread, which is why the dialog is posted with
                // runOnUiThread.
                call.cancel();
                runOnUiThread(() -> DialogUtils.showCustomDialog(AddUserActivity.this, getString(R.string.dialog_title),
                        e.getLocalizedMessage(), getString(R.string.ok), (dialog, which) ->
                                dialog.dismiss(), "", null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once. An empty body shows nothing and leaves the form
                // as it is.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    DynamicBean bean = (DynamicBean) GsonUtils.getClasss(result, DynamicBean.class);
                    // Errorcode 0 means success: a toast is shown and the activity closes. Any
                    // other code shows the server's errormsg and keeps the form open for
                    // correction.
                    if (bean.errorcode != 0) {
                        runOnUiThread(() -> DialogUtils.showCustomDialog(AddUserActivity.this, getString(R.string.dialog_title),
                                bean.errormsg, getString(R.string.ok), (dialog, which) ->
                                        dialog.dismiss(), "", null));

                    } else {
                        runOnUiThread(() -> {
                            ToastUtils.showShortToast(AddUserActivity.this, getString(R.string.add_success));
                            finish();
                        });
                    }
                    call.cancel();
                }
            }
        });

    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 and posts it as the multipart field "upfile" to
     * the recognition endpoint, with the same token header that addUser uses. The call is
     * asynchronous, and the reply fills the form from the callback.
     */
    public void getOCRInfoBitmap(Bitmap bitmap) {
        ToastUtils.showLongToast(this, StringUtils.getResourceString(R.string.ocr_ing));
        OkHttpClient client = new OkHttpClient();
        // form 表单形式上传
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        MultipartBody.Builder mbuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upfile", "upfile.jpg", RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), byteArrayOutputStream.toByteArray()));
        MultipartBody body = mbuilder.build();
        Request.Builder builder = new Request.Builder()
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .url("https://www.server.example/op/app/v1.0/ocr/ocrprocess")
                .post(body);
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Dismisses the progress dialog if one exists and reports failure. The null check
                // covers the case where no dialog has been created.
                System.out.println("上传失败:" + "e.getLocalizedMessage() = " + e.getLocalizedMessage());
                call.cancel();
                runOnUiThread(() -> {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    ToastUtils.showLongToast(AddUserActivity.this, StringUtils.getResourceString(R.string.ocr_distinguish_fail));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mDialog.dismiss();
                String jsonStr = response.body().string();
                // An empty body skips all parsing and shows no message.
                if (!TextUtils.isEmpty(jsonStr)) {
                    Log.e("---------", "上传照片成功：response = " + jsonStr);
                    Gson gson = new Gson();
                    final OCRInfoBean bean = gson.fromJson(jsonStr, OCRInfoBean.class);
                    if (bean != null) {
                        // Errorcode 56002 is handed to OkUtils.user_forbidden, and no fields are
                        // filled.
                        if (bean.errorcode == 56002) {
                            OkUtils.user_forbidden(AddUserActivity.this);
                        } else if (bean.formatted_name != null && bean.telephone != null) {
                            runOnUiThread(() -> {
                                // Same last-entry-wins filling as the "2" path in onCreate.
                                if (bean.formatted_name != null && bean.formatted_name.size() > 0) {
                                    for (int i = 0; i < bean.formatted_name.size(); i++) {
                                        nameEt.setText(bean.formatted_name.get(i).item);
                                    }
                                }
                                if (bean.telephone != null && bean.telephone.size() > 0) {
                                    for (int i = 0; i < bean.telephone.size(); i++) {
                                        phoneEt.setText(bean.telephone.get(i).item.number);
                                    }
                                }
                                if (bean.email != null && bean.email.size() > 0) {
                                    for (int i = 0; i < bean.email.size(); i++) {
                                        mailEt.setText(bean.email.get(i).item);
                                    }
                                }
                                if (bean.organization != null) {
                                    for (int i = 0; i < bean.organization.size(); i++) {
                                        companyNameEt.setText(bean.organization.get(i).item.name);
                                    }
                                }
                                if (bean.title != null && bean.title.size() > 0) {
                                    for (int i = 0; i < bean.title.size(); i++) {
                                        dutyEt.setText(bean.title.get(i).item);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(() -> ToastUtils.showLongToast(AddUserActivity.this, getString(R.string.ocr_distinguish_not_complete)));
                        }

                    } else {
                        // A body that parses to null counts as a failed recognition.
                        runOnUiThread(() -> ToastUtils.showLongToast(AddUserActivity.this, StringUtils.getResourceString(R.string.ocr_distinguish_fail)));
                    }

                }

                call.cancel();
            }
        });
        // 必须调用此方法来回收内存
        bitmap.recycle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (not a repeat) closes the activity. The event still goes on to
        // super, so the default handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a progress dialog with a transparent background from the given layout and stores it
     * in mDialog, where the timeout handler and the recognition callbacks reach it.
     */
    public void showRoundProcessDialog(Context mContext, int layout) {
        // Consumes a first back press so it cannot close the dialog even though setCancelable is
        // true. Repeated presses and other keys fall through to the default handling.
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        };

        mDialog = new Dialog(this, R.style.progress_dialog);
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        // Touches outside the dialog do not cancel it either, so the dialog stays up until a
        // callback or the timeout dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(keyListener);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
        // Once the dialog is shown, its window gets zero padding, centre gravity and MATCH_PARENT
        // in both directions, so it covers the whole screen.
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
