/*
 * Sends the two requests behind the phone-code screen: asking for a verification code and
 * exchanging phone plus code for a token. Both use the Service created in start(), so start must
 * run before getCode or startLogin. Each success is forwarded to the view from
 * ApiCallback.onSuccess, and other outcomes are handled by ApiCallback, built with the view's
 * activity. The latest call of each kind is kept so callCancel can cancel both.
 */
package com.landanex.arcard.view.numbercode;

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

public class NumberCodePresenterImpl extends BasePresenterClass implements NumberCodeContract.Presenter {
    private NumberCodeContract.View mView;
    /**
     * Latest code request, replaced on every getCode.
     */
    private Call<CodeResponseModel> call;
    /**
     * Latest token request, replaced on every startLogin.
     */
    private Call<TokenResponseModel> call1;
    private Service service;

    NumberCodePresenterImpl(@NonNull NumberCodeContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void startLogin(String type, String phone, String code, TokenRequestModel.WeChatModel wechat) {
        // Three fields are sent as empty strings and the last one is always "arcard_mobile".
        TokenRequestModel login = new TokenRequestModel(type, phone, code, wechat, "", "", "", "arcard_mobile");
        call1 = service.getToken(login);
        call1.enqueue(new ApiCallback<TokenResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(TokenResponseModel res) {
                mView.loginSuccess(res);
            }
        });
    }

    @Override
    public void getCode(String type, String mobile) {
        CodeRequestModel code = new CodeRequestModel(type, mobile);
        call = service.getCode(code);
        call.enqueue(new ApiCallback<CodeResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CodeResponseModel res) {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void callCancel() {
        // Either call may still be null if its request was never sent.
        if (call != null)
            call.cancel();
        if (call1 != null)
            call1.cancel();
    }
}
