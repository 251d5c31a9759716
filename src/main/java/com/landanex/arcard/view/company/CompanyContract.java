/*
 * Contract between the company screen and its presenter. The presenter loads a company and follows
 * or unfollows it by id, and each result comes back through the matching `View` callback.
 * `callCancel` lets the view stop pending requests.
 */
package com.landanex.arcard.view.company;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CompanysModel;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;

public interface CompanyContract {

    interface View extends BaseView<Presenter> {

        void getCompanySuccess(CompanysModel companysModel);

        void followSuccess(FollowCompanyResponseModel followCompanyResponseModel);

        /**
         * Called with the server's reply to `cancelFollowCompany`, the same model type that
         * `followSuccess` receives.
         */
        void cancelSuccess(FollowCompanyResponseModel followCompanyResponseModel);

    }

    interface Presenter extends BasePresenter {

        void getCompanyInfo(String id);

        void followCompany(String id);

        void cancelFollowCompany(String id);

        void callCancel();

    }

}
