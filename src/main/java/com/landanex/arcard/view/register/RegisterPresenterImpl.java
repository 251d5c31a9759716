/*
 * Sends the registration screen's two network requests through a Service built by ApiClientFactory
 * and forwards each successful response to the view. start() must run before either request, since
 * it is what creates the service; the fragment's onResume calls it.
 */
package com.landanex.arcard.view.register;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.data.models.request.EmailRegisterRequestModel;
import com.landanex.arcard.data.models.request.SendEmailCodeRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class RegisterPresenterImpl extends BasePresenterClass implements RegisterContract.Presenter {
    private RegisterContract.View mView;
    private Service service;

    RegisterPresenterImpl(@NonNull RegisterContract.View mView) {
        // Rejects a null view, then gives itself to the view so the fragment's calls reach this
        // presenter.
        this.mView = Preconditions.checkNotNull(mView);
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // Rebuilt on every start, using the view's context.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getEmailCode(String type, String email) {
        Call<CodeResponseModel> call = service.sendEmailCode(new SendEmailCodeRequestModel(type, email));
        // Only onSuccess is overridden, so other outcomes are left to ApiCallback; the call is not
        // kept, so it cannot be cancelled from here.
        call.enqueue(new ApiCallback<CodeResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CodeResponseModel res) {
                mView.getEmailCodeSuccess(res);
            }
        });
    }

    @Override
    public void registerEmail(String email, String password, String code) {
        Call<TokenResponseModel> call = service.register(new EmailRegisterRequestModel(email,
                password, code));
        call.enqueue(new ApiCallback<TokenResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(TokenResponseModel res) {
                mView.registerSuccess(res);
            }
        });
    }
}
