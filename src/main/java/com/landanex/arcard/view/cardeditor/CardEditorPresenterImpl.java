/*
 * Performs the card editor's network work through the Service interface and reports results to the
 * view. The constructor attaches the presenter to its view, and start builds the service client
 * from the view's context. Each operation then enqueues an asynchronous call whose successful
 * result goes to the matching view callback. Only onSuccess is overridden here, so other outcomes
 * are left to ApiCallback.
 */
package com.landanex.arcard.view.cardeditor;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.FollowCompanyResponseModel;
import com.landanex.arcard.data.models.PersonsResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;
import com.landanex.arcard.data.models.request.AddRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class CardEditorPresenterImpl extends BasePresenterClass implements  CardEditorContract.Presenter {
    /**
     * Assigned only in start, so getPerson, uploadHeader and saveCard must run after start.
     */
    private Service service;
    private CardEditorContract.View mView;

    CardEditorPresenterImpl(@NonNull CardEditorContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }
    @Override
    public void start() {
        super.start();
        // A new client is built on each start and replaces any previous one.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }


    @Override
    public void getPerson(String user_id) {
        Call<PersonsResponseModel> call = service.getPerson(user_id);
        // enqueue returns at once; getSuccess runs later, when the response arrives successfully.
        call.enqueue(new ApiCallback<PersonsResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(PersonsResponseModel res) {
                mView.getSuccess(res);
            }
        });

    }

    /**
     * Sends the file as a multipart part named "file" that carries the file's own name, so
     * /tmp/head.jpg is sent with filename head.jpg; upSuccess receives the parsed response.
     */
    @Override
    public void uploadHeader(File file) {
        // 创建 RequestBody
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part，这里的partName是用file
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<UpLoadResponseModel> call = service.uploadImage(body);
        call.enqueue(new ApiCallback<UpLoadResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(UpLoadResponseModel res) {
                mView.upSuccess(res);
            }
        });
    }

    /**
     * userId is passed to the call on its own, while the other eight fields are packed into an
     * AddRequestModel in their declared order.
     */
    @Override
    public void saveCard(String userId, String fullname, String image_path, String email, String phone, String company, String abbreviation, String department,String duty) {
        Call<FollowCompanyResponseModel> call = service.saveCard(userId,new AddRequestModel( fullname,  image_path,  email,
                 phone,  company,  abbreviation,  department,duty));
        call.enqueue(new ApiCallback<FollowCompanyResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(FollowCompanyResponseModel res) {
                mView.saveSuccess(res);
            }
        });
    }
}
