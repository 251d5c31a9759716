/*
 * Loads the country list for the province screen over Retrofit and hands a successful result back
 * to its view. The constructor registers itself with the view. getCountry keeps the latest Call so
 * that callCancel can stop it.
 */
package com.landanex.arcard.view.province;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CountryListResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

/**
 * Province Presenter类
 */

public class ProvincePresenterImpl extends BasePresenterClass implements ProvinceContract.Presenter {

    private ProvinceContract.View mView;
    private Call<CountryListResponseModel> call;

    /**
     * A null view throws NullPointerException in checkNotNull; setPresenter then links the view
     * back to this presenter.
     */
    ProvincePresenterImpl(@NonNull ProvinceContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * 获取country接口
     *
     * @param country
     */
    @Override
    public void getCountry(String country) {
        Service service = ApiClientFactory.Build(mView.getContext(), Service.class);
        // Each request overwrites the stored call, so callCancel reaches only the most recent one.
        call = service.getCountryList(country);
        call.enqueue(new ApiCallback<CountryListResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CountryListResponseModel countryListResponseModel) {
                // Only the success path is overridden here, so this class tells the view nothing
                // when a request fails.
                mView.getSuccess(countryListResponseModel);
            }
        });
    }

    /**
     * 取消请求
     */
    @Override
    public void callCancel() {
        // Before any getCountry call, call is null and cancelling does nothing.
        if (call!=null){
            call.cancel();
        }
    }
}
