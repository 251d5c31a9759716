/*
 * Shows and edits one hand-added card through a presenter: onResume starts the presenter and asks
 * it once for the card, getSuccess fills the fields and records them as loadedInfo, and saveInfo
 * compares that snapshot with the current values on back. A new head image goes from camera or
 * gallery to the system crop screen, then to upload, and upSuccess stores the returned relative
 * path in url, which save sends with the fields. mPresenter must be set through setPresenter
 * before onResume, which calls it, and mUritempFile carries the crop output from startPhotoZoom to
 * onActivityResult.
 */
package com.landanex.arcard.view.cardeditor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.PersonsResponseModel;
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
import com.landanex.arcard.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Edits a hand-added card: loads it by userId (the card id), lets the user change the head image
 * and the fields, and saves it. Back asks whether to save when something was changed.
 */
@EFragment(R.layout.fragment_card_editor)
public class CardEditorFragment extends BaseFragment implements CardEditorContract.View {

    /**
     * Set by setPresenter; onResume and onPause call it without a null check.
     */
    CardEditorContract.Presenter mPresenter;
    /**
     * The photo source dialog, rebuilt on each header tap; its button listeners dismiss it.
     */
    private Dialog mDialog;

    @ViewById(R.id.iv_header)
    ImageView headerIv;

    @ViewById(R.id.et_name)
    LastInputEditText nameEt;

    @ViewById(R.id.et_phone)
    LastInputEditText phoneEt;

    @ViewById(R.id.et_email)
    LastInputEditText emailEt;

    @ViewById(R.id.et_duty)
    LastInputEditText dutyEt;

    @ViewById(R.id.et_company)
    LastInputEditText companyEt;

    /**
     * The card to load and save, kept across recreation by InstanceState.
     */
    @FragmentArg
    @InstanceState
    String userId;

    /**
     * The head image path (relative): the loaded one, then the uploaded one.
     */
    private String url;

    /**
     * The values as loaded, to tell on back whether anything was changed.
     */
    private String loadedInfo = "";

    @AfterViews
    void initViews() {
    }

    /**
     * The header tap opens the photo dialog only when Constants.isFastClick() returns true; the
     * save button uses the same gate.
     */
    @Click(R.id.layout_header)
    void clickHeader() {
        if (Constants.isFastClick()) {
            showPhotoDialog();
        }
    }

    @Click(R.id.btn_save_info)
    void clickSave() {
        if (Constants.isFastClick()) {
            save();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start and startReceiveDataEvent pair with stop and stopReceiveDataEvent in onPause.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        // Loaded once; onResume also runs on return from the camera, gallery and crop screens.
        Once.host(this).run("getPerson", this::getPerson);
    }

    public void getPerson() {
        mPresenter.getPerson(userId);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(CardEditorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The name is required; the other fields may be empty.
     */
    private void save() {
        // The check trims, so a name of only spaces is refused, but the untrimmed text is what is
        // sent.
        if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
            ToastUtils.showShortToast(mActivity, getString(R.string.hint_name));
        } else {
            // Arguments go in the order the presenter takes them: id, name, head path, email,
            // phone, company, two empty strings, duty; url may still be null when no image was
            // loaded or uploaded.
            mPresenter.saveCard(userId, nameEt.getText().toString(), url, emailEt.getText().toString(),
                    phoneEt.getText().toString(), companyEt.getText().toString(), "", "",
                    dutyEt.getText().toString());
        }
    }

    /**
     * Joins the head path and five fields with newlines, for example "/a.jpg\nAnn\n\n\n\n" for a
     * card with only a name; a null url gives "null". The result always holds five newlines, so it
     * never equals the initial empty loadedInfo, and before getSuccess any back press asks to
     * save.
     */
    private String currentInfo() {
        return url + "\n" + nameEt.getText() + "\n" + phoneEt.getText() + "\n" + emailEt.getText()
                + "\n" + dutyEt.getText() + "\n" + companyEt.getText();
    }

    /**
     * Called by the activity on back: closes at once when nothing was changed, otherwise asks
     * whether to save (OK saves, Cancel closes without saving).
     */
    public void saveInfo() {
        // nameEt is null before the views exist or after they are gone, and then the screen just
        // closes.
        if (nameEt == null || currentInfo().equals(loadedInfo)) {
            mActivity.finish();
        } else {
            // OK only calls save, so the screen closes later in saveSuccess; if save refuses an
            // empty name the screen stays open.
            DialogUtils.showCustomDialog(mActivity, "", getString(R.string.save_yes_no),
                    getString(R.string.ok), (dialog, which) -> save(),
                    getString(R.string.cancel), (dialog, which) -> mActivity.finish());
        }
    }

    @Override
    public void getSuccess(PersonsResponseModel res) {
        // A late answer after onDestroyView finds the views gone.
        if (nameEt == null) {
            return;
        }
        // The fields are filled before the snapshot so loadedInfo matches what is shown; setText
        // with null clears a field.
        url = res.getData().getHeadUrl();
        nameEt.setText(res.getData().getName());
        phoneEt.setText(res.getData().getTelephone());
        emailEt.setText(res.getData().getEmail());
        dutyEt.setText(res.getData().getDuty());
        // Without a company the company field keeps whatever it held.
        if (res.getData().getCompany() != null) {
            companyEt.setText(res.getData().getCompany().getName());
        }
        if (!TextUtils.isEmpty(url)) {
            // The relative path is appended to the server's resource root: url "/h/1.jpg" gives
            // BASE_URL + "ARCard/res/h/1.jpg".
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + url, 10, 15, headerIv);
        }
        loadedInfo = currentInfo();
    }

    @Override
    public void upSuccess(UpLoadResponseModel res) {
        // url changes without touching loadedInfo, so a new image alone makes back ask to save.
        url = res.getData().getUrl();
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "ARCard/res" + url, 10, 15, headerIv);
    }

    @Override
    public void saveSuccess(FollowCompanyResponseModel responseModel) {
        ToastUtils.showShortToast(mActivity, getString(R.string.saving));
        // Posts EventPerson so its EventBus subscribers can react to the saved card before this
        // screen closes.
        EventBus.getDefault().post(new EventPerson());
        mActivity.finish();
    }

    /**
     * TAKE_PHOTO_REQUEST_CODE tags the permission request; the others tag activity results: camera
     * under CROP_PHOTO, gallery under REQUEST_CODE_PICK_IMAGE, crop under CROP_PICTURE.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final int CROP_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_IMAGE = 3;
    private static final int CROP_PICTURE = 4;
    /**
     * Crop output location, set by startPhotoZoom and read back under CROP_PICTURE.
     */
    private Uri mUritempFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled or failed screen ends the flow here.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case CROP_PHOTO:
                // The camera wrote here, through EXTRA_OUTPUT set in showPhotoDialog().
                startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/head.jpg")));
                break;
            case REQUEST_CODE_PICK_IMAGE:
                // A pick without a data Uri does nothing.
                if (data != null && data.getData() != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case CROP_PICTURE:
                // Decodes the crop output, compresses it into header1.jpg through FileUtil and
                // hands that file to the presenter; an IOException is only logged, and then
                // nothing is uploaded.
                try (InputStream in = mActivity.getContentResolver().openInputStream(mUritempFile)) {
                    Bitmap head = BitmapFactory.decodeStream(in);
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/header1.jpg");
                    mPresenter.uploadHeader(FileUtil.compressBitmapToFile(head, file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Crops to a 150x150 square, written as JPEG to small.jpg and returned under CROP_PICTURE.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // The crop screen writes its result to this file Uri rather than returning it in the
        // intent.
        mUritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_PICTURE);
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
            // Without camera permission this tap only requests it.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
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
        // The dialog sits at the bottom, full screen width and as tall as its content: measure(0,
        // 0) uses unspecified specs, giving the layout's natural height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        // Touches outside do not dismiss it; only cancel or a choice does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
