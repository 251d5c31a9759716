/*
 * Defines the callbacks between the company list screen and its presenter: delivering a loaded
 * list, unfollowing a company by id, and confirming the unfollow.
 */
package com.landanex.arcard.view.main.cardlist.company;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CompanyListsModel;

public interface CompanyListContract {
    interface View extends BaseView<Presenter> {
        void getSuccess(CompanyListsModel model);
        void cancelSuccess();
    }
    interface Presenter extends BasePresenter {
        void cancelFollow(String id);
    }
}
