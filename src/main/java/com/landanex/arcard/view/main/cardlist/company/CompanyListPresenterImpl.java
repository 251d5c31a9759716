/*
 * Sends unfollow requests through Retrofit for the company list view and tells the view when one
 * succeeds, so the view can reload.
 */
package com.landanex.arcard.view.main.cardlist.company;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class CompanyListPresenterImpl extends BasePresenterClass implements CompanyListContract.Presenter{
    private CompanyListContract.View mView;
    private Service service;

    /**
     * Registers itself with the view at construction, which is how the fragment gets its
     * presenter; a null view throws NullPointerException.
     */
    public CompanyListPresenterImpl(@NonNull CompanyListContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // Service is built here and not in the constructor, so start must run before cancelFollow.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void cancelFollow(String id) {
        Call<FollowCompanyResponseModel> call = service.cancelFollowCompany(id);
        // Only success is handled here, and ApiCallback deals with any other outcome.
        call.enqueue(new ApiCallback<FollowCompanyResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(FollowCompanyResponseModel res) {
                mView.cancelSuccess();
            }
        });
    }
}
