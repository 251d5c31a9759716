/*
 * Presenter for the visitor screen: it registers itself with the view on construction, builds its
 * Service in start, and runs the visitor-list and follow requests. Successful results go to
 * getSuccess and followSuccess. Error handling is left to ApiCallback, since only onSuccess is
 * overridden. The latest request of each kind is kept so callCancel can abort it.
 */
package com.landanex.arcard.view.visitor;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.VisitorsResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class VisitorPresenterImpl extends BasePresenterClass implements VisitorContract.Presenter {

    private VisitorContract.View mView;
    private Service service;
    private Call<VisitorsResponseModel> call;
    private Call<FollowCompanyResponseModel> callFollow;

    VisitorPresenterImpl(@NonNull VisitorContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // getVisitor and followUser dereference this Service, so start must run before either.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getVisitor() {
        call = service.getVisitor();
        call.enqueue(new ApiCallback<VisitorsResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(VisitorsResponseModel res) {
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
        // Either call is null until its request has been made once.
        if (call != null) {
            call.cancel();
        }
        if (callFollow != null) {
            callFollow.cancel();
        }
    }
}
