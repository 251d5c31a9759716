/*
 * Defines the profile screen's pair: the presenter loads the user's info, and the view shows it
 * and ends the pull-to-refresh spinner.
 */
package com.landanex.arcard.view.main.my;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.MyInfosResponseModel;

public interface MyContract {
    interface View extends BaseView<MyContract.Presenter> {
        /**
         * Lets the presenter end the swipe-refresh spinner once a load has finished.
         */
        void stopRefresh();
        /**
         * Hands a loaded profile to the view for display.
         */
        void getSuccess(MyInfosResponseModel model);
    }

    interface Presenter extends BasePresenter {

        /**
         * Called by the view from onDestroy.
         */
        void callCancel();
        void getMyInfo();

    }
}
