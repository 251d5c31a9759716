/*
 * Pairs the person list screen with its presenter: the view receives the fetched list and unfollow
 * results, and the presenter unfollows a card by id.
 */
package com.landanex.arcard.view.main.cardlist.personlist;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.PersonalListsResponseModel;

/**
 * 人员列表协议接口
 *
 * */
public interface PersonListContract {

    interface View extends BaseView<Presenter> {
        void getSuccess(PersonalListsResponseModel responseModel);

        void cancelFollowSuccess();



    }

    interface Presenter extends BasePresenter {

        void cancelFollowCard(String id);
    }
}
