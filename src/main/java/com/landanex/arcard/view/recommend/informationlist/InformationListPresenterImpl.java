/*
 * Fetches the recommendation tags of a module and hands them to the view. The constructor attaches
 * itself to the view, start builds the API service, and getTag sends the request asynchronously,
 * passing a successful response to getTagSuccess.
 */
package com.landanex.arcard.view.recommend.informationlist;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.RecommendTagsModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class InformationListPresenterImpl extends BasePresenterClass implements InformationListContract.Presenter {

    private InformationListContract.View mView;

    private Service service;

    InformationListPresenterImpl(@NonNull InformationListContract.View view) {
        this.mView = Preconditions.checkNotNull(view);
        // This call is how the fragment obtains its presenter.
        mView.setPresenter(this);

    }

    @Override
    public void start() {
        super.start();
        // The service is created here, not in the constructor, so getTag needs start to have run
        // first or service is still null.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);

    }


    @Override
    public void getTag(String moduleId) {
        Call<RecommendTagsModel> call = service.getTags(moduleId);
        // The request runs asynchronously; only onSuccess is overridden, so any other outcome is
        // left to ApiCallback.
        call.enqueue(new ApiCallback<RecommendTagsModel>(mView.getActivity()) {
            @Override
            public void onSuccess(RecommendTagsModel res) {
                mView.getTagSuccess(res);
            }
        });
    }
}
