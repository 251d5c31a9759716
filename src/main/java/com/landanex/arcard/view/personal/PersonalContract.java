/*
 * Pairs the personal screen's view and presenter: the presenter loads a person, follows a user and
 * cancels calls, and the view receives the loaded person and the follow result.
 */
package com.landanex.arcard.view.personal;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.PersonsResponseModel;

public interface PersonalContract {

    interface View extends BaseView<Presenter>{

        void getSuccess(PersonsResponseModel mTransResponseModel);

        void followSuccess(FollowCompanyResponseModel model);
    }

    interface Presenter extends BasePresenter {

        void getPerson(String personId);

        void followUser(String userId);

        void callCancel();
    }
}
