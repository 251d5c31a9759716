/*
 * Feedback screen that collects text, an optional phone number and attached images, then submits
 * them through its presenter. Images come from the camera or the gallery, are written to fixed
 * files on external storage and are uploaded one per call. Each returned URL is appended to the
 * list shown in the grid. The presenter reaches this fragment through setPresenter and is started
 * and stopped in onResume and onPause, so uploads and submits rely on the fragment being resumed.
 */
package com.landanex.arcard.view.advice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.AdviceResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;
import com.landanex.arcard.util.AppButton;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.FileUtil;
import com.landanex.arcard.utils.ImageUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.adapter.GridViewAddImgesAdpter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_advice)
public class AdviceFragment extends BaseFragment implements AdviceContract.View {
    /**
     * TAKE_PHOTO_REQUEST_CODE and CROP_PHOTO both equal 1, so the camera result arrives in
     * onActivityResult through the CROP_PHOTO branch.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final int CROP_PHOTO = 1;
    private final int PHOTO_REQUEST_GALLERY = 2;
    private Dialog mDialog;
    AdviceContract.Presenter mPresenter;
    @ViewById(R.id.et_content)
    EditText contentEt;
    @ViewById(R.id.et_phone)
    EditText phoneEt;
    @ViewById(R.id.gw)
    GridView gw;   //展示上传的图片的GridView
    /**
     * Backing list passed to the grid adapter; upSuccess appends to it.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Starts as the same list object as dataList, so uploaded URLs are included in the submit. The
     * adapter's delete listener may later replace it with the list the adapter reports.
     */
    private List<String> url = dataList;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;  //适配器

    @Click(R.id.tv_commit)
    void clickCommit() {
        // Submits only when Constants.isFastClick() returns true and the trimmed content is
        // non-empty. The untrimmed text and a possibly empty phone field are what get sent.
        if (Constants.isFastClick()) {
            if (!TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                mPresenter.commitAdvice(contentEt.getText().toString(), phoneEt.getText().toString(), url);
            }
        }
    }

    @AfterViews
    void initViews() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(dataList,mActivity);
        gw.setAdapter(gridViewAddImgesAdpter);
        // Tapping any grid cell opens the photo source dialog.
        gw.setOnItemClickListener((adapterView, view, i, l) -> showPhotoDialog());
        gridViewAddImgesAdpter.setOnDeleteChangeListener(url -> AdviceFragment.this.url = url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() rebuilds the presenter's service client, so it must run before any upload or
        // submit can be triggered.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(AdviceContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // A gallery image is decoded, recompressed into advice1.jpg on external
                        // storage, and that file is uploaded; a null Intent or Uri skips the
                        // upload.
                        Bitmap bitmap = ImageUtils.getBitmapFromUri(uri);
                        File dialogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                                "/advice1.jpg");
                        mPresenter.uploadHeader(FileUtil.compressBitmapToFile(bitmap, dialogFile));
                    }
                }
            } else if (requestCode == CROP_PHOTO) {
                try {
                    // The camera wrote its photo to advice.jpg through EXTRA_OUTPUT, and it is
                    // uploaded only if that file exists.
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String filepath = sdPath + "/" + "advice.jpg";
                    File fileCompress = new File(filepath);
                    if (fileCompress.exists()) {
                        mPresenter.uploadHeader(fileCompress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void upSuccess(UpLoadResponseModel res) {
        // Each upload adds one URL and refreshes the grid; uploading the same file twice adds a
        // second entry.
        dataList.add(res.getData().getUrl());
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }

    @Override
    public void commitSuccess(AdviceResponseModel res) {
        ToastUtils.showShortToast(mActivity, getString(R.string.toast_advice));
        // A successful submit closes the hosting activity.
        mActivity.finish();
    }

    /**
     * show photograph dialog
     */
    private void showPhotoDialog() {
        mDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_photo, null);
        AppButton photoBtn = root.findViewById(R.id.btn_take);
        AppButton galleryBtn = root.findViewById(R.id.btn_gallery);
        AppButton cancelBtn = root.findViewById(R.id.btn_cancel);
        photoBtn.setText(getString(R.string.camera_advice));
        galleryBtn.setText(getString(R.string.open_gallery));
        cancelBtn.setOnClickListener(view -> mDialog.dismiss());
        photoBtn.setOnClickListener(view -> {
            // Without the camera permission, this tap only requests it and does not open the
            // camera; the dialog is dismissed either way.
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.CAMERA},
                        TAKE_PHOTO_REQUEST_CODE);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dialogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        "/advice.jpg");
                Uri uri = Uri.fromFile(dialogFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra("orientation", 0);
                startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
            }
            mDialog.dismiss();
        });
        galleryBtn.setOnClickListener(view -> {
            //from local image interface
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The gallery result comes back with PHOTO_REQUEST_GALLERY (2).
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            mDialog.dismiss();
        });
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // Measuring with an unspecified size gives the dialog its content's natural height. The
        // width spans the full screen and the window sits at the bottom.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 5.0f;
        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

}
