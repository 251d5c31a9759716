/*
 * Pairs a view that receives the fetched country list with a presenter that requests that list by
 * id.
 */
package com.landanex.arcard.view.city;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CountryListResponseModel;

public interface CityContract {

    interface View extends BaseView<Presenter> {
        void getSuccess(CountryListResponseModel data);
    }

    interface Presenter extends BasePresenter {
        void getCountry(String id);
    }

}
