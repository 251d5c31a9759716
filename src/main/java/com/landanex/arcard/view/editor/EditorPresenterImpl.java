/*
 * Presenter for the profile editor: it builds a Service client when started and turns each view
 * request into an asynchronous Retrofit call whose success result is handed back to the view. The
 * constructor registers itself with the view through setPresenter. start() must run before any
 * request method, because service stays null until then. Every callback is bound to the view's
 * activity.
 */
package com.landanex.arcard.view.editor;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.MyInfosResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;
import com.landanex.arcard.data.models.request.MyInfoRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 编辑个人信息
 */
public class EditorPresenterImpl extends BasePresenterClass implements EditorContract.Presenter{

    /**
     * Null until start() runs; each start() replaces it with a fresh client built from the view's
     * context.
     */
    private Service service;
    private EditorContract.View mView;

    /**
     * Rejects a null view with a NullPointerException before anything else, then hands this
     * presenter to the view so each holds the other.
     */
    EditorPresenterImpl(@NonNull EditorContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void saveInfo(String name, String headUrl, String email, String phone, String companyId,
                         String companyName, String companyShortName, String department, String duty,
                         String sex, String countryId, String stateId, String cityId, String birthday) {
        // All fourteen strings are packed into one request model in the same order as the
        // parameters, so reordering either list silently swaps fields.
        Call<MyInfosResponseModel> call = service.saveInfo(new MyInfoRequestModel(name, headUrl, email,
                phone, companyId, companyName, companyShortName, department, duty, sex, countryId,
                stateId, cityId, birthday));
        // Only onSuccess is overridden here; the parsed response reaches the view through
        // saveSuccess.
        call.enqueue(new ApiCallback<MyInfosResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(MyInfosResponseModel res) {
                mView.saveSuccess(res);
            }
        });
    }

    @Override
    public void getMyInfo() {
        Call<MyInfosResponseModel> call = service.getMyInfo();
        call.enqueue(new ApiCallback<MyInfosResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(MyInfosResponseModel res) {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void uploadHeader(File file) {
        // The whole file becomes the body of a multipart part named "file" that carries the file's
        // own name; uploadImage sends it and the result comes back through upSuccess.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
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
}
