/*
 * Pairs a visitor-list view with its presenter: the presenter loads visitors or follows one by id,
 * and each result goes back to the matching View callback.
 */
package com.landanex.arcard.view.visitor;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.VisitorsResponseModel;

public interface VisitorContract {
    interface View extends BaseView<Presenter> {
        void followSuccess(FollowCompanyResponseModel response);

        void getSuccess(VisitorsResponseModel response);
    }

    interface Presenter extends BasePresenter {
        void getVisitor();
        void followUser(String id);
        /**
         * Aborts any of the presenter's requests still pending.
         */
        void callCancel();
    }
}
