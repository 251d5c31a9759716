/*
 * Shows a server-supplied image code, lets the user type four characters into a
 * VerificationCodeView, and has the presenter check them against secretKey. When the check passes,
 * it requests a phone or email code depending on type and shows a loading dialog. On success it
 * opens the next screen and finishes the activity. The presenter's own constructor sets the
 * presenter here through setPresenter, and the presenter is started on each resume and stopped on
 * each pause.
 */
package com.landanex.arcard.view.imagecode;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BaseFragment;
import com.landanex.arcard.data.models.CheckCodeResponseModel;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.ImageCodeResponseModel;
import com.landanex.arcard.util.AppTextView;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.util.Once;
import com.landanex.arcard.view.numbercode.NumberCodeActivity_;
import com.landanex.arcard.view.register.RegisterActivity_;
import com.tuo.customview.VerificationCodeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_image_code)
public class ImageCodeFragment extends BaseFragment implements ImageCodeContract.View {
    @FragmentArg
    @InstanceState
    String secretKey;

    @FragmentArg
    @InstanceState
    String phone;

    @FragmentArg
    @InstanceState
    String password;
    @FragmentArg
    @InstanceState
    String type;

    @ViewById(R.id.image_code)
    ImageView imageCode;

    @ViewById(R.id.code_view)
    VerificationCodeView codeView;

    @ViewById(R.id.tv_message)
    TextView messageTv;

    ImageCodeContract.Presenter  mPresenter;
    private Dialog loadDialog;

    @Click(R.id.login_back)
    void clickBack() {
        mActivity.finish();
    }

    @Click(R.id.image_code)
    void clickImageCode(){
        // A new image is requested only when Constants.isFastClick() returns true.
        if(Constants.isFastClick()) {
            mPresenter.getImageCode(secretKey);
        }
    }

    @AfterViews
    void initViews(){
        codeView.setInputType("0");
        codeView.setInputCompleteListener(new VerificationCodeView.InputCompleteListener(){

            @Override
            public void inputComplete() {
                // Checks only when exactly four characters are entered; with three characters
                // typed, for example, the presenter is not called.
                if(codeView.getInputContent().length() == 4){
                    mPresenter.checkCode(secretKey, codeView.getInputContent());
                }
            }

            @Override
            public void deleteContent() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // start() builds the presenter's service, so it must run before the image request below.
        mPresenter.start();
        mPresenter.startReceiveDataEvent();
        Once.host(this).run("getImageCode", this::getImageCode);
    }

    public void getImageCode(){
        mPresenter.getImageCode(secretKey);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
        mPresenter.stopReceiveDataEvent();
    }

    @Override
    public void setPresenter(ImageCodeContract.Presenter presenter) {
            mPresenter = presenter;
    }

    @Override
    public void getSuccess(ImageCodeResponseModel res) {
        if(imageCode != null) {
            // The image arrives as a string in res.data.image and Constants.StringToBitmap turns
            // it into a bitmap; the null check skips this when the view is gone.
            imageCode.setImageBitmap(Constants.StringToBitmap(res.data.image));
        }
    }

    @Override
    public void checkSuccess(CheckCodeResponseModel res) {
        // Only the types "phone" and "email" go on; any other type does nothing and shows no
        // dialog. In the email case the phone field is sent as the address, the same value later
        // passed as the email extra.
        if(type.equals("phone")) {
            mPresenter.getCode("sign_in", phone);
            // The dialog is shown right after the request is queued; the presenter's callbacks
            // close it through dismiss().
            showLoadingDialog();
        }else if(type.equals("email")){
            mPresenter.getEmailCode("sign_in", phone);
            showLoadingDialog();
        }
    }

    @Override
    public void onSuccess(CodeResponseModel res) {
        NumberCodeActivity_.intent(this).phone(phone).start();
        mActivity.finish();
    }

    @Override
    public void checkFail() {
        // Reveals the error text; nothing in this class hides it again, and the image is not
        // refreshed.
        if(messageTv != null){
            messageTv.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void getEmailCodeSuccess(CodeResponseModel res) {
        RegisterActivity_.intent(this).email(phone).password(password).start();
        mActivity.finish();
    }

    public void showLoadingDialog() {
        // Each call creates a new Dialog and overwrites loadDialog, so dismiss() closes only the
        // newest one.
        loadDialog = new Dialog(mActivity);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_login_loading, null);
        ImageView gifIV = (ImageView) root.findViewById(R.id.iv_gif);
        // The loading animation is played as a GIF through Glide, with the source cached on disk.
        Glide.with(mActivity)
                .load(R.drawable.loading_gif)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(gifIV);
        AppTextView tv = (AppTextView) root.findViewById(R.id.error_tv);
        tv.setText(R.string.lanch_loding);
        loadDialog.setContentView(root);
        loadDialog.setCanceledOnTouchOutside(false);//  设置点击屏幕Dialog不消失
        loadDialog.show();
    }

    @Override
    public void dismiss() {
            // loadDialog is set only in showLoadingDialog, which must have run before this is
            // called.
            loadDialog.dismiss();
    }
}
