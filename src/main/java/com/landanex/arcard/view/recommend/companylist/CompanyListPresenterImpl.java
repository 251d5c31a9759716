/*
 * Fetches the tag list for a module and passes a successful result to the company list view. The
 * Service is built in start, so start must run before getTag; the fragment calls start in onResume
 * before the request.
 */
package com.landanex.arcard.view.recommend.companylist;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.RecommendTagsModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

/**
 *  Presenter类
 */

public class CompanyListPresenterImpl extends BasePresenterClass implements CompanyListContract.Presenter {

    CompanyListContract.View mView;
    private Service service;

    /**
     * A null view throws in checkNotNull; setPresenter links the view back to this presenter.
     */
    CompanyListPresenterImpl(@NonNull CompanyListContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // The service is rebuilt on every start, using the view's context.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getTag(String moduleId) {
        // Each call starts a new request, and only the success path is forwarded to the view.
        Call<RecommendTagsModel> call = service.getTags(moduleId);
        call.enqueue(new ApiCallback<RecommendTagsModel>(mView.getActivity()) {
            @Override
            public void onSuccess(RecommendTagsModel recommendTagsModel) {
                mView.getTagSuccess(recommendTagsModel);
            }
        });
    }

}
