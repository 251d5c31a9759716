/*
 * Pairs the person-list screen with its presenter: the presenter's getTag(moduleId) requests tags,
 * and the view receives them through getTagSuccess.
 */
package com.landanex.arcard.view.recommend.personlist;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.RecommendTagsModel;

public interface PersonListContract {

    interface View extends BaseView<Presenter> {
        void getTagSuccess(RecommendTagsModel tagModel);
    }

    interface Presenter extends BasePresenter {
        void getTag(String moduleId);
    }
}
