/*
 * Contract between the advice screen and its presenter: the view receives upload and submit
 * results, while the presenter uploads one image file per call and submits the text, the phone
 * number and the collected image URLs.
 */
package com.landanex.arcard.view.advice;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.AdviceResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;

import java.io.File;
import java.util.List;

public interface AdviceContract {
    interface View extends BaseView<Presenter> {
        void upSuccess(UpLoadResponseModel res);
        void commitSuccess(AdviceResponseModel res);
    }

    interface Presenter extends BasePresenter {
        void uploadHeader(File file);
        void commitAdvice(String contentStr,String phoneStr, List<String> url);
    }
}
