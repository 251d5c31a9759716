/*
 * Defines the login screen's two sides: the presenter requests a code for a type and mobile
 * number, and the view receives the response in onSuccess.
 */
package com.landanex.arcard.view.login;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CodeResponseModel;

public interface LoginContract {

    interface View extends BaseView<Presenter> {

        void onSuccess(CodeResponseModel model);

    }

    interface Presenter extends BasePresenter {

        void getCode(String type,String mobile);

    }

}
