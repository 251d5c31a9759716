/*
 * Links the recommended-company list view to its presenter: the presenter fetches the tags for a
 * module id, and the view receives them through getTagSuccess.
 */
package com.landanex.arcard.view.recommend.companylist;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.RecommendTagsModel;

/**
 * Classify
 */

public interface CompanyListContract {
    interface View extends BaseView<Presenter> {
        void getTagSuccess(RecommendTagsModel tagModels);
    }

    interface Presenter extends BasePresenter {
        void getTag(String moduleId);
    }
}
