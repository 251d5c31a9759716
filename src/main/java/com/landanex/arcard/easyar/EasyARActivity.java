/*
 * Hosts two swappable fragments, an AR scanner and a camera, plus a gallery picker, and sends the
 * resulting image to a remote OCR service. A tab click in onClick begins a fresh
 * FragmentTransaction and posts a message from a short-lived thread to handler. handler updates
 * the tab visuals and commits the fragment replacement. Images come back through onActivityResult,
 * are decoded and compressed through ImageUtils, and are uploaded as multipart JPEG by
 * getOCRInfoBitmap. Its OkHttp callback either opens AddUserActivity with the raw JSON or shows a
 * failure toast. For gallery uploads, a full-screen progress dialog is shown, and mHandler closes
 * it and cancels call1 after twenty seconds if no answer has arrived.
 */
package com.landanex.arcard.easyar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.landanex.arcard.R;
import com.landanex.arcard.activity.AddUserActivity;
import com.landanex.arcard.activity.BaseActivity;
import com.landanex.arcard.fragments.CameraFragment;
import com.landanex.arcard.view.easyar.EasyARFragment;
import com.landanex.arcard.javabean.bean.ocrinfo.OCRInfoBean;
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class EasyARActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout arLayout;
    private ImageView arImg;
    private TextView arTv;
    private LinearLayout takeLayout;
    private ImageView takeImg;
    private TextView takeTv;
    private LinearLayout photoLayout;
    private LinearLayout footTab;
    private TextView titleTV;

    /**
     * onClick replaces fragmentTransaction before each tab switch, because a transaction can be
     * committed only once. handler then commits the replacement.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Both fragments are created with the activity and reused across every tab switch instead of
     * being rebuilt.
     */
    private EasyARFragment mEasyARFragment = new EasyARFragment();
    private CameraFragment mCameraFragment = new CameraFragment();
    /**
     * The current tab mode: 0 for AR scanning, 1 for the camera. It decides whether a tap on the
     * take tab switches modes or takes a picture.
     */
    private int click = 0;

    /**
     * Message code used only by mHandler for the upload timeout.
     */
    private static int MSG_DISMISS_DIALOG = 0;
    Dialog mDialog;
    @SuppressLint("HandlerLeak")
    private android.os.Handler mHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // On timeout, the dialog is dismissed with a failure toast, and the upload cancelled,
            // only if it is still showing. If the response already dismissed it, nothing happens.
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    // Cancelling makes onFailure return at its isCanceled check, so this toast is
                    // the only failure message shown.
                    if (call1 != null) {
                        call1.cancel();
                    }
                    Toast.makeText(EasyARActivity.this, getString(R.string.ocr_distinguish_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easyar);
        StatusColor.setStatusColor(this);
        initView();
    }

    /**
     * Adds the AR fragment as the starting content and marks the AR tab selected. This first
     * transaction is committed here, and onClick begins a new one before any later switch.
     */
    private void initView() {
        // 获取fragment管理者
        fragmentManager = getSupportFragmentManager();
        // 开启事务
        fragmentTransaction = fragmentManager.beginTransaction();
        // 添加
        fragmentTransaction.add(R.id.frame_easyAr, mEasyARFragment).commit();

        Button btnBack = (Button) findViewById(R.id.tv_left_title);
        btnBack.setOnClickListener(v -> finish());

        arLayout = (LinearLayout) findViewById(R.id.layout_ar);
        arImg = (ImageView) findViewById(R.id.img_ar);
        arTv = (TextView) findViewById(R.id.tv_ar);

        takeLayout = (LinearLayout) findViewById(R.id.layout_take);
        takeImg = (ImageView) findViewById(R.id.img_take);
        takeTv = (TextView) findViewById(R.id.tv_take);

        photoLayout = (LinearLayout) findViewById(R.id.layout_photo);
        ImageView photoImg = (ImageView) findViewById(R.id.img_photo);
        TextView photoTv = (TextView) findViewById(R.id.tv_photo);

        footTab = (LinearLayout) findViewById(R.id.foot_tab);
        titleTV = (TextView) findViewById(R.id.tv_title);

        // 统一设定状态
        arImg.setSelected(true);
        arTv.setSelected(true);
        takeImg.setSelected(false);
        takeTv.setSelected(false);
        photoImg.setSelected(false);
        photoTv.setSelected(false);

        arLayout.setOnClickListener(this);
        takeLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
    }

    /**
     * Once the AR fragment shows a page, the footer is hidden and the take and photo tabs stop
     * taking clicks. setClickTrue re-enables the photo and AR tabs but not the take tab.
     */
    public void showWebView(String url) {
        footTab.setVisibility(View.GONE);
        mEasyARFragment.showWebView(url);
        takeImg.setClickable(false);
        takeLayout.setClickable(false);
        photoLayout.setClickable(false);
    }


    /**
     * The most recent upload, kept so that the timeout and onDestroy can cancel it. Each
     * getOCRInfoBitmap call overwrites it.
     */
    private Call call1;

    @Override
    protected void onResume() {
        super.onResume();
        // The title text is the only record of which fragment is showing. The take title means
        // camera mode, and any other title means AR mode, whose view is shown again.
        if (titleTV.getText().toString().equals(getString(R.string.str_take_title)))
            mCameraFragment.onResume();
        else
            mEasyARFragment.showView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera fragment is paused whichever fragment is on screen.
        mCameraFragment.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != call1) {
            call1.cancel();
            call1 = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from openGallery and reads the image from the intent data. Codes
        // 100 and 102 read the captured image from the path saved under the ocr_image preference.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            mEasyARFragment.hideView();
                            Bitmap bitmap = ImageUtils.getBitmapFromUri(selectedImage);
                            Bitmap finalBitmap = ImageUtils.compressBitmap(bitmap);

                            // Only the gallery path shows the dialog and arms the timeout. Old
                            // timeout messages are removed first, so only one 20 * 1000 = 20 000
                            // ms timeout is pending.
                            getOCRInfoBitmap(finalBitmap, "1");
                            showRoundProcessDialog(this, R.layout.loading_process_dialog_anim);
                            mHandler.removeMessages(MSG_DISMISS_DIALOG);
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 20 * 1000);
                        }
                    } else {
                        ToastUtils.showLongToast(this, getString(R.string.upload_pic_fail));
                    }
                    break;
                case 100:

                    // Code 100 uploads with code "2", so a successful result opens AddUserActivity
                    // and keeps this activity open.
                    Uri uri = Uri.fromFile(new File(SharePreferenceUtils.getStringValue(this, "ocr_image", "")));
                    Bitmap bitmap = ImageUtils.getBitmapFromUri(uri);
                    Bitmap bitmap1 = ImageUtils.compressBitmap(bitmap);

                    getOCRInfoBitmap(bitmap1, "2");

                    break;
                case 102:
                    Uri uri1 = Uri.fromFile(new File(SharePreferenceUtils.getStringValue(this, "ocr_image", "")));
                    Bitmap bitmap2 = ImageUtils.getBitmapFromUri(uri1);
                    Bitmap bitmap3 = ImageUtils.compressBitmap(bitmap2);

                    // Code "3" reaches the default branch on success, which opens AddUserActivity
                    // and finishes this activity.
                    getOCRInfoBitmap(bitmap3, "3");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each call replaces mDialog with a new transparent full-screen dialog. The key listener
     * consumes back-key events with a repeat count of zero, so back does not close it. The upload
     * callbacks or the timeout close it instead.
     */
    public void showRoundProcessDialog(Context mContext, int layout) {
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> {
            // 监听后退健
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        };

        mDialog = new Dialog(this, R.style.progress_dialog);
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

        //监听后退健
        mDialog.setOnKeyListener(keyListener);
        //使Dialog透明
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // MATCH_PARENT in both directions, together with zero decor padding, stretches the dialog
        // over the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

    }

    /**
     * One client shared by every upload from this activity.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Encodes the bitmap as a JPEG at quality 100 in memory and posts it as the upfile form part,
     * with the stored token as a header. code is read only after a successful reply, to choose
     * what happens next.
     */
    public void getOCRInfoBitmap(final Bitmap bitmap, final String code) {
        ToastUtils.showLongToast(this, StringUtils.getResourceString(R.string.ocr_ing));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        MultipartBody.Builder mbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mbuilder.addFormDataPart("upfile", "image", RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOutputStream.toByteArray()));

        RequestBody body = mbuilder.build();
        Request.Builder builder = new Request.Builder()
                .addHeader("token", SharePreferenceUtils.getStringValue(this, "token", ""))
                .url("https://ocr-service.example/op/app/v1.0/ocr/ocrprocess")
                .post(body);


        Request request = builder.build();

        call1 = client.newCall(request);
        call1.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by the timeout or by onDestroy ends here silently.
                if (call.isCanceled()) {
                    return;
                }
                // the progress dialog is only shown for gallery uploads
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                call.cancel();
                // OkHttp runs these callbacks on a background thread, so toasts go through
                // runOnUiThread.
                EasyARActivity.this.runOnUiThread(() -> ToastUtils.showLongToast(EasyARActivity.this, StringUtils.getResourceString(R.string.ocr_distinguish_fail)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // The body can be read only once, so the string is kept for both parsing and the
                // intent extra.
                final String jsonStr = response.body().string();
                Log.e("---------", "上传照片成功：response = " + jsonStr);
                // An empty body ends the request with no toast and no navigation.
                if (!TextUtils.isEmpty(jsonStr)) {
                    final OCRInfoBean bean;
                    try {
                        bean = new Gson().fromJson(jsonStr, OCRInfoBean.class);
                    } catch (JsonParseException e) {
                        EasyARActivity.this.runOnUiThread(() -> ToastUtils.showLongToast(EasyARActivity.this, StringUtils.getResourceString(R.string.ocr_distinguish_fail)));
                        return;
                    }
                    // errorcode 0 means success. Code "2" opens AddUserActivity and keeps this
                    // screen, "0" only shows a toast, and any other code opens it and finishes.
                    // Within this class, uploads pass "1", "2" and "3", so "1" and "3" take the
                    // finishing branch.
                    if (bean.errorcode == 0) {
                        EasyARActivity.this.runOnUiThread(() -> {
                            switch (code) {
                                case "2":
                                    Intent intent = new Intent(EasyARActivity.this, AddUserActivity.class);
                                    intent.putExtra("code", "2");
                                    intent.putExtra("ocrInfo", jsonStr);
                                    startActivity(intent);
                                    break;
                                case "0":
                                    ToastUtils.showLongToast(EasyARActivity.this, StringUtils.getResourceString(R.string.ocr_distinguish_success));
                                    break;
                                default:
                                    Intent cardIntent = new Intent(EasyARActivity.this, AddUserActivity.class);
                                    cardIntent.putExtra("code", "2");
                                    cardIntent.putExtra("ocrInfo", jsonStr);
                                    startActivity(cardIntent);
                                    finish();
                                    break;
                            }
                        });
                    } else if (bean.errorcode == 56002) {
                        // This case is handed to OkUtils.user_forbidden directly on the callback
                        // thread, not through runOnUiThread.
                        OkUtils.user_forbidden(EasyARActivity.this);
                    } else {
                        EasyARActivity.this.runOnUiThread(() -> ToastUtils.showLongToast(EasyARActivity.this, StringUtils.getResourceString(R.string.ocr_distinguish_fail)));
                    }
                }
            }
        });
    }

    /**
     * Request code 1 matches the gallery case in onActivityResult.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、image/png等的类型" 所有类型则写 "image/*"
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // AR模式
                    arTv.setSelected(true);
                    takeTv.setVisibility(View.VISIBLE);
                    takeTv.setSelected(false);
                    titleTV.setText(getString(R.string.str_scan_title));
                    arImg.setImageResource(R.drawable.icon_ar_true);
                    takeImg.setImageResource(R.drawable.icon_take_false);
                    fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.frame_easyAr, mEasyARFragment).commit();
                    break;
                }
                case 1: {
                    // 拍照模式
                    arTv.setSelected(false);
                    takeTv.setVisibility(View.GONE);
                    titleTV.setText(getString(R.string.str_take_title));
                    arImg.setImageResource(R.drawable.icon_ar_false);
                    takeImg.setImageResource(R.drawable.icon_take_photo);
                    fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).replace(R.id.frame_easyAr, mCameraFragment).commit();
                    break;
                }
            }
        }
    };

    /**
     * Blocks or restores the AR and photo tabs, for example while another step is in progress.
     */
    public void setClickFalse() {
        arLayout.setClickable(false);
        photoLayout.setClickable(false);
    }

    public void setClickTrue() {
        arLayout.setClickable(true);
        photoLayout.setClickable(true);
    }

    /**
     * Forwards the string unchanged to the AR fragment's page.
     */
    public void sendToJS(String arr) {
        mEasyARFragment.sendToJS(arr);
    }

    @Override
    public void onClick(View v) {
        // One message per click. The new transaction begun here is the one handler commits for
        // this switch.
        final Message message = new Message();
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.layout_ar:
                click = 0;
                new Thread() {
                    public void run() {
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }.start();
                break;
            case R.id.layout_take:
                // The first tap on the take tab switches to camera mode. Later taps, while click
                // stays 1, take a picture. Tapping the AR tab resets click to 0.
                if (click == 0) {
                    click = 1;
                    new Thread() {
                        public void run() {
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }.start();
                } else if (click == 1) {
                    mCameraFragment.takePicture();
                }
                break;
            case R.id.layout_photo:
                // The gallery result returns through onActivityResult with request code 1. The AR
                // view is hidden while the picker is open, and onResume shows it again unless the
                // take title is set.
                openGallery();
                mEasyARFragment.hideView();
            default:
                break;
        }
    }
}
