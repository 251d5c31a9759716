/*
 * Carries out unfollowing for the person list: the constructor rejects a null view and hands
 * itself to it through setPresenter, start builds the Retrofit service from the view's context,
 * and cancelFollowCard enqueues the unfollow request and reports success through
 * cancelFollowSuccess. start has to run before cancelFollowCard, because the service field is only
 * set there.
 */
package com.landanex.arcard.view.main.cardlist.personlist;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class PersonListPresenterImpl extends BasePresenterClass implements PersonListContract.Presenter {
    private PersonListContract.View mView;
    private Service service;





    public PersonListPresenterImpl(@NonNull PersonListContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        this.service = ApiClientFactory.Build(mView.getContext(), Service.class);

    }

    @Override
    public void cancelFollowCard(String id) {
        Call<FollowCompanyResponseModel> call = this.service.cancelFollowCard(id);
        call.enqueue(new ApiCallback<FollowCompanyResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(FollowCompanyResponseModel res) {
                mView.cancelFollowSuccess();
            }
        });
    }

}
