/*
 * Pairs the settings screen's presenter, which fetches account info and can cancel that request,
 * with a view that receives the InfoResponseModel on success.
 */
package com.landanex.arcard.view.setting;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.InfoResponseModel;

public interface SettingContract {
    interface Presenter extends BasePresenter {
        void getInfo();

        void callCancel();
    }

    interface View extends BaseView<Presenter> {
        void getSuccess(InfoResponseModel infoResponseModel);
    }
}
