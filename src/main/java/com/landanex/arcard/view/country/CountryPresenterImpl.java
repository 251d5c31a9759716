/*
 * Drives the country screen for a CountryContract.View. It binds itself to the view on
 * construction, builds the network Service in start(), and sends two Retrofit calls. The
 * getCountry response goes to the view's getSuccess, and the getLocation response goes to
 * getFinish. Both calls are enqueued, so results come back later through ApiCallback.onSuccess.
 */
package com.landanex.arcard.view.country;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CountryListResponseModel;
import com.landanex.arcard.data.models.request.LocationRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class CountryPresenterImpl extends BasePresenterClass implements CountryContract.Presenter {

    private CountryContract.View mView;
    private Service service;

     CountryPresenterImpl(@NonNull CountryContract.View view) {
        // Rejects a null view, then hands this presenter to it, so creating the presenter is all
        // the wiring needed.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // service is set only here, so start() has to run before getCountry or getLocation.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getCountry(String countryId) {
        Call<CountryListResponseModel> call = service.getCountryList(countryId);
        call.enqueue(new ApiCallback<CountryListResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CountryListResponseModel res) {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void getLocation(String country, String province, String city) {
        LocationRequestModel model = new LocationRequestModel();
        // The three names fill q in the order country, province, city, at indices 0, 1 and 2.
        model.q[0] = country;
        model.q[1] = province;
        model.q[2] = city;
        Call<CountryListResponseModel> call = service.getLocation(model);
        call.enqueue(new ApiCallback<CountryListResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CountryListResponseModel res) {
                mView.getFinish(res);
            }
        });
    }
}
