/*
 * Pairs the image-code view with its presenter: in ImageCodePresenterImpl, getImageCode answers
 * through getSuccess, checkCode through checkSuccess or checkFail, getCode through onSuccess and
 * getEmailCode through getEmailCodeSuccess, while dismiss closes the loading dialog.
 */
package com.landanex.arcard.view.imagecode;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CheckCodeResponseModel;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.ImageCodeResponseModel;

public interface ImageCodeContract {
    interface View extends BaseView<Presenter> {
        void getSuccess(ImageCodeResponseModel res);
        void checkSuccess(CheckCodeResponseModel res);
        void onSuccess(CodeResponseModel res);
        void getEmailCodeSuccess(CodeResponseModel res);
        void checkFail();
        void dismiss();
    }

    interface Presenter extends BasePresenter {
        void getImageCode(String secretKey);
        void checkCode(String secretKey, String code);
        void getCode(String type, String mobile);
        void getEmailCode(String type, String email);
    }
}
