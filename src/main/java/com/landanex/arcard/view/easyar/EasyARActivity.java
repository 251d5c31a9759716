/*
 * Hosts a screen that switches between an AR scanning page and a camera page inside one frame, and
 * lets the user pick a gallery image to send to an OCR service. Taps on the bottom tabs reach
 * onClick, which records the current page in click and posts a message to a main-thread handler;
 * that handler swaps the fragment, the icons and the localized title. A picked image is compressed
 * to a file and uploaded as multipart, behind a loading dialog and a 20-second timeout message on
 * a second handler. Whichever of the network callback and the timeout arrives first dismisses the
 * dialog and stops the other from reporting. Lifecycle, focus, key and motion events are forwarded
 * to the shared Unity player, and destroying the activity ends the process.
 */
package com.landanex.arcard.view.easyar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.OCRResponseModel;
import com.landanex.arcard.event.ClassEvent;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.FileUtil;
import com.landanex.arcard.utils.ImageUtils;
import com.landanex.arcard.util.MyUnityPlayer;
import com.landanex.arcard.util.My_unity;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.StatusColor;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.util.ViewUtil;
import com.landanex.arcard.view.activity.BaseActivity;
import com.landanex.arcard.view.adduser.AddUserActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class EasyARActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initView and quit in onDestroy; resume, pause, focus and input calls go to the
     * static My_unity.mUnityPlayer instead.
     */
    private MyUnityPlayer myUnityPlayer;

    /**
     * Both fragments are created once and reused, so each replace in the page handler puts back
     * the same instance.
     */
    private EasyARFragment mEasyARFragment = new EasyARFragment();
    private CameraFragment mCameraFragment = new CameraFragment();
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every click in onClick; only the one begun in initView is committed.
     */
    private FragmentTransaction fragmentTransaction;

    private ImageView arImg, takeImg;
    private TextView arTv, takeTv, photoTv, titleTV;
    private LinearLayout arLayout, photoLayout;

    /**
     * Set by showRoundProcessDialog and dismissed by the OCR callbacks or the timeout handler;
     * only the most recent dialog is held.
     */
    private Dialog mDialog;
    /**
     * Held so the timeout handler can cancel a request that is still running; replaced on each
     * getOCR call.
     */
    private Call<OCRResponseModel> mOcrCall;
    /**
     * What value of the timeout message. The page-switch messages also use 0, but they go to a
     * different handler, so the two do not clash.
     */
    private static int MSG_DISMISS_DIALOG = 0;
    /**
     * 0 while the AR page shows, 1 while the camera page shows; onClick and onResume both branch
     * on it.
     */
    private int click = 0;
    /**
     * Country code of the current configuration, set in onResume and read by the page handler when
     * it redraws the title.
     */
    private String locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easyar);

        RelativeLayout titleRL = (RelativeLayout) findViewById(R.id.rl_root_title_base);
        // On devices that declare the OPPO notch feature, the title bar is pushed down 80 pixels;
        // the new params copy the width and height of the current ones.
        if (hasNotchAtOPPO()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(titleRL.getLayoutParams());
            lp.setMargins(0, 80, 0, 0);
            titleRL.setLayoutParams(lp);
        }
        StatusColor.setStatusColor(this);


        // Registered here and unregistered in onDestroy, so onStringEvent receives ClassEvent
        // posts for the whole life of the activity.
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        myUnityPlayer = new MyUnityPlayer(this);
        // The static player is the one that onResume, onPause, focus and input methods use, so it
        // must be set here before any of them run.
        My_unity.mUnityPlayer = new UnityPlayer(this);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The AR fragment is shown first, which matches click starting at 0 and the AR tab being
        // selected below.
        fragmentTransaction.add(R.id.frame_easyAr, mEasyARFragment).commit();

        Button back = (Button) findViewById(R.id.tv_left_title);
        back.setOnClickListener(view -> finish());

        arLayout = (LinearLayout) findViewById(R.id.layout_ar);
        arImg = (ImageView) findViewById(R.id.img_ar);
        arTv = (TextView) findViewById(R.id.tv_ar);

        LinearLayout takeLayout = (LinearLayout) findViewById(R.id.layout_take);
        takeImg = (ImageView) findViewById(R.id.img_take);
        takeTv = (TextView) findViewById(R.id.tv_take);

        photoLayout = (LinearLayout) findViewById(R.id.layout_photo);
        ImageView photoImg = (ImageView) findViewById(R.id.img_photo);
        photoTv = (TextView) findViewById(R.id.tv_photo);

        titleTV = (TextView) findViewById(R.id.tv_title);

        // The initial selection marks the AR tab as current, mirroring the first fragment.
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
     * Blocks the AR and gallery tabs; the take tab stays clickable, so taking a picture still
     * works. setClickTrue restores both tabs.
     */
    public void setClickFalse() {
        arLayout.setClickable(false);
        photoLayout.setClickable(false);
    }

    public void setClickTrue() {
        arLayout.setClickable(true);
        photoLayout.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unity resumes on every onResume, paired with the pause in onPause.
        My_unity.mUnityPlayer.resume();

        // click records which page is showing, so the camera fragment is resumed only when the
        // camera page is up.
        if (click == 1) {
            mCameraFragment.onResume();
        }

        // The device country picks the labels first; a stored language choice below then overrides
        // it, so the preference wins whenever it is set.
        Resources res = mContext.getResources();
        Configuration configuration = res.getConfiguration();
        locale = configuration.locale.getCountry();
        if (locale.equals("CN")) {
            titleTV.setText(getString(R.string.easy_title_scan_cn));
            takeTv.setText(getString(R.string.easy_take_cn));
            photoTv.setText(getString(R.string.easy_photo_cn));
        } else if (locale.equals("TW")) {
            titleTV.setText(getString(R.string.easy_title_scan_tw));
            takeTv.setText(getString(R.string.easy_take_tw));
            photoTv.setText(getString(R.string.easy_photo_tw));
        } else {
            titleTV.setText(getString(R.string.easy_title_scan_en));
            takeTv.setText(getString(R.string.easy_take_en));
            photoTv.setText(getString(R.string.easy_photo_en));
        }

        // Language "0" maps to the _cn strings, "1" to _en, and any other non-empty value to _tw;
        // an empty value keeps the country result. For example, country US with language "0" ends
        // with the _cn labels.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(this, "language", ""))) {
            if (SharePreferenceUtils.getStringValue(this, "language", "").equals("0")) {
                titleTV.setText(getString(R.string.easy_title_scan_cn));
                takeTv.setText(getString(R.string.easy_take_cn));
                photoTv.setText(getString(R.string.easy_photo_cn));
            } else if (SharePreferenceUtils.getStringValue(this, "language", "").equals("1")) {
                titleTV.setText(getString(R.string.easy_title_scan_en));
                takeTv.setText(getString(R.string.easy_take_en));
                photoTv.setText(getString(R.string.easy_photo_en));
            } else {
                titleTV.setText(getString(R.string.easy_title_scan_tw));
                takeTv.setText(getString(R.string.easy_take_tw));
                photoTv.setText(getString(R.string.easy_photo_tw));
            }
        }
        // On the camera page the title shows the take label instead of the scan title, which
        // matches what handler case 1 sets.
        if (click == 1) {
            titleTV.setText(takeTv.getText());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera fragment is paused here whether or not it is on screen, while onResume only
        // resumes it on the camera page.
        mCameraFragment.onPause();
        My_unity.mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps EventBus from delivering events to an
        // activity that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        myUnityPlayer.quit();
        mCameraFragment.onPause();
        // Killing its own process ends every component of the app, not just this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        My_unity.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to Unity; down and up events take the normal
        // dispatch path, which ends in onKeyDown and onKeyUp below.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? My_unity.mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is handed to Unity, and its return value decides whether the event counts
        // as handled.
        return My_unity.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down is reported as handled; back closes the screen and any other key stops
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not taken by a child view reach this method and go to Unity.
        return My_unity.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return My_unity.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action; other items go to the base class.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //相册
                case 1:
                    // Request code 1 matches the one used by openGallery.
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            Bitmap bitmap = ImageUtils.getBitmapFromUri(selectedImage);
                            // The bitmap is compressed through FileUtil with add.jpg in the
                            // external storage root as the target, and the file it returns is the
                            // one uploaded.
                            File file = new File(Environment.getExternalStorageDirectory(), "add.jpg");
                            File photoFile = FileUtil.compressBitmap(bitmap, file);

                            // The upload is enqueued, then the loading dialog is shown and the
                            // timeout is armed; the callbacks dismiss that dialog and remove the
                            // timeout.
                            getOCR(photoFile);
                            showRoundProcessDialog(R.layout.loading_process_dialog_anim);
                            // 20 * 1000 = 20000 ms: if no callback removes this message within 20
                            // seconds, mHandler dismisses the dialog and cancels the call.
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 20 * 1000);
                        }
                    } else {
                        // A null result intent is treated as a failed upload and only a toast is
                        // shown; a null Uri inside a non-null intent shows nothing.
                        ToastUtils.showLongToast(this, getString(R.string.upload_pic_fail));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed with a failure toast, and the OCR call cancelled, only if it
            // is still showing. A dialog already dismissed by an OCR callback produces no toast.
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    if (mOcrCall != null) {
                        // Cancelling makes onFailure return early through its isCanceled check, so
                        // the user sees only the toast below.
                        mOcrCall.cancel();
                    }
                    Toast.makeText(EasyARActivity.this, EasyARActivity.this.getString(R.string.ocr_distinguish_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 显示圆形进度条
     *
     * @param layout 进度条布局文件
     */
    public void showRoundProcessDialog(int layout) {
        // Consumes back events with no repeat count, including the key-up that would cancel, so
        // back does not close the dialog even though it is cancelable.
        DialogInterface.OnKeyListener onKeyListener = (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0;
        // A new dialog is built on every call and stored in mDialog, replacing any earlier
        // reference.
        mDialog = new Dialog(this, R.style.progress_dialog);
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(onKeyListener);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();

        Window w = mDialog.getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        w.setGravity(Gravity.CENTER);
        //设置宽度全屏,要设置在show的后面
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        layoutParams.width = -1;
        layoutParams.height = -1;
        w.setAttributes(layoutParams);
    }

    public void getOCR(File mPhotoFile) {
        // A new service client is built for each request.
        Service reaService = ApiClientFactory.Build(this, Service.class);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), mPhotoFile);
        // The form field name is "file"; the filename is the local file's name, which is add.jpg
        // when the call comes from onActivityResult.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "file", mPhotoFile.getName(), requestBody);
        Call<OCRResponseModel> call = reaService.getOCR(filePart);
        mOcrCall = call;
        call.enqueue(new retrofit2.Callback<OCRResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<OCRResponseModel> call,
                                   @NonNull Response<OCRResponseModel> response) {
                // Any 2xx status counts as success, and the body data goes straight to the
                // add-user screen together with code "2".
                if (response.isSuccessful()) {
                    // Dismissing the dialog and removing the timeout together keep the timeout
                    // handler from showing a failure toast afterwards.
                    mDialog.dismiss();
                    mHandler.removeMessages(MSG_DISMISS_DIALOG);
                    AddUserActivity_.intent(EasyARActivity.this)
                            .code("2")
                            .ocrInfo(response.body().getData())
                            .start();
                } else {
                    mDialog.dismiss();
                    Gson gson = new Gson();
                    ErrorModel errorResponse = null;
                    try {
                        // The error body is read as JSON into ApiCallback.ErrorResponse, and its
                        // error field becomes the model; any exception while reading or parsing
                        // falls back to the generic network message.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(
                                response.errorBody().string(),
                                ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;

                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getString(R.string.network_error_message));
                    }
                    // A parsed body without an error field gets the same fallback message.
                    if (errorResponse == null) {
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(getString(R.string.network_error_message));
                    }
                    // The timeout is removed after the dialog was dismissed above, so no failure
                    // toast follows the error dialog.
                    mHandler.removeMessages(MSG_DISMISS_DIALOG);
                    // A 401 status clears the stored session and marks loginState "0" on either
                    // button. OK then opens the login screen, and cancel posts a RefreshEvent
                    // instead. Any other non-empty status shows the message with a single OK button.
                    if (!TextUtils.isEmpty(errorResponse.getStatus())) {
                        if (errorResponse.getStatus().equals("401")) {
                            DialogUtils.showCustomDialog(EasyARActivity.this,
                                    getString(R.string.prompt),
                                    errorResponse.getMessage(),
                                    getString(R.string.ok),
                                    (dialogInterface, i) -> {
                                        SharePreferenceUtils.remove(EasyARActivity.this, "userInfo");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "token");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "username");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "userid");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "headimage");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "userPhone");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "rongyuntoken");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "refresh_token");
                                        SharePreferenceUtils.saveString(
                                                EasyARActivity.this, "loginState", "0");
                                        LoginActivity_.intent(EasyARActivity.this).start();
                                    },
                                    getString(R.string.cancel),
                                    (dialogInterface, i) -> {
                                        SharePreferenceUtils.remove(EasyARActivity.this, "userInfo");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "token");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "username");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "userid");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "headimage");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "userPhone");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "rongyuntoken");
                                        SharePreferenceUtils.remove(EasyARActivity.this, "refresh_token");
                                        SharePreferenceUtils.saveString(
                                                EasyARActivity.this, "loginState", "0");
                                        EventBus.getDefault().post(new RefreshEvent());
                                        dialogInterface.dismiss();
                                    });
                        } else {
                            // This call passes no cancel text and no cancel listener, so only the
                            // OK button is built.
                            DialogUtils.showCustomDialog(EasyARActivity.this,
                                    getString(R.string.prompt),
                                    errorResponse.getMessage(),
                                    EasyARActivity.this.getString(R.string.ok),
                                    (dialogInterface, i)
                                            -> dialogInterface.dismiss(), null,null);
                        }
                    } else {
                        // A missing or empty status, including the fallback model from a failed
                        // parse, lands here and shows the message the same way.
                        DialogUtils.showCustomDialog(EasyARActivity.this,
                                getString(R.string.prompt),
                                errorResponse.getMessage(),
                                EasyARActivity.this.getString(R.string.ok),
                                (dialogInterface, i)
                                        -> dialogInterface.dismiss(), null,null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OCRResponseModel> call, @NonNull Throwable t) {
                // In this class only the timeout cancels the call, and it has already dismissed
                // the dialog and shown its own toast.
                if (call.isCanceled()) {
                    return;
                }
                ErrorModel errorResponse = new ErrorModel();
                errorResponse.setMessage(getString(R.string.network_error_message));
                ToastUtils.showShortToast(EasyARActivity.this, errorResponse.getMessage());
                // The dialog is dismissed and the timeout removed, so the timeout cannot toast a
                // second time.
                mDialog.dismiss();
                mHandler.removeMessages(MSG_DISMISS_DIALOG);
            }
        });
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Case 0 restores the AR page: AR label selected, take label visible and
                // unselected, scan title, and the AR icon switched on.
                case 0:
                    arTv.setSelected(true);
                    takeTv.setVisibility(View.VISIBLE);
                    takeTv.setSelected(false);
                    // The title follows the same rule as onResume: country first, then a non-empty
                    // language preference overrides it ("0" cn, "1" en, anything else tw).
                    if (locale.equals("CN"))
                        titleTV.setText(getString(R.string.easy_title_scan_cn));
                    else if (locale.equals("TW")) {
                        titleTV.setText(getString(R.string.easy_title_scan_tw));
                    } else {
                        titleTV.setText(getString(R.string.easy_title_scan_en));
                    }
                    if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(EasyARActivity.this, "language", ""))) {
                        if (SharePreferenceUtils.getStringValue(EasyARActivity.this, "language", "").equals("0")) {
                            titleTV.setText(getString(R.string.easy_title_scan_cn));
                        } else if (SharePreferenceUtils.getStringValue(EasyARActivity.this, "language", "").equals("1")) {
                            titleTV.setText(getString(R.string.easy_title_scan_en));
                        } else {
                            titleTV.setText(getString(R.string.easy_title_scan_tw));
                        }
                    }
                    arImg.setImageResource(R.drawable.icon_ar_true);
                    takeImg.setImageResource(R.drawable.icon_take_false);
                    // Replace, not add, keeps a single fragment in frame_easyAr; the AR page
                    // slides in from the left.
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
                            .replace(R.id.frame_easyAr, mEasyARFragment)
                            .commit();
                    break;
                // Case 1 shows the camera page: the take label is hidden and the title gets the
                // take text by the same locale rule.
                case 1:
                    arTv.setSelected(false);
                    takeTv.setVisibility(View.GONE);
                    if (locale.equals("CN"))
                        titleTV.setText(getString(R.string.easy_take_cn));
                    else if (locale.equals("TW")) {
                        titleTV.setText(getString(R.string.easy_take_tw));
                    } else {
                        titleTV.setText(getString(R.string.easy_take_en));
                    }
                    if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(EasyARActivity.this, "language", ""))) {
                        if (SharePreferenceUtils.getStringValue(EasyARActivity.this, "language", "").equals("0")) {
                            titleTV.setText(getString(R.string.easy_take_cn));
                        } else if (SharePreferenceUtils.getStringValue(EasyARActivity.this, "language", "").equals("1")) {
                            titleTV.setText(getString(R.string.easy_take_en));
                        } else {
                            titleTV.setText(getString(R.string.easy_take_tw));
                        }

                    }
                    arImg.setImageResource(R.drawable.icon_ar_false);
                    takeImg.setImageResource(R.drawable.icon_take_photo);
                    // The camera fragment slides in from the right, the mirror image of the
                    // animations in case 0.
                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                            .replace(R.id.frame_easyAr, mCameraFragment)
                            .commit();
                    break;
            }

        }
    };

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // A new Message is made for each click, because a message that has already been sent
        // cannot be sent again.
        android.os.Message message = new android.os.Message();
        // A FragmentTransaction can be committed only once, so the handler begins and commits a
        // fresh one for each page switch. This one is left uncommitted.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.layout_ar:
                click = 0;
                // The switch is posted from a short worker thread; the handler does the view and
                // fragment work on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }.start();
                break;
            case R.id.layout_photo:
                // The gallery opens on any page, and click is left unchanged.
                openGallery();
                break;
            case R.id.layout_take:
                // first tap switches to the camera page, later taps take a picture
                if (click == 0) {
                    click = 1;
                    new Thread() {
                        @Override
                        public void run() {
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }.start();
                } else if (click == 1) {
                    // The picture is taken by the camera fragment; click stays 1, so further taps
                    // keep taking pictures until the AR tab is pressed.
                    mCameraFragment.takePicture();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent event) {
        // Runs on the main thread because of ThreadMode.MAIN, so the whole content tree can be
        // relabelled directly.
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }

    /**
     * OPPO 是否适配刘海屏
     */
    public boolean hasNotchAtOPPO() {
        // Returns false when the device does not declare this OPPO system feature, and the title
        // bar then keeps its layout margins.
        return getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
