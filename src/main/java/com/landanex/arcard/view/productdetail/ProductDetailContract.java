/*
 * Pairs the calls the product detail screen makes on its presenter (fetch detail, add or remove a
 * collect, cancel pending requests) with the view callbacks the presenter invokes on success.
 */
package com.landanex.arcard.view.productdetail;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.ProductDetailResponseModel;

public interface ProductDetailContract {

    interface Presenter extends BasePresenter {

        void getProductDetail(final String id);

        void addCollect(final String id);

        void cancelCollect(final String id);

        void callCancel();
    }

    interface View extends BaseView<Presenter>{

        void getSuccess(ProductDetailResponseModel res);

        void addSuccess();

        void cancelSuccess();

    }
}
