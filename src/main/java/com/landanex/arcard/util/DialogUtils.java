/*
 * Dialog helpers bound to a caller's context. showCustomDialog builds a two-button alert in the
 * AppCompat light alert theme, shows it at once and returns the builder. showNotify shows a custom
 * two-option dialog whose highlighted option follows the button's tag. Either tap passes true or
 * false, with the id and button, to RongYunUtils.Notify and then closes the dialog.
 */
package com.landanex.arcard.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.landanex.arcard.R;

public class DialogUtils {
    /**
     * 显示自定义对话框
     *
     * @param context
     * @param title
     * @param msg
     * @param positive
     * @param positiveButton
     * @param negative
     * @param negativeButton
     * @return
     */
    public static AlertDialog.Builder showCustomDialog(Context context, String title, String msg, String positive, DialogInterface.OnClickListener positiveButton, String negative, DialogInterface.OnClickListener negativeButton) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        normalDialog.setTitle(title);
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton(positive, positiveButton);
        normalDialog.setNegativeButton(negative, negativeButton);
        // 显示
        normalDialog.show();
        // Builder.show() creates and shows a new dialog on each call, so the returned builder is
        // not the visible dialog, and calling show() on it again opens a second one.
        return normalDialog;
    }

    /**
     * 显示消息提示
     *
     * @param context
     * @param id
     * @param btn
     */
    public static void showNotify(Activity context, String id, Button btn) {
        final Dialog notifyDialog = new AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notify, null);
        final TextView notifyView = contentView.findViewById(R.id.tv_notify);
        final TextView doNotView = contentView.findViewById(R.id.tv_do_not);
        // btn must carry a non-null tag: "1" highlights the notify option, and any other value
        // highlights the opposite option.
        if (btn.getTag().toString().equals("1")) {
            notifyView.setTextColor(context.getResources().getColor(R.color.orange_f99427));
        } else {
            doNotView.setTextColor(context.getResources().getColor(R.color.orange_f99427));
        }
        notifyView.setOnClickListener(v -> {
            RongYunUtils.Notify(id, true, btn);
            notifyDialog.dismiss();
        });
        doNotView.setOnClickListener(v -> {
            RongYunUtils.Notify(id, false, btn);
            notifyDialog.dismiss();
        });
        notifyDialog.show();
        // The view is set after show() because AlertDialog installs its own content when it is
        // first shown, which would replace a view set earlier.
        notifyDialog.setContentView(contentView);
        Window dialogWindow = notifyDialog.getWindow();
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Window width becomes 80% of the display width, e.g. 1080 px gives 864 px; the height is
        // left as it was.
        lp.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }
}
