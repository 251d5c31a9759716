/*
 * Shows a form for a contact's name, phone, email, company and duty. With code "2" the form is
 * pre-filled from the OCRModel argument. With code "1" onResume runs getOCR through Once: it
 * downsamples add.jpg, sends it to the presenter and shows a full-screen loading dialog. That
 * dialog closes on dismiss() or getSuccess(), or after ten seconds with a failure toast. The
 * header photo is taken by camera or picked from the gallery, passed through the system crop
 * activity, then compressed and uploaded; upSuccess keeps the returned path in url for addUser.
 * mDialog holds whichever dialog was shown last.
 */
package com.landanex.arcard.view.adduser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.AddResponseModel;
import com.landanex.arcard.data.models.OCRModel;
import com.landanex.arcard.data.models.OCRResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.AppButton;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.FileUtil;
import com.landanex.arcard.util.LastInputEditText;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.login.LoginActivity_;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_add_user)
public class AddUserFragment extends BaseFragment implements AddUserContract.View {

    private Dialog mDialog;
    AddUserContract.Presenter mPresenter;

    @ViewById(R.id.iv_header)
    ImageView headerIv;

    @ViewById(R.id.et_name)
    LastInputEditText nameEt;

    @ViewById(R.id.et_phone)
    LastInputEditText phoneEt;

    @ViewById(R.id.et_mail)
    LastInputEditText mailEt;

    @ViewById(R.id.et_companyName)
    LastInputEditText companyNameEt;

    @ViewById(R.id.et_duty)
    LastInputEditText dutyEt;

    @Click(R.id.layout_header)
    void clickHeader() {
        // The action only proceeds when Constants.isFastClick() returns true, so rapid repeated
        // taps do not open several dialogs.
        if (Constants.isFastClick()) {
            showPhotoDialog();
        }
    }

    @Click(R.id.btn_add)
    void clickAdd() {
        if (Constants.isFastClick()) {
            // The check with default "" runs first, so the equals call below only runs on a stored
            // non-empty value. A missing or empty loginState, or any value other than "1", opens
            // the login screen instead of submitting.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", ""))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
                    if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                        ToastUtils.showShortToast(mActivity, getString(R.string.hint_name));
                    } else {
                        // Only the name is required. url stays null unless a header upload
                        // succeeded, and both reserved fields are always sent as empty strings.
                        mPresenter.addUser(nameEt.getText().toString(), url, mailEt.getText().toString(),
                                phoneEt.getText().toString(), companyNameEt.getText().toString(), "", "",
                                dutyEt.getText().toString());
                    }
                } else {
                    LoginActivity_.intent(this).start();
                }
            } else {
                LoginActivity_.intent(this).start();
            }
        }
    }

    /**
     * "2" pre-fills the form from ocrInfo and "1" runs recognition on resume; any other value, or
     * null, does neither.
     */
    @FragmentArg
    @InstanceState
    String code;

    @InstanceState
    @FragmentArg
    OCRModel ocrInfo;

    @InstanceState
    @FragmentArg
    File file;

    @AfterViews
    void initViews() {
        // The isEmpty test guards the equals call against a missing code. ocrInfo must be non-null
        // whenever code is "2".
        if (!TextUtils.isEmpty(code) && code.equals("2")) {
            nameEt.setText(ocrInfo.getName());
            phoneEt.setText(ocrInfo.getTelephone());
            mailEt.setText(ocrInfo.getEmail());
            companyNameEt.setText(ocrInfo.getCompanyName());
            dutyEt.setText(ocrInfo.getDuty());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start and the data-event subscription are paired with stop and unsubscription in
        // onPause, so the presenter is only active while the fragment is resumed.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        if (!TextUtils.isEmpty(code) && code.equals("1")) {
            // Recognition is passed to Once.host(this) under the key "getOCR" rather than being
            // called directly on every resume.
            Once.host(this)
                    .run("getOCR", this::getOCR);
        }
    }

    public void getOCR() {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filepath = sdPath + "/add.jpg";
        File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/add.jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 3 asks for a smaller decode. The decoder uses a power of two, so a
        // 3000x4000 photo comes out near 1500x2000.
        options.inSampleSize = 3;
        Bitmap bm = BitmapFactory.decodeFile(filepath, options);
        File newFile1 = FileUtil.compressBitmapToFile(bm, newFile);
        mPresenter.getOCR(newFile1);
        // The dialog appears after the request has been handed to the presenter. The delayed
        // message below is the only thing that closes it if no result arrives.
        showRoundProcessDialog(R.layout.loading_process_dialog_anim);
        // After 10000 ms the handler closes the dialog and shows the failure toast, but only if
        // the dialog is still showing. dismiss() cancels this message.
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(AddUserContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void dismiss() {
        // mDialog must already be set by showRoundProcessDialog or showPhotoDialog before the
        // presenter calls this.
        mDialog.dismiss();
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
    }

    private static int MSG_DISMISS_DIALOG = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isShowing test means a dialog already closed by getSuccess(), which does not
            // remove the message, produces no toast.
            if (MSG_DISMISS_DIALOG == msg.what && mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                Toast.makeText(mActivity, getString(R.string.ocr_distinguish_fail), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void saveInfo() {
        // Text is trimmed, so fields holding only spaces count as empty. When every field and url
        // are empty, the screen closes without asking.
        if (TextUtils.isEmpty(nameEt.getText().toString().trim()) && TextUtils.isEmpty(url)
                && TextUtils.isEmpty(mailEt.getText().toString().trim())
                && TextUtils.isEmpty(phoneEt.getText().toString().trim())
                && TextUtils.isEmpty(companyNameEt.getText().toString().trim())
                && TextUtils.isEmpty(dutyEt.getText().toString().trim())) {
            mActivity.finish();
        } else {
            // OK repeats the login and name checks from clickAdd. On success the screen is closed
            // later by addSuccess, not here.
            DialogUtils.showCustomDialog(mActivity, "",
                    getString(R.string.save_yes_no),
                    getString(R.string.ok), (dialog, which) -> {
                        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", ""))) {
                            if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
                                if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                                    ToastUtils.showShortToast(mActivity, getString(R.string.hint_name));
                                } else {
                                    mPresenter.addUser(nameEt.getText().toString(), url, mailEt.getText().toString(),
                                            phoneEt.getText().toString(), companyNameEt.getText().toString(), "", "",
                                            dutyEt.getText().toString());
                                }
                            } else {
                                LoginActivity_.intent(this).start();
                            }
                        } else {
                            LoginActivity_.intent(this).start();
                        }
                    }, getString(R.string.cancel), (dialog, which) -> {
                        // Cancel starts a thread with its own Looper and queues the runnable and
                        // then quit on it. Because the queue runs tasks in order, the loop
                        // finishes the activity after one second and then ends the thread.
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                new Handler().post(runnable);
                                new Handler().post(Looper.myLooper()::quit);
                                Looper.loop();
                            }
                        }.start();
                    });
        }
    }

    /**
     * Sleeps one second on the thread that runs it, then finishes the host activity.
     */
    Runnable runnable = () -> {
        try {
            Thread.sleep(1000);
            mActivity.finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    };

    public void showRoundProcessDialog(int layout) {
        // Back key events with repeat count 0 are consumed, so a normal back press does not close
        // the loading dialog. Other keys return false and get default handling.
        DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        mDialog = new Dialog(mActivity, R.style.progress_dialog);
        mDialog.setContentView(layout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(keyListener);
        // A transparent window background leaves only the loading layout visible.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        // The window attributes are changed after show(), and MATCH_PARENT in both directions
        // makes the dialog cover the whole screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void addSuccess(AddResponseModel model) {
        ToastUtils.showShortToast(mActivity, getString(R.string.add_success));
        // finish() does not stop this method, so the EventPerson post below still reaches
        // subscribers and lets them refresh.
        mActivity.finish();
        EventBus.getDefault().post(new EventPerson());
    }

    @Override
    public void getSuccess(OCRResponseModel model) {
        // Each view is null-checked because the views are cleared in onDestroyView and the
        // response can arrive after that. model.getData() must be non-null.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (nameEt != null) {
            nameEt.setText(model.getData().getName());
        }
        if (phoneEt != null) {
            phoneEt.setText(model.getData().getTelephone());
        }
        if (mailEt != null) {
            mailEt.setText(model.getData().getEmail());
        }
        if (companyNameEt != null) {
            companyNameEt.setText(model.getData().getCompanyName());
        }
        if (dutyEt != null) {
            dutyEt.setText(model.getData().getDuty());
        }
    }

    /**
     * Camera capture returns with CROP_PHOTO, a gallery pick with REQUEST_CODE_PICK_IMAGE, and the
     * crop with CROP_PICTURE. TAKE_PHOTO_REQUEST_CODE is only used for the camera permission
     * request.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final int CROP_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_IMAGE = 3;

    private static final int CROP_PICTURE = 4;
    private Uri imageUri;
    private Uri mUritempFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CROP_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // head.jpg is the file the camera intent in showPhotoDialog was told to write
                    // to, so the crop starts from the full captured image.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;

            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;

            case CROP_PICTURE: {
                if (resultCode == Activity.RESULT_OK) {
                    // mUritempFile was set in startPhotoZoom before the crop started, so this
                    // reads the crop output. try-with-resources closes the stream, and a failed
                    // read is only printed.
                    try (InputStream in = mActivity.getContentResolver().openInputStream(mUritempFile)) {
                        Bitmap head = BitmapFactory.decodeStream(in);//解析返回图片，此处的uritempFile为调用android系统裁减图片中的intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFile);中的tempFile。
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/header1.jpg");
                        mPresenter.uploadHeader(FileUtil.compressBitmapToFile(head, file));//将裁剪后的图片file上传后台
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

            default:
                break;
        }

    }

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        //aspectX aspectY 是宽高的比例 这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // The output location is kept in a field because onActivityResult must open the same
        // small.jpg after the crop returns.
        mUritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The literal 4 equals CROP_PICTURE, which routes the crop result to the upload branch.
        startActivityForResult(intent, 4);
    }

    private void showPhotoDialog() {
        mDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_photo, null);
        AppButton photoBtn = root.findViewById(R.id.btn_take);
        AppButton galleryBtn = root.findViewById(R.id.btn_gallery);
        AppButton cancelBtn = root.findViewById(R.id.btn_cancel);
        photoBtn.setText(getString(R.string.take_pic));
        galleryBtn.setText(getString(R.string.open_gallery));
        cancelBtn.setOnClickListener(v -> mDialog.dismiss());
        photoBtn.setOnClickListener(v -> {
            // Without the camera permission this tap only asks for it and does not open the
            // camera. The dialog is dismissed in both cases.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //申请相机权限
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                //拍照前置
                intent.putExtra("camerasensortype", 2);
                intent.putExtra("fullScreen", false);
                intent.putExtra("showActionIcons", false);

                startActivityForResult(intent, CROP_PHOTO);
            }
            mDialog.dismiss();
        });
        galleryBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            mDialog.dismiss();
        });

        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The width is the full screen width. measure(0, 0) uses an UNSPECIFIED spec, so the
        // height becomes the layout's natural height.
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 5.0f;
        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * url is null until upSuccess stores the server-relative path that addUser sends and saveInfo
     * checks.
     */
    private String url = null;

    @Override
    public void upSuccess(UpLoadResponseModel model) {
        this.url = model.getData().getUrl();
        // The image address is BASE_URL + "ARCard/res" + path, so a path of "/a.jpg" loads
        // BASE_URL + "ARCard/res/a.jpg".
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + model.getData().getUrl(), 10, 15, headerIv);
    }
}
