/*
 * Fetches a module's recommendation tags and hands the result to its view. The constructor rejects
 * a null view and registers itself with it, start builds the API service from the view's context,
 * and getTag, which needs that service, enqueues the request and forwards a successful response to
 * getTagSuccess.
 */
package com.landanex.arcard.view.recommend.productlist;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.RecommendTagsModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class ProductListPresenterImpl extends BasePresenterClass implements ProductListContract.Presenter {

    private Service service;
    private ProductListContract.View mView;

    ProductListPresenterImpl(@NonNull ProductListContract.View mView) {
        this.mView = Preconditions.checkNotNull(mView);
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }


    @Override
    public void getTag(String moduleId) {
        Call<RecommendTagsModel> call = service.getTags(moduleId);
        call.enqueue(new ApiCallback<RecommendTagsModel>(mView.getActivity()) {
            @Override
            public void onSuccess(RecommendTagsModel res) {
                mView.getTagSuccess(res);
            }
        });
    }
}
