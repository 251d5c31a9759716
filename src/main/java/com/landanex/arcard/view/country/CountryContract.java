/*
 * Pairs the country screen's presenter and view: the presenter issues the country-list and
 * location lookups, and the view gets their responses through getSuccess and getFinish.
 */
package com.landanex.arcard.view.country;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CountryListResponseModel;

public interface CountryContract {
    interface Presenter extends BasePresenter {

        void getCountry(String countryId);

        void getLocation(String country, String province, String city);

    }

    interface View extends BaseView<Presenter> {
        void getSuccess(CountryListResponseModel response);

        void getFinish(CountryListResponseModel response);
    }
}
