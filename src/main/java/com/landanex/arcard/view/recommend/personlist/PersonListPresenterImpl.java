/*
 * Fetches the recommendation tags of a module and hands them to the person-list view.
 */
package com.landanex.arcard.view.recommend.personlist;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.RecommendTagsModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class PersonListPresenterImpl extends BasePresenterClass implements PersonListContract.Presenter {
    private PersonListContract.View mView;
    private Service service;

    PersonListPresenterImpl(@NonNull PersonListContract.View view) {
        // Rejects a null view, then registers itself as that view's presenter.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // The service exists only after start, so getTag must follow start.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getTag(String moduleId) {
        Call<RecommendTagsModel> call = service.getTags(moduleId);
        // The request runs asynchronously; only a successful result reaches the view, through
        // getTagSuccess.
        call.enqueue(new ApiCallback<RecommendTagsModel>(mView.getActivity()) {
            @Override
            public void onSuccess(RecommendTagsModel res) {
                mView.getTagSuccess(res);
            }
        });
    }
}
