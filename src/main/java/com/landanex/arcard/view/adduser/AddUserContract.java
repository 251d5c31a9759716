/*
 * Defines the contract between the add-contact screen and its presenter. The presenter takes the
 * contact fields, a photo for text recognition and a header image to upload. The view is called
 * back with each response and to close its loading dialog.
 */
package com.landanex.arcard.view.adduser;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.AddResponseModel;
import com.landanex.arcard.data.models.OCRResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;

import java.io.File;

public interface AddUserContract {

    interface View extends BaseView<Presenter> {

        void dismiss();

        void addSuccess(AddResponseModel model);

        void getSuccess(OCRResponseModel model);

        void upSuccess(UpLoadResponseModel model);
    }

    interface Presenter extends BasePresenter {

        void addUser(String name, String photo, String email, String phoneNumber, String companyName,
                     String reserved1, String reserved2, String duty);

        void getOCR(File file);

        void uploadHeader(File file);
    }
}
