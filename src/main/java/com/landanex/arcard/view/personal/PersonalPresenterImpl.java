/*
 * Presenter for the personal screen, bound to its view in the constructor. start builds the
 * Service client, and getPerson and followUser then send requests and pass successful responses
 * back to the view. callCancel cancels the latest request of each kind. start must run before
 * either request method, because service is only assigned there.
 */
package com.landanex.arcard.view.personal;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.PersonsResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class PersonalPresenterImpl extends BasePresenterClass implements PersonalContract.Presenter {
    private PersonalContract.View mView;
    private Service service;
    private Call<PersonsResponseModel> call;
    private Call<FollowCompanyResponseModel> callFollow;

    PersonalPresenterImpl(@NonNull PersonalContract.View view){
        // A null view throws here, and the presenter immediately registers itself with that view.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(),Service.class);
    }

    @Override
    public void getPerson(String id) {
        // Overwrites the previous call reference, so callCancel can reach only the most recent
        // person request.
        call = service.getPerson(id);
        // Only onSuccess is overridden; other outcomes are left to ApiCallback.
        call.enqueue(new ApiCallback<PersonsResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(PersonsResponseModel res) {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void followUser(String id) {
        callFollow = service.followCard(id);
        callFollow.enqueue(new ApiCallback<FollowCompanyResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(FollowCompanyResponseModel res) {
                mView.followSuccess(res);
            }
        });
    }

    @Override
    public void callCancel() {
        if(call != null){
            call.cancel();
        }
        // Each call is checked separately, because either may never have been started.
        if(callFollow != null){
            callFollow.cancel();
        }
    }
}
