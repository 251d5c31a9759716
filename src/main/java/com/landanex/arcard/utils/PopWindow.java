/*
 * Drop-down popup with three actions: open AddUserActivity, photograph a card with the camera, or
 * import phone numbers from the contacts. The constructor inflates popup_window and wires the
 * buttons. The camera action checks CAMERA permission, and openCamera then saves the target path
 * under the "ocr_image" preference and starts the capture with request code 102, which the hosting
 * Activity handles. importPhone posts the collected numbers with the saved token and reports the
 * server's answer on the UI thread; when follows come back it reloads the card list through
 * PersonFragment.
 */
package com.landanex.arcard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.landanex.arcard.R;
import com.landanex.arcard.activity.AddUserActivity;
import com.landanex.arcard.common.ServerUrl;
import com.landanex.arcard.fragments.PersonFragment;
import com.landanex.arcard.javabean.bean.PhoneListBean;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @des: 弹出框
 */


public class PopWindow extends PopupWindow {

    /**
     * Inflated popup_window layout, used as this popup's content view and the source of the three
     * buttons.
     */
    private View conentView;

    /**
     * Activity used for permission checks, dialogs, starting activities and posting work back to
     * the UI thread.
     */
    private Activity mContext;

    /**
     * Per-popup client, used only by importPhone.
     */
    private OkHttpClient client = new OkHttpClient();

    public PopWindow(final Activity context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window, null);
        int btnh = context.getWindowManager().getDefaultDisplay().getHeight();
        int btnw = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置SelectPicPopupWindow的View
        this.setContentView(conentView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a touch outside the popup close it; the
        // transparent background set below is needed for that on older Android versions.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置背景透明
        this.setBackgroundDrawable(dw);
        this.dismiss();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        conentView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                intent = new Intent(context, AddUserActivity.class);
                intent.putExtra("code","0");
                context.startActivity(intent);
            }
        });

        conentView.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求权限
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // When the user has declined before, a dialog explains the request. Its OK
                    // button opens the camera if permission is already granted, then closes the
                    // popup and asks for CAMERA again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.CAMERA)){
                        new AlertDialog.Builder(mContext)
                                .setMessage("申请相机权限")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                            openCamera(102);
                                        }
                                        PopWindow.this.dismiss();
                                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                                    }
                                })
                                .show();
                    }else {
                        // The answer is delivered to mContext's onRequestPermissionsResult under
                        // CAMERA_REQUEST_CODE, not to this popup.
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                    }
                }else {
                    // With permission granted, the capture starts under request code 102, which
                    // mContext's onActivityResult must handle.
                    openCamera(102);
                    PopWindow.this.dismiss();
                }
            }
        });

        conentView.findViewById(R.id.inport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求权限
                String phoneData = null;
                // PermissionUtil receives null, an empty message and request code 222. The numbers
                // are read only when it reports READ_CONTACTS as granted; otherwise phoneData
                // stays null.
                if(PermissionUtil.checkPermission(
                        null,
                        mContext,
                        Manifest.permission.READ_CONTACTS,
                        "",
                        222
                )) {
                    phoneData = ContactUtil.fetchContactPhone(mContext,false);
                }


                // With no permission or no numbers, nothing is sent and the popup stays open.
                if (!TextUtils.isEmpty(phoneData)) {
                    importPhone(phoneData);
                    PopWindow.this.dismiss();
                }
            }
        });

    }

    /**
     * Request code for the camera permission, which the Activity compares against when the
     * permission answer arrives.
     */
    public static final int CAMERA_REQUEST_CODE = 1;

    /**
     * 显示popupWindow
     *
     *
     */
    public void showPopupWindow(View parent) {
        // Works as a toggle: a call while the popup is shown closes it. The x offset is half the
        // parent's layout width in integer division, so MATCH_PARENT (-1) gives 0 and WRAP_CONTENT
        // (-2) gives -1.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent,parent.getLayoutParams().width/2, 5);
        } else {
            this.dismiss();
        }
    }

    private Intent intent;


    /**
     * 导入联系人
     *
     */
    public void importPhone(String data) {

        //封装请求
        RequestBody body = new FormBody.Builder()
                .add("phones", data).build();

        // data goes unchanged into the "phones" field, in whatever format
        // ContactUtil.fetchContactPhone produced, and the request goes to a fixed host rather than
        // ApiClientFactory.BASE_URL.
        Request request = new Request.Builder()
                .url("https://www.cardservice.example/op/app/v1.0/user/follow/address")
                .addHeader("token", SharePreferenceUtils.getStringValue(mContext, "token", ""))
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The NET_ERROR toast is posted to the UI thread because this callback runs on
                // OkHttp's thread.
                call.cancel();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(mContext, ToastUtils.NET_ERROR);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                if (!TextUtils.isEmpty(str)) {
                    //获取封装的Json值
                    final PhoneListBean bean;
                    // A body that can't be parsed into a PhoneListBean, or that parses to null,
                    // ends the callback with no toast or dialog.
                    try {
                        bean = (PhoneListBean) GsonUtils.getClasss(str, PhoneListBean.class);
                    } catch (RuntimeException e) {
                        return;
                    }
                    if (bean == null) {
                        return;
                    }
                    // A non-zero errorcode shows the server's errormsg in a dialog with one
                    // button; the second button gets an empty label and no listener.
                    if (bean.errorcode != 0) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showCustomDialog(mContext, mContext.getString(R.string.dialog_title), bean.errormsg, mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "", null);
                            }
                        });
                    } else {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty follow list shows its size, e.g. 3 entries give
                                // "成功导入3张名片", and reloads the personal card list with the saved
                                // token.
                                if (bean.follow.size() > 0) {
                                    ToastUtils.showShortToast(mContext, "成功导入" + bean.follow.size() + "张名片");
                                    PersonFragment.getPersonalCardList(SharePreferenceUtils.getStringValue(mContext, "token", ""), mContext);
                                }else {
                                    ToastUtils.showShortToast(mContext ,"通讯录中没有可关注的用户");
                                }
                            }
                        });

                    }
                    call.cancel();
                }
            }
        });

    }

    /**
     * The camera writes the full image to the path saved under "ocr_image", so the result handler
     * for code reads that file to get the photo.
     */
    public void openCamera(int code) {
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds, e.g. 123456 gives CAMERA_PATH +
        // "123456.jpg", so each capture gets a new file.
        String path= ServerUrl.CAMERA_PATH+ System.currentTimeMillis()+".jpg";
        SharePreferenceUtils.saveString(mContext, "ocr_image",path);
        Uri cameraUri = Uri.fromFile(new File(path));
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent1.putExtra("orientation", 0);
        mContext.startActivityForResult(intent1, code);
    }

}
