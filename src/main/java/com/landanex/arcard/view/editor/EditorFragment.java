/*
 * Profile editor screen that loads the current user's info through the presenter and lets the user
 * change name, contact fields, sex, birthday, area and avatar before sending everything back with
 * saveInfo. getSuccess fills the fields, and the area picker returns display text plus country,
 * province and city ids that are kept until save. A new avatar goes from camera or gallery to the
 * system crop action, then through compression to uploadHeader, and upSuccess stores the returned
 * url that clickSave sends. saveSuccess pushes the new name and avatar into the RongIM user cache
 * and closes the activity. setPresenter must be called before onResume uses mPresenter.
 */
package com.landanex.arcard.view.editor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.MyInfosResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.AppButton;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.CustomDatePicker;
import com.landanex.arcard.util.DateUtil;
import com.landanex.arcard.util.DisplayImage;
import com.landanex.arcard.util.FileUtil;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.view.country.CountryActivity_;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_editor)
public class EditorFragment extends BaseFragment implements EditorContract.View {

    /**
     * Used only as the permission request code; INTENT_CODE shares the value 1 but arrives through
     * onActivityResult, a separate channel.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final int INTENT_CODE = 1;
    /**
     * Request code for the camera capture, whose result is then fed into cropPhoto; the crop
     * itself returns under the literal code 4.
     */
    private static final int CROP_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_IMAGE = 3;

    EditorContract.Presenter mPresenter;

    @ViewById(R.id.et_name)
    EditText nameEt;
    @ViewById(R.id.et_phone)
    EditText phoneEt;
    @ViewById(R.id.et_email)
    EditText emailEt;
    @ViewById(R.id.et_duty)
    EditText dutyEt;
    @ViewById(R.id.et_company)
    EditText companyEt;
    @ViewById(R.id.iv_header)
    ImageView headerIv;
    @ViewById(R.id.tv_sex)
    TextView sexTv;
    @ViewById(R.id.tv_birthday)
    TextView birthdayTv;
    @ViewById(R.id.tv_area)
    TextView areaTv;

    private Dialog mDialog;
    private CustomDatePicker customDatePicker;

    /**
     * Set from the area picker result and passed to saveInfo. They stay null if the area is not
     * changed on this screen, even when getSuccess displayed one.
     */
    private String provinceId;
    private String cityId;
    private String countryId;

    /**
     * Location the crop action is told to write to; set in cropPhoto and read back when result
     * code 4 arrives.
     */
    private Uri mUritempFile;

    /**
     * clickSave does nothing while this is false; upSuccess sets it to true.
     */
    private boolean click = true;

    /**
     * Avatar path relative to BASE_URL + "app/res". It is first set by getSuccess, replaced by
     * upSuccess and sent by clickSave.
     */
    String url;

    @Click(R.id.layout_header)
    void clickHeader(){
        // Each click handler acts only when Constants.isFastClick() returns true.
        if (Constants.isFastClick()){
          showPhotoDialog();
        }
    }

    @Click(R.id.layout_sex)
    void clickSex(){
        if (Constants.isFastClick()){
            showSexDialog();
        }
    }

    @Click(R.id.layout_birthday)
    void clickBirthday(){
        if (Constants.isFastClick()){
            // While the label still shows the placeholder, the picker opens at DateUtil.getDate();
            // otherwise it opens at the date already shown.
            if (birthdayTv.getText().toString().equals(getString(R.string.please_choose))){
                customDatePicker.show(DateUtil.getDate());
            }else {
                customDatePicker.show(birthdayTv.getText().toString());
            }
        }
    }

    @Click(R.id.layout_area)
    void clickArea(){
        if (Constants.isFastClick()){
            // The result comes back to onActivityResult under INTENT_CODE.
            CountryActivity_.intent(this).startForResult(INTENT_CODE);
        }
    }

    @Click(R.id.btn_save_info)
    void clickSave(){
        if (Constants.isFastClick()){
           if (click){
               String sex = null;
               String birthday = null;
               // Sex is sent as "1" for the localized man label, "2" for the woman label, and null
               // for any other text, such as a server sex name that matches neither string.
               if (sexTv.getText().toString().equals(getString(R.string.man))){
                   sex = "1";
               }else if (sexTv.getText().toString().equals(getString(R.string.woman))){
                   sex = "2";
               }
               // If the birthday text cannot be parsed, for example the placeholder, the exception
               // is only logged and birthday stays null.
               try {
                   birthday = DateUtil.getISO8601Timestamp(DateUtil.StringToDate(birthdayTv.getText().toString()));
               } catch (Exception e) {
                   e.printStackTrace();
               }
               // Nothing is sent, and no message is shown, when the name is empty. Empty strings
               // fill the saveInfo positions this screen has no field for.
               if (!TextUtils.isEmpty(nameEt.getText().toString())){
                   mPresenter.saveInfo(nameEt.getText().toString(),url,emailEt.getText().toString(),
                           phoneEt.getText().toString(),"",companyEt.getText().toString(),"",
                           "",dutyEt.getText().toString(),sex,countryId,
                           provinceId,cityId,birthday);
               }
           }
        }
    }

    @AfterViews
    void initViews(){
        // Initialises the global ImageLoader with its default configuration each time the views
        // are bound.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
        StrictMode.VmPolicy.Builder vmPolicy = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicy.build());
        vmPolicy.detectFileUriExposure();
        initDatePicker();
    }

    private void initDatePicker() {
        // The picker reports date and time together, and only the part before the first space is
        // shown: "1990-05-20 00:00" becomes "1990-05-20". The selectable range is 1950-01-01 to
        // 2099-12-31.
        customDatePicker = new CustomDatePicker(mActivity, time -> {
            birthdayTv.setText(time.split(" ")[0]);
        }, "1950-01-01 00:00", "2099-12-31 00:00");
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Presenter work starts on every resume and is stopped in onPause; the profile fetch goes
        // through Once under the key "getInfo".
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        Once.host(this).run("getInfo",this::getInfo);
    }

    public void getInfo(){
        mPresenter.getMyInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }


    @Override
    public void setPresenter(EditorContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void saveSuccess(MyInfosResponseModel res) {
        Toast.makeText(mActivity,getString(R.string.saving),Toast.LENGTH_SHORT).show();
        // The avatar URI is BASE_URL + "app/res" + headUrl, so headUrl "/h.jpg" gives BASE_URL +
        // "app/res/h.jpg". Refreshing updates RongIM's cached info for this user id.
        UserInfo mineUserInfo = new UserInfo(res.getData().getId(),
                res.getData().getName(), Uri.parse(ApiClientFactory.BASE_URL + "app/res"+res.getData().getHeadUrl()));
        RongIM.getInstance().refreshUserInfoCache(mineUserInfo);
        // Closes the host activity, so every successful save leaves the editor.
        mActivity.finish();
    }

    @Override
    public void getSuccess(MyInfosResponseModel model) {
        // Kept so that a save without a new upload resends the current avatar path.
        url = model.getData().getHeadUrl();
        // View fields can be null when this callback lands after EditorFragment_.onDestroyView has
        // cleared them, which is why each one is checked.
        if (headerIv != null){
            DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "app/res"+model.getData().getHeadUrl(),10,15,headerIv);
        }
        if (!TextUtils.isEmpty(model.getData().getName())){
            if (nameEt != null){
                nameEt.setText(model.getData().getName());
                // Places the cursor at the end of the filled text.
                nameEt.setSelection(model.getData().getName().length());
            }
        }
        if (!TextUtils.isEmpty(model.getData().getTelephone())){
            if (phoneEt != null){
                phoneEt.setText(model.getData().getTelephone());
                phoneEt.setSelection(model.getData().getTelephone().length());
            }
        }
        if (!TextUtils.isEmpty(model.getData().getEmail())){
            if (emailEt != null){
                emailEt.setText(model.getData().getEmail());
                emailEt.setSelection(model.getData().getEmail().length());
            }
        }
        if (!TextUtils.isEmpty(model.getData().getDuty())){
            if (dutyEt != null){
                dutyEt.setText(model.getData().getDuty());
            }
        }
        if (!TextUtils.isEmpty(model.getData().getSexName())){
            if (sexTv != null){
                sexTv.setText(model.getData().getSexName());
            }
        }
        if (!TextUtils.isEmpty(model.getData().getBirthday())){
            if (birthdayTv != null){
                // The server birthday goes through DateUtil.dateToISO before display, and
                // clickSave parses the shown text back with StringToDate.
                birthdayTv.setText(DateUtil.dateToISO(model.getData().getBirthday()));
            }
        }
        if (areaTv != null){
            // Builds the same text as the area picker result: the country alone when state and
            // city are empty, "country-state" when only city is empty, and "country-state-city"
            // otherwise, e.g. "A-B-C".
            if (TextUtils.isEmpty(model.getData().getStateName()) && TextUtils.isEmpty(model.getData().getCityName())){
                areaTv.setText(model.getData().getCountryName());
            }else if (TextUtils.isEmpty(model.getData().getCityName())){
                areaTv.setText(String.format("%s-%s", model.getData().getCountryName(), model.getData().getStateName()));
            }else {
                areaTv.setText(String.format("%s-%s-%s", model.getData().getCountryName(), model.getData().getStateName(), model.getData().getCityName()));
            }
        }
        if (!TextUtils.isEmpty(model.getData().getCompany().getName())){
            if (companyEt != null){
                companyEt.setText(model.getData().getCompany().getName());
            }
        }
    }

    @Override
    public void upSuccess(UpLoadResponseModel model) {
        // Replaces the avatar path so the next save sends the uploaded image.
        url = model.getData().getUrl();
        DisplayImage.showGivenCornerImg(ApiClientFactory.BASE_URL + "app/res"+model.getData().getUrl(),10,15,headerIv);
        click=true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case INTENT_CODE:
                // The area picker signals success with result code 1 rather than RESULT_OK.
                if (resultCode==1){
                    if (TextUtils.isEmpty(data.getStringExtra("province")) &&
                            TextUtils.isEmpty(data.getStringExtra("city"))){
                        areaTv.setText(data.getStringExtra("country"));
                    }else if (TextUtils.isEmpty(data.getStringExtra("city"))){
                        areaTv.setText(String.format("%s-%s",data.getStringExtra("country"),
                                data.getStringExtra("province")));
                    }else {
                        areaTv.setText(String.format("%s-%s-%s",data.getStringExtra("country"),
                                data.getStringExtra("province"), data.getStringExtra("city")));
                    }
                    // The ids are kept for clickSave, and a missing extra becomes null.
                    countryId = data.getStringExtra("countryId");
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                }
                break;
            case CROP_PHOTO:
                // The camera wrote to head.jpg in the external storage root, so the intent data is
                // not read.
                if (resultCode == Activity.RESULT_OK){
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));
                }
                break;
            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK){
                   if (data != null){
                       // The picked image's content URI goes straight to the crop action.
                       cropPhoto(data.getData());
                   }
                }
                break;
            case 4:
                // Result of the crop started in cropPhoto. The image is read back from
                // mUritempFile, not from data, which is only checked for null. The decoded bitmap
                // is compressed into header1.jpg in external storage and handed to uploadHeader,
                // whose success lands in upSuccess.
                if (data!=null) {
                    // try-with-resources closes the stream. Open or read failures are only logged,
                    // and then no upload happens.
                    try (InputStream in = mActivity.getContentResolver().openInputStream(mUritempFile)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/header1.jpg");
                        mPresenter.uploadHeader(FileUtil.compressBitmapToFile(bitmap,file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:break;
        }
    }

    public void cropPhoto(Uri uri) {
        // Asks a system crop activity for a square 150 by 150 JPEG of uri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // The output location is stored in the field before launch so that case 4 of
        // onActivityResult can open it.
        mUritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra("output", mUritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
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
        photoBtn.setOnClickListener(view -> {
            // Without camera permission the tap only requests it and the camera is not opened; the
            // dialog closes in both cases.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to head.jpg in external storage, and the
                // CROP_PHOTO branch reopens that same path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                intent.putExtra("camerasensortype", 2);
                intent.putExtra("fullScreen", false);
                intent.putExtra("showActionIcons", false);
                startActivityForResult(intent, CROP_PHOTO);
            }
            mDialog.dismiss();
        });
        galleryBtn.setOnClickListener(v -> {
            Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
            openAlbumIntent.setType("image/*");
            startActivityForResult(openAlbumIntent, REQUEST_CODE_PICK_IMAGE);
            mDialog.dismiss();
        });
        // The dialog is pinned to the bottom, as wide as the display and as tall as the layout's
        // unconstrained measured height.
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 5.0f;
        dialogWindow.setAttributes(lp);
        // Only the buttons close the dialog, because touches outside it are ignored.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void showSexDialog() {
        // Reuses the photo dialog layout with its two buttons relabelled, and the chosen label is
        // written to sexTv, which clickSave maps to "1" or "2". mDialog is shared with
        // showPhotoDialog, so it holds whichever dialog was opened last.
        mDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_photo, null);
        AppButton photoBtn = root.findViewById(R.id.btn_take);
        AppButton galleryBtn = root.findViewById(R.id.btn_gallery);
        AppButton cancelBtn = root.findViewById(R.id.btn_cancel);
        photoBtn.setText(getString(R.string.man));
        galleryBtn.setText(getString(R.string.woman));
        cancelBtn.setOnClickListener(v -> {
            mDialog.dismiss();
        });
        photoBtn.setOnClickListener(view -> {
            sexTv.setText(getString(R.string.man));
            mDialog.dismiss();
        });
        galleryBtn.setOnClickListener(v -> {
            sexTv.setText(getString(R.string.woman));
            mDialog.dismiss();
        });
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 5.0f;
        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
