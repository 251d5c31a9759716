/*
 * Settings screen whose view binding and click routing are declared with AndroidAnnotations and
 * carried out by SettingFragment_. It reads the shared preference "loginState" to choose between
 * starting login, fetching account info and offering logout. It reads "language", falling back to
 * "locale", to label the current language. The presenter arrives through setPresenter. onResume
 * starts it, onPause stops it, and onDestroy cancels its request. Account info comes back through
 * getSuccess, which opens either the account screen or the phone-reset screen.
 */
package com.landanex.arcard.view.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.InfoResponseModel;
import com.landanex.arcard.util.AppButton;
import com.landanex.arcard.utils.CleanCacheUtil;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.OkUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.about.AboutActivity_;
import com.landanex.arcard.view.account.AccountActivity_;
import com.landanex.arcard.view.language.LanguageActivity_;
import com.landanex.arcard.view.login.LoginActivity_;
import com.landanex.arcard.view.resetphone.ResetPhoneActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment implements SettingContract.View {
    /**
     * Filled from the "phoneStr" fragment argument and kept across recreation through saved
     * instance state.
     */
    @FragmentArg
    @InstanceState
    String phoneStr;

    @ViewById(R.id.cashe_tv)
    TextView cacheTv;
    @ViewById(R.id.btn_logout)
    AppButton logoutBtn;
    @ViewById(R.id.tv_language)
    TextView languageTv;

    /**
     * Set only by setPresenter, so a presenter must have been built with this view before onResume
     * runs.
     */
    SettingContract.Presenter mPresenter;

    private Dialog mDialog;


    @Click(R.id.back)
    void clickBack() {
        // Result code 100 is set before the host activity finishes, so its caller receives it.
        mActivity.setResult(100);
        mActivity.finish();
    }

    @SuppressLint("SetTextI18n")
    @Click(R.id.layout_cashe)
    void clickCache() {
        // Every click handler here acts only when Constants.isFastClick() returns true.
        if (Constants.isFastClick()) {
            CleanCacheUtil.clearAllCache(mActivity);
            // The label is set directly to zero instead of measuring the cache again after
            // clearing it.
            cacheTv.setText("0.00M");
            ToastUtils.showShortToast(mActivity, getString(R.string.clean_cache_success));
        }
    }

    @Click(R.id.layout_about)
    void clickAbout() {
        if (Constants.isFastClick()) {
            AboutActivity_.intent(this).start();
        }
    }

    @Click(R.id.layout_language)
    void clickLanguage() {
        if (Constants.isFastClick()) {
            LanguageActivity_.intent(this).start();
        }
    }

    @Click(R.id.number_layout)
    void clickNumber() {
        if (Constants.isFastClick()) {
            // A missing or empty loginState starts login, "1" fetches account info, and any other
            // non-empty value such as "0" also starts login.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", ""))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("1")) {
                    mPresenter.getInfo();
                } else {
                    LoginActivity_.intent(this).start();
                }
            } else {
                LoginActivity_.intent(this).start();
            }

        }
    }

    @Click(R.id.btn_logout)
    void clickLogout() {
        if (Constants.isFastClick()) {
            // This check differs from clickNumber: only an empty value or "0" starts login, and
            // any other non-empty value, "1" included, opens the logout dialog.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", null))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("0")) {
                    LoginActivity_.intent(this).start();
                } else {
                    showDialog();

                }
            } else {
                LoginActivity_.intent(this).start();
            }
        }
    }

    @AfterViews
    @SuppressLint("SetTextI18n")
    void initViews() {
        try {
            // If measuring the cache size throws, the exception is printed and the label keeps its
            // layout text.
            cacheTv.setText(CleanCacheUtil.getTotalCacheSize(mActivity) + "M");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        // "0" or an empty value gives the blue login label; any other value gives the red logout
        // label.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "loginState", null))) {
            if (SharePreferenceUtils.getStringValue(mActivity, "loginState", null).equals("0")) {
                logoutBtn.setText(getString(R.string.login));
                logoutBtn.setTextColor(Color.parseColor("#4f93e9"));

            } else {
                logoutBtn.setText(getString(R.string.logout));
                logoutBtn.setTextColor(Color.parseColor("#ff0303"));
            }
        } else {
            logoutBtn.setText(getString(R.string.login));
            logoutBtn.setTextColor(Color.parseColor("#4f93e9"));
        }  
            // "language" wins when it is set. Otherwise "locale" is read with the same mapping:
            // "0", then "1", then anything else. If both are empty, the label is left unchanged.
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "language", null))) {
            if (SharePreferenceUtils.getStringValue(mActivity, "language", null).equals("0")) {
                languageTv.setText(getString(R.string.simple_chinese));
            } else if (SharePreferenceUtils.getStringValue(mActivity, "language", null).equals("1")) {
                languageTv.setText(getString(R.string.english));
            } else {
                languageTv.setText(getString(R.string.traditional_chinese));
            }
        } else {
            if (!TextUtils.isEmpty(SharePreferenceUtils.getStringValue(mActivity, "locale", null))) {
                if (SharePreferenceUtils.getStringValue(mActivity, "locale", null).equals("0")) {
                    languageTv.setText(getString(R.string.simple_chinese));
                } else if (SharePreferenceUtils.getStringValue(mActivity, "locale", null).equals("1")) {
                    languageTv.setText(getString(R.string.english));
                } else {
                    languageTv.setText(getString(R.string.traditional_chinese));
                }

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending info request from reaching getSuccess after the fragment
        // is destroyed.
        mPresenter.callCancel();
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getSuccess(InfoResponseModel model) {
        // model.getData() must not be null. A null or empty mobile number opens the phone-reset
        // screen; otherwise the number is passed to the account screen as phoneStr.
        if (TextUtils.isEmpty(model.getData().getMobile())) {
            ResetPhoneActivity_.intent(this).start();
        } else {
            AccountActivity_.intent(this).phoneStr(model.getData().getMobile())
                    .start();
        }
    }

    /**
     * Builds a bottom dialog whose first button, relabelled as logout, calls OkUtils.logout and
     * dismisses the dialog; the back button only dismisses it.
     */
    private void showDialog() {
        mDialog = new Dialog(mActivity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_dialog, null);
        AppButton button = root.findViewById(R.id.btn_cancel_visit);
        button.setText(getString(R.string.logout));
        button.setOnClickListener(v -> {

            OkUtils.logout(mActivity);
            mDialog.dismiss();

        });
        root.findViewById(R.id.btn_back).setOnClickListener(v -> mDialog.dismiss());
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The width spans the full screen width in pixels, while the height comes from measuring
        // the root with unspecified specs, giving its natural content height.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 5.0f;
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }


}
