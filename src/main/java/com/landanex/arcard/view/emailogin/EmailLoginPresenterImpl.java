/*
 * Sends the email sign-in flow's requests: checking whether an address is registered, asking for a
 * password reset, sending an email code and requesting a login token, each through the Retrofit
 * Service built in start(). Results go back to the bound view through its callbacks. Failed
 * replies are turned into an ErrorModel and handed to ApiCallback.onError, and transport failures
 * go to ApiCallback.onFail. The view given to the constructor is kept for the presenter's lifetime
 * and is told about this presenter at once. start() must run before any request method, since
 * service stays null until then.
 */
package com.landanex.arcard.view.emailogin;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.ForgotPasswordResponseModel;
import com.landanex.arcard.data.models.ISRegisterResponseModel;
import com.landanex.arcard.data.models.TokenResponseModel;
import com.landanex.arcard.data.models.request.ForgotPasswordRequestModel;
import com.landanex.arcard.data.models.request.ISRegisterRequestModel;
import com.landanex.arcard.data.models.request.SendEmailCodeRequestModel;
import com.landanex.arcard.data.models.request.TokenRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailLoginPresenterImpl extends BasePresenterClass implements EmailLoginContract.Presenter{
    private EmailLoginContract.View mView;
    /**
     * Retrofit client shared by every request method; it is null until start() runs, so start()
     * must come first.
     */
    private Service service;

    /**
     * Fails fast on a null view, then registers this presenter with the view so the view can call
     * back into it.
     */
    EmailLoginPresenterImpl(@NonNull EmailLoginContract.View view){
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();

        // Rebuilt on every start() from the view's context, replacing the previous client.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void isRegister(String email) {
        ISRegisterRequestModel requestModel = new ISRegisterRequestModel(email);
        Call<ISRegisterResponseModel> call = service.isRegister(requestModel);
        // ApiCallback handles the non-success and failure paths; only a successful body reaches
        // onSuccess, and its isData() flag is passed to checkRegisterSuccess.
        call.enqueue(new ApiCallback<ISRegisterResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(ISRegisterResponseModel res)
            {
                mView.checkRegisterSuccess(res.isData());
            }
        });
    }

    @Override
    public void forgotPassword(String email) {
        ForgotPasswordRequestModel requestModel = new ForgotPasswordRequestModel(email);
        Call<ForgotPasswordResponseModel> call = service.forgotPassword(requestModel);
        call.enqueue(new Callback<ForgotPasswordResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<ForgotPasswordResponseModel> call, @NonNull Response<ForgotPasswordResponseModel> response) {
                if (response.isSuccessful()) {// 请求成功
                    // The loading dialog is dismissed first on each outcome here: success, HTTP
                    // error or transport failure.
                    mView.dismiss();
                    mView.sendMessageSuccess(response.body());
                } else {
                    mView.dismiss();
                    // A non-2xx reply's error body is read as JSON shaped like
                    // ApiCallback.ErrorResponse and its error field is used; if reading or parsing
                    // throws, or the parse leaves bodyResponse null, the catch substitutes a model
                    // carrying the network error message.
                    Gson gson = new Gson();
                    ErrorModel errorResponse = null;
                    try {
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mView.getActivity().getString(R.string.network_error_message));
                    }
                    ApiCallback.onError(mView.getActivity(), errorResponse);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ForgotPasswordResponseModel> call, @NonNull Throwable t) {
                mView.dismiss();
                // Cancelled calls are dismissed silently; only other transport failures are
                // reported through ApiCallback.onFail.
                if (!call.isCanceled()) {
                    ApiCallback.onFail();
                }
            }
        });
    }

    @Override
    public void sendEmailCode(String type, String email){
        SendEmailCodeRequestModel requestModel = new SendEmailCodeRequestModel(type, email);
        Call<CodeResponseModel> call = service.sendEmailCode(requestModel);
        call.enqueue(new Callback<CodeResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<CodeResponseModel> call, @NonNull Response<CodeResponseModel> response) {
                if (response.isSuccessful()) {// 请求成功
                    // On success only sendSuccess runs, with the body's data value; unlike the
                    // error and failure paths, this branch does not dismiss the view.
                    mView.sendSuccess(response.body().getData());
                } else {
                    mView.dismiss();
                    Gson gson = new Gson();
                    ErrorModel errorResponse = null;
                    try {
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mView.getActivity().getString(R.string.network_error_message));
                    }
                    ApiCallback.onError(mView.getActivity(), errorResponse);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CodeResponseModel> call, @NonNull Throwable t) {
                mView.dismiss();
                if (!call.isCanceled()) {
                    ApiCallback.onFail();
                }
            }
        });
    }

    @Override
    public void startLogin(String type, TokenRequestModel.WeChatModel weChatModel, String username, String password) {
        // Builds the token request from the given type, WeChat model, username and password; the
        // remaining positions receive empty strings and the fixed client value shown.
        TokenRequestModel requestModel = new TokenRequestModel(type,"","",weChatModel,"", username, password, "arcard-mobile");
        Call<TokenResponseModel> call = service.getToken(requestModel);
        call.enqueue(new Callback<TokenResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<TokenResponseModel> call, @NonNull Response<TokenResponseModel> response) {
                if (response.isSuccessful()) {// 请求成功
                    mView.dismiss();
                    // The whole TokenResponseModel body is handed to loginSuccess after the dialog
                    // is dismissed.
                    mView.loginSuccess(response.body());
                } else {
                    mView.dismiss();
                    Gson gson = new Gson();
                    ErrorModel errorResponse = null;
                    try {
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mView.getActivity().getString(R.string.network_error_message));
                    }
                    ApiCallback.onError(mView.getActivity(), errorResponse);
                }
            }

            @Override
            public void onFailure(@NonNull Call<TokenResponseModel> call, @NonNull Throwable t) {
                mView.dismiss();
                if (!call.isCanceled()) {
                    ApiCallback.onFail();
                }
            }
        });
    }
}
