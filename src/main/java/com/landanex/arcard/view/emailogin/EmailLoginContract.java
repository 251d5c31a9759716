/*
 * Pairs the email login screen with its presenter. The view asks the presenter to check
 * registration, log in, send an email code or request a password reset, and the presenter answers
 * through the matching view callbacks. dismiss closes the loading indicator.
 */
package com.landanex.arcard.view.emailogin;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.ForgotPasswordResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.data.models.request.TokenRequestModel;

public interface EmailLoginContract {
    interface View extends BaseView<Presenter> {

        void loginSuccess(TokenResponseModel res);

        void dismiss();

        void sendSuccess(CodeResponseModel.CodeModel res);

        void sendMessageSuccess(ForgotPasswordResponseModel res);

        void checkRegisterSuccess(boolean isRegister);
    }

    interface Presenter extends BasePresenter {

        /**
         * The email screen passes "password" as grantType and null for weChatModel.
         */
        void startLogin(String grantType, TokenRequestModel.WeChatModel weChatModel, String name,
                        String password);

        void sendEmailCode(String purpose, String name);

        void forgotPassword(String email);

        void isRegister(String email);
    }
}
