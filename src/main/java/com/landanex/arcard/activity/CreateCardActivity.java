/*
 * Collects a new business card's fields from a form, can prefill them from a camera photo sent for
 * server-side recognition, and then posts the card to the server. openCamera stores the photo path
 * in shared preferences under "ocr_image", and onActivityResult reads it back, compresses the
 * image and hands it to getOCRInfoBitmap. The first click on the short-name field after a company
 * name is entered calls getCompanyId, whose reply fills the short name and the companyId that
 * createCard later sends. Each request runs asynchronously on OkHttp threads with the stored token
 * header, and each posts UI changes back through runOnUiThread.
 */
package com.landanex.arcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.common.ServerUrl;
import com.landanex.arcard.javabean.bean.Bean;
import com.landanex.arcard.javabean.bean.CompanyIdBean;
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

/**
 *  新建名片页面
 */
public class CreateCardActivity extends AppCompatActivity {
    EditText nameEt;
    EditText companyNameEt;
    EditText shortNameEt;
    private EditText departmentEt;
    EditText dutyEt;
    EditText emailEt;
    private CheckBox cbMail;
    /**
     * mailFlag and showMail change together: 1 and "1" mean the mail row is checked and shown, 0
     * and "0" mean unchecked. Both start at 1, so the first tap on the row unchecks it.
     */
    private int mailFlag = 1;
    private String showMail = "1";
    /**
     * Set only by a successful getCompanyId response. It stays empty if the lookup never runs or
     * fails, and createCard then sends it empty.
     */
    String companyId = "";
    /**
     * Latch that lets the company lookup start at most once per activity. It becomes 1 right after
     * the first request is queued and is never reset, even if that request fails.
     */
    int companyIdState = 0;
    /**
     * Shared by getCompanyId and createCard; getOCRInfoBitmap builds its own client.
     */
    private OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);
        StatusColor.setStatusColor(this);

        ImageView imgBack = findViewById(R.id.back_img);
        imgBack.setOnClickListener(v -> finish());

        nameEt = findViewById(R.id.et_name);
        companyNameEt = findViewById(R.id.et_company_name);
        shortNameEt = findViewById(R.id.et_short_name);
        departmentEt = findViewById(R.id.et_department);
        dutyEt = findViewById(R.id.et_duty);
        emailEt = findViewById(R.id.et_mail);
        cbMail = findViewById(R.id.ck_mail);

        LinearLayout showMailLayout = findViewById(R.id.layout_showMail);
        TextView scanCard = findViewById(R.id.scan_card);
        Button createBtn = findViewById(R.id.btn_create);

        // Taps anywhere on the row flip both the checkbox and the flags. Starting from mailFlag 1,
        // one tap gives showMail "0" and a second tap restores "1".
        showMailLayout.setOnClickListener(view -> {
            if (mailFlag==0){
                cbMail.setChecked(true);
                showMail="1";
                mailFlag=1;
            }else {
                cbMail.setChecked(false);
                showMail="0";
                mailFlag=0;
            }
        });

        // 首次点击简称时按公司名称查询公司信息
        shortNameEt.setOnClickListener(view -> {
           // Needs a non-empty company name. The latch is set right after the request is queued,
           // so a second click does nothing even before the reply arrives.
           if (!TextUtils.isEmpty(companyNameEt.getText().toString()) && companyIdState==0){
               ToastUtils.showShortToast(CreateCardActivity.this, getString(R.string.waiting));
               getCompanyId();
               companyIdState = 1;
           }
        });

        // 103 is the request code that onActivityResult checks to route the photo into card
        // recognition.
        scanCard.setOnClickListener(view -> openCamera(103));

        // Fields are checked top to bottom and only the first empty one is toasted, so createCard
        // runs only when all six text fields are non-empty.
        createBtn.setOnClickListener(view -> {
            if (TextUtils.isEmpty(nameEt.getText().toString())){
                ToastUtils.showShortToast(CreateCardActivity.this, getString(R.string.hint_name));
            }else if (TextUtils.isEmpty(companyNameEt.getText().toString())){
                ToastUtils.showShortToast(CreateCardActivity.this, getString(R.string.hint_company));
            }else if (TextUtils.isEmpty(shortNameEt.getText().toString())){
                ToastUtils.showShortToast(CreateCardActivity.this, getString(R.string.hint_company_short_name));
            }else if (TextUtils.isEmpty(departmentEt.getText().toString())){
                ToastUtils.showShortToast(CreateCardActivity.this, getString(R.string.hint_department));
            }else if (TextUtils.isEmpty(dutyEt.getText().toString())){
                ToastUtils.showShortToast(CreateCardActivity.this, getString(R.string.hint_duty));
            }else if (TextUtils.isEmpty(emailEt.getText().toString())){
                ToastUtils.showShortToast(CreateCardActivity.this, getString(R.string.hint_email));
            }else {
                //创建名片
                createCard();
            }
        });
    }

    public void openCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The current time in milliseconds gives each capture its own file name under CAMERA_PATH.
        String path = ServerUrl.CAMERA_PATH + System.currentTimeMillis() + ".jpg";
        // The path is saved in preferences instead of a field, so onActivityResult can still find
        // the file the camera app wrote to once it returns.
        SharePreferenceUtils.saveString(this, "ocr_image", path);
        Uri uri = Uri.fromFile(new File(path));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("orientation", 0);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures are ignored, and an empty stored path also skips recognition.
        if (resultCode == Activity.RESULT_OK) {
            String ocr_image = SharePreferenceUtils.getStringValue(this, "ocr_image", "");
            if (requestCode == 103 && !TextUtils.isEmpty(ocr_image)) {
                Uri uri = Uri.fromFile(new File(ocr_image));
                Bitmap bitmap = ImageUtils.getBitmapFromUri(uri);
                // The compressed bitmap is what gets uploaded. getOCRInfoBitmap recycles it after
                // encoding it.
                getOCRInfoBitmap(ImageUtils.compressBitmap(bitmap), requestCode); // 名片识别
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片到服务器,识别名片信息
     */
    public void getOCRInfoBitmap(Bitmap bmp, final int requestCode) {
        ToastUtils.showLongToast(this, StringUtils.getResourceString(R.string.ocr_ing));
        final OkHttpClient client = new OkHttpClient();
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // Encoding runs synchronously here, so the byte array is complete before the request is
        // queued and before bmp.recycle() at the end of this method. Quality 100 is the JPEG
        // maximum.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);

        MultipartBody.Builder mbuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upfile", "upfile.jpg",
                        RequestBody.create(MediaType.parse("multipart/form-data; charset=utf-8"), byteStream.toByteArray()));
        RequestBody body = mbuilder.build();
        // The token from shared preferences goes in a header, and an empty string is sent when
        // none is stored.
        Request.Builder builder = new Request.Builder()
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .url("https://www.cards.example/op/app/v1.0/ocr/ocrprocess").post(body);
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // A network failure only logs and toasts a recognition failure, and the form fields
            // stay as they were.
            public void onFailure(Call call, IOException e) {
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                call.cancel();
                runOnUiThread(() -> ToastUtils.showLongToast(CreateCardActivity.this, StringUtils.getResourceString(R.string.ocr_distinguish_fail)));
            }

            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body. An empty body produces no toast and changes no
                // fields.
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr)) {
                    Log.e("---------", "上传照片成功：response = " + responseStr);
                    Gson gson = new Gson();
                    final OCRInfoBean infoBean = gson.fromJson(responseStr, OCRInfoBean.class);
                    if (infoBean != null) {
                        // When errorcode equals 56002, the response goes to OkUtils.user_forbidden
                        // and no fields are filled.
                        if (infoBean.errorcode == 56002) {
                            OkUtils.user_forbidden(CreateCardActivity.this);
                        } else {
                            switch (requestCode) {
                                case 103: // 名片识别
                                    // Fields are filled only when both the name and telephone
                                    // lists are present. The telephone value itself is never
                                    // copied into the form, and department and short name are
                                    // never filled from recognition.
                                    if (infoBean.formatted_name != null && infoBean.telephone != null) {
                                        runOnUiThread(() -> {
                                            if (infoBean.formatted_name.size()>0){
                                                // Each loop writes every entry into the same field,
                                                // so the last item of each list is what remains. For
                                                // example, two recognized emails leave the second
                                                // one in the mail field.
                                                for (int i = 0; i < infoBean.formatted_name.size(); i++) {
                                                    nameEt.setText(infoBean.formatted_name.get(i).item);
                                                }
                                            }
                                            if (infoBean.organization.size()>0){
                                                for (int i = 0; i < infoBean.organization.size(); i++) {
                                                    companyNameEt.setText(infoBean.organization.get(i).item.name);
                                                }
                                            }
                                            if (infoBean.title.size()>0){
                                                for (int i = 0; i < infoBean.title.size(); i++) {
                                                    dutyEt.setText(infoBean.title.get(i).item);
                                                }
                                            }
                                            if (infoBean.email.size()>0){
                                                for (int i = 0; i < infoBean.email.size(); i++) {
                                                    emailEt.setText(infoBean.email.get(i).item);
                                                }
                                            }
                                        });
                                    } else {
                                        runOnUiThread(() -> ToastUtils.showLongToast(CreateCardActivity.this, getString(R.string.ocr_distinguish_not_complete)));
                                    }
                                    break;
                            }
                        }
                    } else {
                        // Reached when Gson maps the body to null.
                        runOnUiThread(() -> ToastUtils.showLongToast(CreateCardActivity.this, StringUtils.getResourceString(R.string.ocr_distinguish_fail)));
                    }
                }
                call.cancel();
            }
        });
        // Runs right after enqueue, not in the callback; the request body already holds the
        // encoded bytes.
        bmp.recycle();
    }

    /**
     * 获取公司信息
     */
    public void getCompanyId(){
        // Sends the company name as typed at the first short-name click. Later edits to it start
        // no new lookup because of companyIdState.
        RequestBody body = new FormBody.Builder()
                .add("name", companyNameEt.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url("https://www.cards.example/op/app/v1.0/user/company/companyname")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr)) {
                    //json解析
                    CompanyIdBean companyIdBean = (CompanyIdBean) GsonUtils.getClasss(responseStr, CompanyIdBean.class);
                    // Any non-zero errorcode shows the server's errormsg in a dialog and leaves
                    // companyId empty.
                    if (companyIdBean.errorcode != 0) {
                        runOnUiThread(() -> DialogUtils.showCustomDialog(CreateCardActivity.this,
                                getString(R.string.dialog_title), companyIdBean.errormsg, getString(R.string.ok),
                                (dialog, which) -> dialog.dismiss(), "", null));
                    }else {
                        runOnUiThread(() -> {
                            // A blank short name from the server keeps whatever the user already
                            // typed.
                            if (!TextUtils.isEmpty(companyIdBean.shortname)){
                                shortNameEt.setText(companyIdBean.shortname);
                            }
                            companyId = companyIdBean.companyId;
                            // Gives the short-name field focus, a visible cursor and touch focus,
                            // so the user can keep editing it after the lookup fills it.
                            shortNameEt.setFocusable(true);
                            shortNameEt.setCursorVisible(true);
                            shortNameEt.setFocusableInTouchMode(true);
                            shortNameEt.requestFocus();
                        });
                    }
                    // Reached only for a non-empty body; an empty reply changes nothing.
                    call.cancel();
                }
            }
        });
    }

    /**
     * 创建名片
     */
    public void createCard(){
        // showphone is always sent empty. showMail carries the mail row state, and companyId is
        // empty unless the lookup succeeded.
        RequestBody body = new FormBody.Builder()
                .add("username", nameEt.getText().toString())
                .add("companyId", companyId)
                .add("companyname", companyNameEt.getText().toString())
                .add("companyshortname", shortNameEt.getText().toString())
                .add("department", departmentEt.getText().toString())
                .add("duty", dutyEt.getText().toString())
                .add("mail", emailEt.getText().toString())
                .add("showmail", showMail)
                .add("showphone", "")
                .build();
        Request request = new Request.Builder()
                .url("https://www.cards.example/op/app/v1.0/user/create")
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are silent: there is no toast, the activity stays open, and the user
                // can tap create again.
                call.cancel();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr)) {
                    //json解析
                    Bean bean = (Bean) GsonUtils.getClasss(responseStr, Bean.class);
                    // A non-zero errorcode shows the server message and keeps the form open for
                    // correction. Zero toasts success and closes the activity.
                    if (bean.errorcode != 0) {
                        runOnUiThread(() -> DialogUtils.showCustomDialog(CreateCardActivity.this,
                                getString(R.string.dialog_title), bean.errormsg, getString(R.string.ok),
                                (dialog, which) -> dialog.dismiss(), "", null));
                    }else {
                        runOnUiThread(() -> {
                            ToastUtils.showShortToast(CreateCardActivity.this, getString(R.string.create_success));
                            finish();
                        });
                    }
                    call.cancel();
                }
            }
        });
    }
}
