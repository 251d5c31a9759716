/*
 * Presenter for the advice screen: it sends image uploads and the final advice submission to the
 * server and passes each successful result back to its view. start() must run first, because it
 * builds the Service client that both requests use.
 */
package com.landanex.arcard.view.advice;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.AdviceResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;
import com.landanex.arcard.data.models.request.AdviceRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class AdvicePresenterImpl extends BasePresenterClass implements AdviceContract.Presenter {

    private Service service;
    private AdviceContract.View mView;

    /**
     * checkNotNull rejects a null view with NullPointerException; the view is then given this
     * presenter.
     */
    AdvicePresenterImpl(@NonNull AdviceContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void uploadHeader(File file) {
        // The file is sent whole as a multipart part named "file" under its own name, and the view
        // appends the returned URL.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Call<UpLoadResponseModel> call = service.uploadImage(filePart);
        call.enqueue(new ApiCallback<UpLoadResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(UpLoadResponseModel res) {
                mView.upSuccess(res);

            }
        });
    }

    @Override
    public void commitAdvice( String contentStr,String phoneStr, List<String> url) {
        // The URL list is passed exactly as the view holds it, so an empty list submits advice
        // with no images.
        Call<AdviceResponseModel> call = service.commitAdvice(new AdviceRequestModel(contentStr,phoneStr,url));
        call.enqueue(new ApiCallback<AdviceResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(AdviceResponseModel res) {
                mView.commitSuccess(res);
            }
        });
    }

}
