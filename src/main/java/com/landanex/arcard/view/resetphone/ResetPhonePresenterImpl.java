/*
 * Runs the phone-change screen's code and bind requests through a Service created in start() and
 * forwards each successful response to the view. Each Call is kept in a field so that callCancel,
 * which the fragment invokes in onDestroy, can cancel whatever is still pending.
 */
package com.landanex.arcard.view.resetphone;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.data.models.request.CodeRequestModel;
import com.landanex.arcard.data.models.request.TokenRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class ResetPhonePresenterImpl extends BasePresenterClass implements ResetPhoneContract.Presenter {
    private ResetPhoneContract.View mView;
    private Service service;
    private Call<CodeResponseModel> call;
    private Call<TokenResponseModel> callToken;

    ResetPhonePresenterImpl(@NonNull ResetPhoneContract.View mView) {
        // Rejects a null view and registers itself with it through setPresenter.
        this.mView = Preconditions.checkNotNull(mView);
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getCode(String type, String mobile) {
        CodeRequestModel model = new CodeRequestModel(type, mobile);
        // Overwrites any earlier code call, so callCancel reaches only the latest one.
        call = service.getCode(model);
        call.enqueue(new ApiCallback<CodeResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CodeResponseModel res) {
                mView.onSuccess(res);
            }
        });
    }

    @Override
    public void bind(String type, String mobile, String code) {
        // Only type, mobile and code carry values; the remaining five arguments are passed as null
        // or empty strings.
        callToken = service.bind(new TokenRequestModel(type, mobile, code, null,
                "", "", "", ""));
        callToken.enqueue(new ApiCallback<TokenResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(TokenResponseModel res) {
                mView.bindSuccess(res);
            }
        });
    }

    @Override
    public void callCancel() {
        // Either call may still be null when the matching request was never made.
        if (call != null) {
            call.cancel();
        }

        if (callToken != null) {
            callToken.cancel();
        }
    }
}
