/*
 * Fetches the country list for an id through the app's REST service and hands a successful
 * response to the view. The constructor registers itself on the view, so creating the presenter is
 * enough to wire both sides together.
 */
package com.landanex.arcard.view.city;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CountryListResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class CityPresenterImpl extends BasePresenterClass implements CityContract.Presenter {

    private CityContract.View mView;

    CityPresenterImpl(@NonNull CityContract.View view) {
        // Fails at once on a null view rather than later, in the first callback.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
    }


    @Override
    public void getCountry(String id) {
        Service service = ApiClientFactory.Build(mView.getContext(), Service.class);
        Call<CountryListResponseModel> call = service.getCountryList(id);
        // The request runs asynchronously. Only onSuccess is overridden here; every other outcome
        // is handled by ApiCallback, which is given the activity.
        call.enqueue(new ApiCallback<CountryListResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CountryListResponseModel res) {
                mView.getSuccess(res);
            }
        });
    }
}
