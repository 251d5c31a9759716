/*
 * Static helpers that build and show the app's dialogs and popups. A generic alert serves the
 * network error path. Two scan-failure prompts let the user restart a CloudRecognizer or pick an
 * image, one of them through a bottom popup. An update prompt starts DownloadService and can
 * record a skipped version in preferences. A notify prompt switches a conversation setting through
 * RongYunUtils. Two click paths cast the context to MainActivity, so those paths need that
 * activity as host.
 */
package com.landanex.arcard.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.easyar.CloudRecognizer;

import com.landanex.arcard.R;
import com.landanex.arcard.util.RongYunUtils;
import com.landanex.arcard.view.main.MainActivity;
import com.landanex.arcard.update.service.DownloadService;
import com.landanex.arcard.update.utils.SPUtils;

public class DialogUtils{
    /**
     * Both buttons are always set, so a caller passes null text and a null listener for a button
     * it does not want, as RetrofitJsonActivity.onError does for the negative one.
     */
    public static AlertDialog.Builder showCustomDialog(Context context, String title, String msg, String positive
            , DialogInterface.OnClickListener positiveButton, String negative,
                                                       DialogInterface.OnClickListener negativeButton){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(title);
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton(positive,positiveButton);
        normalDialog.setNegativeButton(negative,negativeButton);
        // Builder.show() creates and displays a new dialog, and the builder is returned unchanged,
        // so calling show() on it again opens a second dialog.
        normalDialog.show();
        return normalDialog;
    }
    /**弹出提示窗*/
    public static void showNormalDialog(final Activity context,final CloudRecognizer cloud_recognizer){
        // Scan-failure prompt. The positive button restarts recognition on the given recognizer.
        // The negative button opens the camera and gallery popup in the same activity.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setTitle(StringUtils.getResourceString(R.string.dialog_ar_fail));
        normalDialog.setMessage(StringUtils.getResourceString(R.string.dialog_ar_scan_over_or_not));
        normalDialog.setPositiveButton(StringUtils.getResourceString(R.string.dialog_ar_scan_over)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cloud_recognizer.start();
                    }
                });
        normalDialog.setNegativeButton(StringUtils.getResourceString(R.string.dialog_ar_upload_pic),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPopuoWindow(context);
                    }
                });
        // 显示
        normalDialog.show();
    }
    /**
     * Shows a full-width popup from popupwindow_camera at the bottom of the activity, anchored to
     * its R.id.preview view, with camera, gallery and cancel buttons. Each button dismisses the
     * popup after its action. The gallery button casts the activity to MainActivity.
     */
    public static void showPopuoWindow(final Activity context){
        View menuView = LayoutInflater.from(context).inflate(R.layout.popupwindow_camera,null);
        // The final true makes the popup focusable, so it receives key and touch input while open.
        final PopupWindow popupWindow=new PopupWindow(menuView,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable, even one wrapping a null bitmap, is needed on older
        // Android versions for outside touches and the back key to dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(),(Bitmap)null));
        //设置动画
        popupWindow.setAnimationStyle(R.style.anim_popupwindow);
        // The popup was created just above, so isShowing is false here and the check always
        // passes.
        if (!popupWindow.isShowing()){
            popupWindow.showAtLocation((View) context.findViewById(R.id.preview),
                    Gravity.BOTTOM, 0, 0);
        }
        // Listeners are attached after showing, which still works because menuView is the popup's
        // live content view.
        menuView.findViewById(R.id.btn_take_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtils.takePic(context,100);
                popupWindow.dismiss();
            }
        });
        menuView.findViewById(R.id.btn_open_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)context).openGallery();
                popupWindow.dismiss();
            }
        });
        menuView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }
    /* 多按钮对话框*/
    public static void showMultiBtnDialog(final Activity activity,final CloudRecognizer cloud_recognizer){
        // Three-button scan-failure prompt. Confirm opens the system image picker, the neutral
        // button only closes the dialog, and the negative button restarts the recognizer.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
        normalDialog.setTitle("扫描失败").setMessage("从相册选择");
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back to the activity's onActivityResult with request code
                // 1.
                activity.startActivityForResult(mIntent, 1);
            }
        });
        // The empty listener still closes the dialog, because AlertDialog buttons dismiss it after
        // their listener runs.
        normalDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        normalDialog.setNegativeButton("重新扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cloud_recognizer.start();
            }
        });
        // 显示
        normalDialog.show();
    }

    /**
     * Update prompt with a custom layout. When ignore is 0 the update is forced: the dialog cannot
     * be closed by back or by an outside touch, declining finishes the activity, and accepting
     * keeps the dialog open. When the checkbox is ticked, either button saves version under the
     * apk_version preference key.
     */
    public static void showUpdateDialog(final Context context, final String version, final String downloadUrl, final int ignore) {
        // A one-element array, because the anonymous listeners below can only capture effectively
        // final locals but must change this flag.
        final boolean[] isCheck = {false};
        View view = View.inflate(context, R.layout.update_dialog, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(context).create();

        if (ignore == 0) {
            /**
             * 强制更新时，点击外围不能关闭对话框；
             */
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        // The content view is set after show(), because showing an AlertDialog installs its own
        // layout, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(view);

        TextView content = (TextView) view.findViewById(R.id.tv_content);
        // The body text is fixed here and does not come from the arguments.
        content.setText("解决不能及时...等其它版本信息");
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheck[0]) {
                    SPUtils.put(context, "apk_version", version);
                }
                // On a forced update, declining closes the dialog and finishes the host activity.
                // The cast requires that host to be a MainActivity.
                if (ignore == 0) {
                    dialog.dismiss();
                    ((MainActivity) context).finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        final TextView Sure = (TextView) view.findViewById(R.id.btn_ok);
        Sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启服务 下载 apk
                Intent intent = new Intent(context, DownloadService.class);
                // The download address is handed to DownloadService as the url extra.
                intent.putExtra("url", downloadUrl);
                context.startService(intent);

                if (isCheck[0]) {
                    SPUtils.put(context, "apk_version", version);
                }
                // On a forced update the dialog stays open and the button is made unclickable, so
                // the user cannot leave or start a second download. Otherwise the dialog closes
                // once the service has been started.
                if (ignore == 0) {
                    ToastUtils.showNewToast(StringUtils.getResourceString(R.string.downloading), Toast.LENGTH_SHORT);
                    Sure.setClickable(false);
                } else {
                    dialog.dismiss();
                }
            }
        });
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_ignore);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the checkbox state into the flag that both buttons read.
                if (isChecked) {
                    isCheck[0] = true;
                } else {
                    isCheck[0] = false;
                }
            }
        });
    }
    /**
     * 弹出通知会话列表类别提示窗*/
    public static void showNotify(final Activity context,final String id, final Button btn){
        // Two-choice dialog for a conversation's notification setting. The current choice is read
        // from btn's tag: "1" highlights the first option in orange, and any other tag highlights
        // the second. Either choice calls RongYunUtils.Notify with true or false for the given id,
        // then closes the dialog.
        final Dialog notifyDialog=new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notify, null);
        TextView view1 = (TextView) view. findViewById(R.id.tv_notify);
        TextView view2= (TextView) view. findViewById(R.id.tv_do_not);
        // btn must carry a non-null tag, or getTag().toString() throws.
        if (btn.getTag().toString().equals("1")) {
            view1.setTextColor(context.getResources().getColor(R.color.orange_f99427));
        } else {
            view2.setTextColor(context.getResources().getColor(R.color.orange_f99427));
        }
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongYunUtils.Notify(id,true,btn);
                notifyDialog.dismiss();
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongYunUtils.Notify(id,false,btn);
                notifyDialog.dismiss();
            }
        });
        // As in showUpdateDialog, the custom view is set only after show(), so the dialog's own
        // layout does not replace it.
        notifyDialog.show();
        notifyDialog.setContentView(view);
        Window dialogWindow = notifyDialog.getWindow();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The (int) cast truncates the result. On a display 1080 pixels wide this gives 1080 * 0.8
        // = 864.0, so the dialog is 864 pixels wide.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }
}
