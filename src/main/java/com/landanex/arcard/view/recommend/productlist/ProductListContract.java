/*
 * Defines the two interfaces linking the product list screen to its presenter: the view asks for a
 * module's tags by id, and the presenter answers through getTagSuccess.
 */
package com.landanex.arcard.view.recommend.productlist;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.RecommendTagsModel;

public interface ProductListContract {
    interface View extends BaseView<Presenter> {
        void getTagSuccess(RecommendTagsModel res);
    }

    interface Presenter extends BasePresenter {
        void getTag(String moduleId);
    }
}
