/*
 * Declares the two halves of the recommendation tag screen: a view that receives the fetched tags,
 * and a presenter that fetches them for a module id.
 */
package com.landanex.arcard.view.recommend.informationlist;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.RecommendTagsModel;

/**
 *   推荐列表
 */

public interface InformationListContract {

    interface View extends BaseView<Presenter> {


        void getTagSuccess(RecommendTagsModel recommendTagsModel);
    }

    interface Presenter extends BasePresenter {

        /**
         * The result is delivered later through View.getTagSuccess, not returned.
         */
        void getTag(String id);
    }
}
