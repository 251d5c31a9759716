/*
 * Backs the image-code screen with four Retrofit requests on a Service built in start(): fetching
 * an image code for a secret key, checking the typed code, and sending a sign-in code by phone or
 * by email. Each reply is routed to a matching ImageCodeContract.View callback. The two
 * code-sending requests also close the view's loading dialog on every outcome and report errors
 * through ApiCallback. The constructor binds this presenter to the view, and start() must run
 * before any request, since service is null until then.
 */
package com.landanex.arcard.view.imagecode;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CheckCodeResponseModel;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.ImageCodeResponseModel;
import com.landanex.arcard.data.models.request.CheckCodeRequestModel;
import com.landanex.arcard.data.models.request.CodeRequestModel;
import com.landanex.arcard.data.models.request.ImageCodeRequestModel;
import com.landanex.arcard.data.models.request.SendEmailCodeRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageCodePresenterImpl  extends BasePresenterClass implements ImageCodeContract.Presenter {
    private ImageCodeContract.View mView;
    /**
     * Null until start(); rebuilt from the view's context on each start().
     */
    private Service service;

    ImageCodePresenterImpl(@NonNull ImageCodeContract.View view){
        mView = Preconditions.checkNotNull(view);
        // Hands this presenter to the view, which is how ImageCodeFragment receives mPresenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getImageCode(String secretKey) {
        ImageCodeRequestModel requestModel = new ImageCodeRequestModel(secretKey);
        Call<ImageCodeResponseModel> call = service.getImageCode(requestModel);
        // ApiCallback deals with non-success replies and failures; only a successful body is
        // passed to getSuccess.
        call.enqueue(new ApiCallback<ImageCodeResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(ImageCodeResponseModel res)
            {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void checkCode(String secretKey, String code) {
        CheckCodeRequestModel checkCodeRequestModel = new CheckCodeRequestModel(secretKey, code);
        Call<CheckCodeResponseModel> call = service.checkCode(checkCodeRequestModel);
        call.enqueue(new Callback<CheckCodeResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<CheckCodeResponseModel> call, @NonNull Response<CheckCodeResponseModel> response) {
                if (response.isSuccessful()) {// 请求成功
                    // A 2xx reply goes to checkSuccess, which then requests a sign-in code; any
                    // other status calls checkFail without reading the error body.
                    mView.checkSuccess(response.body());
                } else {
                    mView.checkFail();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckCodeResponseModel> call, @NonNull Throwable t) {
                // A transport failure only shows a short toast with the network error message;
                // checkFail is not called and no dialog is closed, since the fragment opens one
                // only after a check passes.
                ErrorModel errorResponse = new ErrorModel();
                errorResponse.setMessage(mView.getActivity().getString(R.string.network_error_message));
                ToastUtils.showShortToast(mView.getActivity(),errorResponse.getMessage());
            }
        });
    }

    @Override
    public void getCode(String type, String mobile){
        CodeRequestModel requestModel = new CodeRequestModel(type, mobile);
        Call<CodeResponseModel> call = service.getCode(requestModel);
        call.enqueue(new Callback<CodeResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<CodeResponseModel> call, @NonNull Response<CodeResponseModel> response) {
                if (response.isSuccessful()) {// 请求成功
                    // The dialog is closed before onSuccess, which starts the number-code screen
                    // and finishes the activity.
                    mView.dismiss();
                    mView.onSuccess(response.body());
                } else {
                    mView.dismiss();
                    // For a non-2xx reply the error body is parsed as JSON into
                    // ApiCallback.ErrorResponse and its error field goes to onError; if reading or
                    // parsing throws, or the parse yields null, the catch builds a model with the
                    // network error message instead.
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
                // A cancelled call is not reported; other failures go to ApiCallback.onFail after
                // the dialog is closed.
                if (!call.isCanceled()) {
                    ApiCallback.onFail();
                }
            }
        });
    }

    @Override
    public void getEmailCode(String type, String email){
        SendEmailCodeRequestModel requestModel = new SendEmailCodeRequestModel(type, email);
        // Uses the same sendEmailCode endpoint as the email login presenter, but here success
        // dismisses the dialog and reports through getEmailCodeSuccess, which opens registration.
        Call<CodeResponseModel> call = service.sendEmailCode(requestModel);
        call.enqueue(new Callback<CodeResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<CodeResponseModel> call, @NonNull Response<CodeResponseModel> response) {
                if (response.isSuccessful()) {// 请求成功
                    mView.dismiss();
                    mView.getEmailCodeSuccess(response.body());
                } else {
                    mView.dismiss();
                    // Same error-body handling as getCode: the parsed error, or a network-error
                    // fallback when parsing fails, goes to ApiCallback.onError.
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
}
