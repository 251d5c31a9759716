/*
 * Contract between the product screen and its presenter. The presenter loads a company's shows and
 * a show's products, and the view receives each result through its own success method.
 */
package com.landanex.arcard.view.product;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.ProductsListModel;
import com.landanex.arcard.data.models.ShowsListModel;

public interface ProductContract {
    interface View extends BaseView<Presenter> {

        void getSuccess(ShowsListModel res);
        void getProductSuccess(ProductsListModel res);
    }

    interface Presenter extends BasePresenter {
        void callCancel();
        void getShows(String id);
        void getProduct(String id, String showId);

    }
}
