/*
 * Defines how the province list view and its presenter work together: the presenter loads a
 * country list by id and can cancel that request, and the view receives the loaded list through
 * getSuccess.
 */
package com.landanex.arcard.view.province;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CountryListResponseModel;

/**
 *
 *
 * Country
 */
public interface ProvinceContract {
    interface View extends BaseView<Presenter> {
        /**
         * 获取数据成功
         * @param list
         */
        void getSuccess(CountryListResponseModel list);
    }

    interface Presenter extends BasePresenter {
        /**
         * 获取Country
         * @param countryId
         */
        void getCountry(String countryId);
        /**
         * 取消请求
         */
        void callCancel();
    }
}
