/*
 * Pairs the profile editor view with its presenter: the presenter loads, uploads and saves, and
 * answers through the view's callbacks.
 */
package com.landanex.arcard.view.editor;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.MyInfosResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;

import java.io.File;

/**
 * Contract between the profile editor screen and its presenter.
 */
public interface EditorContract {

    interface View extends BaseView<Presenter> {
        /**
         * Answer to saveInfo.
         */
        void saveSuccess(MyInfosResponseModel res);

        /**
         * Answer to getMyInfo.
         */
        void getSuccess(MyInfosResponseModel model);

        /**
         * Answer to uploadHeader; the model carries the uploaded image's path.
         */
        void upSuccess(UpLoadResponseModel model);
    }

    interface Presenter extends BasePresenter {
        /**
         * Loads the current user's profile, answered by getSuccess.
         */
        void getMyInfo();

        void uploadHeader(File file);

        /**
         * The fields are passed in this order to MyInfoRequestModel.
         */
        void saveInfo(String name, String headUrl, String email, String phone, String companyId,
                      String companyName, String companyShortName, String department, String duty,
                      String sex, String countryId, String stateId, String cityId, String birthday);
    }
}
