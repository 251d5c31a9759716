/*
 * Presenter for the company screen: it binds itself to the view on construction, creates the API
 * service in start, and issues the company-info, follow and unfollow requests asynchronously,
 * passing each successful response to the matching view callback. service is assigned only in
 * start, so start must run before any request method. Each request keeps its Call so callCancel
 * can abort work still in flight.
 */
package com.landanex.arcard.view.company;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CompanysModel;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class CompanyPresenterImpl extends BasePresenterClass implements CompanyContract.Presenter {
    private CompanyContract.View mView;
    private Service service;
    private Call<CompanysModel> call;
    private Call<FollowCompanyResponseModel> callFollow;
    private Call<FollowCompanyResponseModel> callCancel;
    /**
     * checkNotNull throws on a null view; setPresenter gives the view its reference back to this
     * presenter.
     */
    CompanyPresenterImpl(@NonNull CompanyContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getCompanyInfo(String id) {
        // A new request overwrites the stored Call, so callCancel can only cancel the latest
        // request of each kind.
        call = service.getCompany(id);
        call.enqueue(new ApiCallback<CompanysModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CompanysModel res) {
                mView.getCompanySuccess(res);
            }
        });
    }

    @Override
    public void followCompany(String id) {
        callFollow = service.followCompany(id);
        callFollow.enqueue(new ApiCallback<FollowCompanyResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(FollowCompanyResponseModel res) {
                mView.followSuccess(res);
            }
        });
    }

    @Override
    public void cancelFollowCompany(String id) {
        callCancel = service.cancelFollowCompany(id);
        callCancel.enqueue(new ApiCallback<FollowCompanyResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(FollowCompanyResponseModel res) {
                mView.cancelSuccess(res);
            }
        });
    }

    @Override
    public void callCancel() {
        if (call != null) {
            call.cancel();
        }
        if (callFollow != null) {
            callFollow.cancel();
        }
        if (callCancel != null) {
            callCancel.cancel();
        }
    }
}
