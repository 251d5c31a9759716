/*
 * Declares the card editor's presenter operations and the view callback each one reports to on
 * success: getPerson goes to getSuccess, uploadHeader to upSuccess and saveCard to saveSuccess.
 */
package com.landanex.arcard.view.cardeditor;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.PersonsResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;

import java.io.File;

public interface CardEditorContract {
    interface View extends BaseView<Presenter>{
        void getSuccess(PersonsResponseModel res);
        void upSuccess(UpLoadResponseModel res);
        void saveSuccess(FollowCompanyResponseModel responseModel);
    }
    interface Presenter extends BasePresenter{
        void getPerson(String user_id);
        void uploadHeader(File file);
        /**
         * userId picks the card; the other eight values are packed in this order into the request
         * body.
         */
        void saveCard(String userId, String  fullname, String image_path, String email,
                      String phone, String company, String abbreviation, String department,String duty);

     }
}
