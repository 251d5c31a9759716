/*
 * Defines the calls between the phone-code screen and its presenter: requesting a code, logging in
 * with the code, and cancelling pending requests.
 */
package com.landanex.arcard.view.numbercode;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.data.models.request.TokenRequestModel;

public interface NumberCodeContract {
    interface Presenter extends BasePresenter {
        void getCode(String type, String mobile);

        /**
         * wechat may be null; the phone fragment always passes null with type "mobile".
         */
        void startLogin(String type, String phone, String code, TokenRequestModel.WeChatModel wechat);

        void callCancel();
    }

    interface View extends BaseView<Presenter> {
        void getSuccess(CodeResponseModel model);

        void loginSuccess(TokenResponseModel responseModel);
    }
}
