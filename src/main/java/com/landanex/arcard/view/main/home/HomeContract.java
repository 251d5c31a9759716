/*
 * Declares the home screen's view and presenter pair: the view takes the loaded home list and a
 * signal to stop refreshing, and the presenter loads or cancels that list.
 */
package com.landanex.arcard.view.main.home;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.HomeListResponseModel;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface HomeContract {

    interface View extends BaseView<Presenter> {

        void getSuccess(HomeListResponseModel model);

        void stopRefresh();
    }

    interface Presenter extends BasePresenter {

        void getHomeList();

        void callCancel();

    }
}
