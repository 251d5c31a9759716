/*
 * Popup menu shown below an anchor view with three actions: add a card by hand, photograph one
 * with the camera, or import contacts to the server. The constructor inflates the layout,
 * configures the window and wires the click handlers, and showPopupWindow toggles the window open
 * or closed. Camera and contacts access go through runtime permission requests with codes 1 and
 * 222, and the photo result returns with code 102. All of these results reach the hosting
 * activity, which must handle them. Importing contacts requires the stored loginState to be "1";
 * otherwise the login screen opens.
 */
package com.landanex.arcard.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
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
import com.landanex.arcard.data.models.ImportTelResponseModel;
import com.landanex.arcard.data.models.request.ImportTelRequestModel;
import com.landanex.arcard.event.EventPerson;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.view.adduser.AddUserActivity_;
import com.landanex.arcard.utils.PermissionUtil;
import com.landanex.arcard.view.login.LoginActivity_;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 选择名片弹出框
 */
public class PopWindow extends PopupWindow {
    /**
     * Hosting activity; permission requests and startActivityForResult go through it, so their
     * results arrive in its callbacks.
     */
    private Activity mContext;
    /**
     * Kept distinct from the contacts request code 222 and the photo request code 102 so the
     * activity can tell the results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 1;

    public PopWindow(Activity context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //引入窗口配置文件
        View view = inflater.inflate(R.layout.popup_window, null);
        //窗口布局
        setContentView(view);
        //窗口的宽度
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //窗口高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口可点击
        setFocusable(true);
        // Together with focusability, this lets a touch outside close the window; older platform
        // versions honor it only when a background drawable is set, which the transparent
        // ColorDrawable below provides.
        setOutsideTouchable(true);
        update();
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗口的背景
        setBackgroundDrawable(dw);
        dismiss();

        //允许将file:// Uri传给相机
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        /**添加名片*/
        view.findViewById(R.id.add).setOnClickListener(v -> {
            // Closes the popup first so it does not stay over the new screen.
            dismiss();
            AddUserActivity_.intent(mContext).code("0").start();
        });
        view.findViewById(R.id.scan).setOnClickListener(v -> {
            // Without camera permission the popup stays open and only a request is made, with an
            // explanation dialog first if the system advises one; with permission the camera opens
            // and the popup closes.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.CAMERA)) {
                    // Show an expanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    new AlertDialog.Builder(mContext).setMessage(context.getString(R.string.need_camera_permission)).setPositiveButton(context.getString(R.string.ok), (dialog, which) ->
                            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA},
                                    CAMERA_REQUEST_CODE)).show();

                } else {

                    // No explanation needed, we can request the permission.

                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST_CODE);
                }
            } else {
                openCamera();
                dismiss();
            }
        });
        view.findViewById(R.id.inport).setOnClickListener(v -> {
            //登录状态下导入通讯录，否则跳转到登录
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(context, "loginState", ""))) {
                if (SharePreferenceUtils.getStringValue(context, "loginState", null).equals("1")) {
                    // If permission is not yet granted, READ_CONTACTS is requested with code 222
                    // and nothing is imported on this tap.
                    if (PermissionUtil.checkPermission(null, mContext, Manifest.permission.READ_CONTACTS, "", 222)) {
                        Service service = ApiClientFactory.Build(mContext, Service.class);
                        Call<ImportTelResponseModel> call = service.importTel(new ImportTelRequestModel(PhoneUtil.getPhone(mContext)));
                        call.enqueue(new ApiCallback<ImportTelResponseModel>(mContext) {
                            @Override
                            public void onSuccess(final ImportTelResponseModel res) {
                                // getData() is the imported count: 3 shows the success text
                                // followed by "3" and the cards text, and posts EventPerson; 0 or
                                // less shows the no-visitor message instead.
                                if (res.getData() > 0) {
                                    ToastUtils.showShortToast(mContext, context.getString(R.string.import_success)
                                            + res.getData() + context.getString(R.string.cards));
                                    EventBus.getDefault().post(new EventPerson());
                                } else
                                    ToastUtils.showShortToast(mContext, context.getString(R.string.no_visitor_user));
                            }
                        });
                        // Runs right after the call is queued, so the popup closes without waiting
                        // for the server's answer.
                        dismiss();
                    } else {
                        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_CONTACTS},
                                222);
                    }
                } else {
                    LoginActivity_.intent(context).start();
                }
            } else {
                LoginActivity_.intent(context).start();
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // Toggles visibility. The x offset is half the anchor's layout-param width, e.g. 120 px
        // gives 60 px; a WRAP_CONTENT width of -2 gives -1. The y offset is 5 px.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 5);
        } else {
            this.dismiss();
        }
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        //调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //用于保存调用相机拍照后所生成的文件
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                , "/add.jpg");
        //将File对象转换为Uri
        Uri imageUri = Uri.fromFile(file);
        //指定拍照的输出位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("orientation", 0);
        // The photo is written to add.jpg at the external storage root, replacing any earlier
        // shot; the activity receives the result with request code 102.
        mContext.startActivityForResult(intent, 102);
    }
}
