/*
 * Defines how the registration screen and its presenter talk: the view asks for an email code or a
 * registration, and the presenter reports each successful response back through the matching view
 * method.
 */
package com.landanex.arcard.view.register;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;

public interface RegisterContract {

    interface Presenter extends BasePresenter {
        void getEmailCode(String type, String email);

        void registerEmail(String email, String password, String code);
    }

    interface View extends BaseView<Presenter> {
        void getEmailCodeSuccess(CodeResponseModel response);

        void registerSuccess(TokenResponseModel response);
    }
}
