/*
 * Base activity that fixes portrait orientation, traces lifecycle callbacks through LogUtils, and
 * subscribes to AppEventBus only between onResume and onPause, so its @Subscribe handlers for REST
 * errors, network errors and progress strings react only while it is in the foreground. Error
 * events end in one modal alert kept in mErrorDialog, and a request made while that alert exists
 * is dropped. Progress strings show or close a loading dialog. The toolbar helpers need a layout
 * with R.id.toolbar and R.id.toolbar_title, and setupToolbar or setupToolbarReturn must run before
 * any title method, because those methods use the toolbar field.
 */
package com.landanex.arcard.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.landanex.arcard.R;
import com.landanex.arcard.data.datasource.DataCallWrapper;
import com.landanex.arcard.data.models.ResultModel;
import com.landanex.arcard.remote.AppRestManager_;
import com.landanex.arcard.remote.errorhandler.AppNetWorkErrorEvent;
import com.landanex.arcard.remote.errorhandler.AppRestErrorEvent;
import com.landanex.arcard.util.AppEventBus;
import com.landanex.arcard.util.LanuchDialog;
import com.landanex.arcard.util.LogUtils;
import com.landanex.arcard.util.PrefUtils;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseAppCompatActivity extends SupportActivity {
    /**
     * Non-null exactly while an error alert exists. The dismiss listener clears it, and
     * showErrorMessage does nothing while it is set.
     */
    private AlertDialog mErrorDialog;
    /**
     * The current loading dialog. It is cleared only when dismissCommonPostingDialog closes it; a
     * reference to a dialog closed some other way stays here until the next show replaces it.
     */
    private LanuchDialog mPostingdialog;
    private Dialog mProgressDialog;
    /**
     * Null until setupToolbar or setupToolbarReturn has run; the title methods dereference it
     * without a check.
     */
    private Toolbar toolbar;

    /**
     * Each call builds a new dialog after closing any stored one still showing, so
     * dismissCommonPostingDialog always closes the dialog on screen.
     */
    public void showCommonProcessDialog() {
        dismissCommonPostingDialog();
        mPostingdialog = new LanuchDialog(BaseAppCompatActivity.this, getString(R.string.lanch_loding));
        mPostingdialog.show();
    }

    public void dismissCommonPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait for every subclass, whatever the manifest declares.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LogUtils.trace(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.trace(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.trace(this);
        // Paired with the unregister in onPause, so this activity receives no bus events while it
        // is paused or stopped.
        AppEventBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.trace(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.trace(this);
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.trace(this);
    }

    @Override
    public void finish() {
        super.finish();
        LogUtils.trace(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.trace(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        LogUtils.trace(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        LogUtils.trace(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result for request code 0x191 reaches the hook. super still runs for
        // every result, so fragments also get it.
        if (requestCode == 0x191 && resultCode == RESULT_CANCELED) {
            //用户取消了登录界面
            onUserCanceledLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Subscribe
    public void onRestError(AppRestErrorEvent event) {
        LogUtils.outputLog("AppRestErrorEvent, errorCode = "
                + event.errorCode + ", errorMessage = " + event.errorMessage);
        // Fallback text, used when the server's ResultModel carries no message.
        String errorMessage = getString(R.string.error);
        if (event.errorMessage.getMessage() != null) {
            errorMessage = event.errorMessage.getMessage();
        }

        final String finalErrorMessage = errorMessage;
        // Branches in order: a user-not-exist error silently drops the access token and stored
        // user info, auth codes 1001 and 1002 are swallowed, and any other error opens an alert.
        // The alert is posted through runOnUiThread so it is built on the main thread whichever
        // thread delivered the event.
        if (isUserExistError(event.errorMessage)) {
            AppRestManager_.getInstance_(this).clearAccessToken();
            PrefUtils.removeUserInfo(this);
        } else if (isAuthError(event.errorMessage)) {
            //token验证失败不弹出错误框
        } else {
            // The event's own callback becomes the OK-button handler of the alert.
            runOnUiThread(() -> showNetworkErrorMessage(getString(R.string.error), finalErrorMessage, event.callback));
        }
    }

    /**
     * Empty by default; subclasses override it to react when the login screen is cancelled.
     */
    protected void onUserCanceledLogin() {
    }

    @Subscribe
    public void onNetWorkError(AppNetWorkErrorEvent event) {
        // The raw text is only logged. The user sees one of two fixed strings: any message
        // containing the text "30000" gets the timeout string, and every other message gets the
        // generic network string.
        String errorMessage = event.errorMessage;
        LogUtils.outputLog("AppNetWorkErrorEvent, errorMessage = " + errorMessage);
        if (errorMessage.contains(String.valueOf(30000))) {
            errorMessage = getString(R.string.network_error_message_timeout);
        } else {
            errorMessage = getString(R.string.network_error_message);
        }
        showNetworkErrorMessage(getString(R.string.error), errorMessage, ((dialog, which) -> {
            dialog.dismiss();
        }));
    }

    /**
     * Does nothing if no action bar has been set.
     */
    public void setActionBarAppearance(boolean show) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            if (show)
                ab.show();
            else
                ab.hide();
        }
    }

    /**
     * A null callback counts as ignorable (true); any other wrapper answers with its own
     * ignoreError flag.
     */
    protected boolean isNeedIgnoreError(DataCallWrapper callback) {
        if (callback == null) {
            return true;
        }
        if (DataCallWrapper.class.isInstance(callback)) {
            return callback.ignoreError;
        }
        return false;
    }


    public void showNetworkErrorMessage(String title, String message, DialogInterface.OnClickListener okListener) {
        showErrorMessage(title, message, null, okListener);
    }

    /**
     * Passes an empty title, which keeps the message left-aligned; showMessage passes null
     * instead, which centres the message.
     */
    public void showErrorMessage(String message, DialogInterface.OnClickListener okListener) {
        showErrorMessage("", message, null, okListener);
    }

    /**
     * Closes this activity once the user taps OK.
     */
    protected void showErrorMessageThenFinish(String msg) {
        showErrorMessage(msg, (dialog, which) -> finish());
    }

    /**
     * A null title gives an alert with no title bar and a centred message.
     */
    public void showMessage(String message, DialogInterface.OnClickListener okListener) {
        showErrorMessage(null, message, null, okListener);
    }

    /**
     * 显示模态错误信息框
     *
     * @param title          标题
     * @param message        错误信息
     * @param positiveButton 正向按钮文字，null表示默认“确定”
     * @param okListener     回调
     */
    @UiThread
    public void showErrorMessage(String title, String message, String positiveButton, DialogInterface.OnClickListener okListener) {
        // Skipped while the activity is finishing or another error alert exists, so the first
        // alert wins and later messages are lost.
        if (!isFinishing() && (mErrorDialog == null)) {
            // A null button label falls back to R.string.confirm.
            String s = (positiveButton == null) ? getString(R.string.confirm) : positiveButton;

            DialogInterface.OnClickListener finalOkListener = okListener;
            mErrorDialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(s, (dialog, which) -> {
                        // The caller's listener runs first; the dismiss after it fires the dismiss
                        // listener, which frees the slot for the next alert.
                        if (finalOkListener != null)
                            finalOkListener.onClick(dialog, which);

                        mErrorDialog.dismiss();
                    })
                    .create();
            mErrorDialog.setOnDismissListener(dialog -> mErrorDialog = null);
            // Back and outside touches cannot close the alert, so only the button dismisses it.
            mErrorDialog.setCancelable(false);
            mErrorDialog.show();

            // Centring happens only for a null title. findViewById on the dialog finds the message
            // view only after show(), which is why this comes after it.
            if (title == null) {
                final TextView msgView = (TextView) mErrorDialog.findViewById(android.R.id.message);
                if (msgView != null)
                    msgView.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Uses the toolbar's built-in title. setupToolbarReturn uses the custom toolbar_title TextView
     * instead.
     */
    protected void setupToolbar(int titleIds) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleIds);
        setSupportActionBar(toolbar);
    }

    protected void setupToolbarReturn(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView back = (ImageView) findViewById(R.id.back_img);
        back.setVisibility(View.VISIBLE);
        android.widget.LinearLayout backLayout = (android.widget.LinearLayout) findViewById(R.id.back);
        // The custom back area routes clicks through onBackPressedSupport, so the fragment-aware
        // back handling applies.
        backLayout.setOnClickListener(v -> onBackPressedSupport());
        setToolbarTitle(title);
        //移动到toolbar应用需要额外的设置
        setSupportActionBar(toolbar);
        // Home and up display are turned off so only the custom back view appears.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected TextView findToolbarTitleTextView() {
        return (TextView) toolbar.findViewById(R.id.toolbar_title);
    }

    public void setToolbarTitle(String title) {
        // Clears the built-in title so it does not show next to the custom title TextView.
        toolbar.setTitle("");

        findToolbarTitleTextView().setText(title);
    }

    public void setToolbarTitle(int stringId) {
        toolbar.setTitle("");

        findToolbarTitleTextView().setText(stringId);
    }

    @Subscribe
    public void onProgress(String event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.equals("KEY_PROGRESS_START")) {
                    showCommonProcessDialog();

                } else if (event.equals("KEY_PROGRESS_STOP")) {
                    dismissCommonPostingDialog();
                }
            }
        });
    }

    /**
     * Default returns null; subclasses may override it.
     */
    protected String getProgressLoadingTip() {
        return null;
    }

    /**
     * 判断是否为用户不存在错误.
     *
     * @param errorData 错误数据
     * @return If TRUE is user not-exist error.
     */
    protected boolean isUserExistError(ResultModel errorData) {
        // In this class the result is always false, so the clear-session branch of onRestError
        // runs only when a subclass overrides this.
        if (errorData == null || !errorData.getSuccess()) {
        }

        return false;
    }

    /**
     * if error data is auth error
     *
     * @param errorData
     * @return
     */
    protected boolean isAuthError(ResultModel errorData) {
        // True only for a failed result whose code is exactly "1001" or "1002". For example,
        // success=false with code "1002" gives true, success=true with code "1001" gives false,
        // and null gives false.
        return (errorData != null && !errorData.getSuccess()&&
                (TextUtils.equals(errorData.getCode(),"1002") || TextUtils.equals(errorData.getCode(),"1001")));
    }

}
