/*
 * Defines how the phone-change screen and its presenter talk: the view asks for a code, a bind or
 * cancellation of pending requests, and the presenter reports successful responses back.
 */
package com.landanex.arcard.view.resetphone;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;

public interface ResetPhoneContract {

    interface Presenter extends BasePresenter {
        void getCode(String type, String email);

        void bind(String type, String mobile, String code);

        void callCancel();
    }

    interface View extends BaseView<Presenter> {
        void onSuccess(CodeResponseModel response);

        void bindSuccess(TokenResponseModel response);
    }
}
