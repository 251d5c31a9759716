/*
 * Presenter for the add-user screen: it sends three server requests for its view and reports the
 * results back to it. The constructor links the presenter and view to each other. start() must run
 * before any request, because it builds the Service client that every method uses. addUser and
 * uploadHeader go through ApiCallback, which passes successful bodies to the view. getOCR uses a
 * raw Retrofit Callback and handles error bodies itself: a status of "401" resets the stored
 * session, any other error shows a message dialog, and a transport failure shows a toast.
 */
package com.landanex.arcard.view.adduser;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.AddResponseModel;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.OCRResponseModel;
import com.landanex.arcard.data.models.UpLoadResponseModel;
import com.landanex.arcard.data.models.request.AddRequestModel;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.login.LoginActivity_;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUserPresenterImpl extends BasePresenterClass implements AddUserContract.Presenter {

    /**
     * Retrofit client built in start(). It stays null until then, so calling a request method
     * before start() fails with a NullPointerException.
     */
    private Service service;
    private AddUserContract.View mView;

    /**
     * Preconditions.checkNotNull throws NullPointerException for a null view. The view then
     * receives this presenter through setPresenter, so each side holds the other.
     */
    AddUserPresenterImpl(@NonNull AddUserContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // Built from the view's Context at the time start() runs; each call to start() replaces
        // the earlier client.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }


    @Override
    public void addUser(String name, String headUrl, String email, String telephone,
                        String companyName, String companyShortName, String department, String duty) {
        // The eight arguments go into one AddRequestModel in the order received; none of them is
        // validated here.
        Call<AddResponseModel> call = service.addUser(new AddRequestModel(name, headUrl, email, telephone,
                companyName, companyShortName, department, duty));
        call.enqueue(new ApiCallback<AddResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(AddResponseModel res) {
                mView.addSuccess(res);
            }
        });
    }

    @Override
    public void uploadHeader(File file) {
        // The whole file is sent as a multipart part named "file" under the file's own name, and
        // the server's response goes to the view's upSuccess.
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
    public void getOCR(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // Same multipart shape as uploadHeader, but with a plain Callback so this method can call
        // mView.dismiss() and show its own dialogs on failure.
        Call<OCRResponseModel> call = service.getOCR(filePart);
        call.enqueue(new Callback<OCRResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<OCRResponseModel> call, @NonNull Response<OCRResponseModel> response) {
                // A 2xx response hands the parsed body, which may be null, to the view.
                if (response.isSuccessful()) {
                    mView.getSuccess(response.body());
                } else {
                    mView.dismiss();
                    Gson gson = new Gson();
                    ErrorModel errorResponse;
                    try {
                        // Reads the error body as JSON and keeps its error field. An unreadable
                        // body, malformed JSON or a missing error field lands in the catch, which
                        // builds a model holding only the generic network message with no status
                        // set, so the plain message dialog below is shown.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(),
                                ApiCallback.ErrorResponse.class);
                        errorResponse = Preconditions.checkNotNull(bodyResponse.error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mView.getContext().getString(R.string.network_error_message));
                    }
                    // Status "401" asks the user to sign in again. Any other status shows the
                    // message.
                    if (!TextUtils.isEmpty(errorResponse.getStatus())) {
                        if (errorResponse.getStatus().equals("401")) {
                            DialogUtils.showCustomDialog(mView.getActivity(), mView.getContext().getString(R.string.prompt),
                                    errorResponse.getMessage(),
                                    mView.getContext().getString(R.string.ok),
                                    (dialog, which) -> {
                                        // Both buttons clear the same stored session keys and set
                                        // loginState to "0"; OK then opens the login screen.
                                        SharePreferenceUtils.remove(mView.getContext(), "userInfo");
                                        SharePreferenceUtils.remove(mView.getContext(), "token");
                                        SharePreferenceUtils.remove(mView.getContext(), "username");
                                        SharePreferenceUtils.remove(mView.getContext(), "userid");
                                        SharePreferenceUtils.remove(mView.getContext(), "headimage");
                                        SharePreferenceUtils.remove(mView.getContext(), "userPhone");
                                        SharePreferenceUtils.remove(mView.getContext(), "rongyuntoken");
                                        SharePreferenceUtils.remove(mView.getContext(), "refresh_token");
                                        SharePreferenceUtils.saveString(mView.getContext(), "loginState", "0");
                                        LoginActivity_.intent(mView.getContext()).start();
                                    }, mView.getContext().getString(R.string.cancel), (dialog, which) -> {
                                        SharePreferenceUtils.remove(mView.getContext(), "userInfo");
                                        SharePreferenceUtils.remove(mView.getContext(), "token");
                                        SharePreferenceUtils.remove(mView.getContext(), "username");
                                        SharePreferenceUtils.remove(mView.getContext(), "userid");
                                        SharePreferenceUtils.remove(mView.getContext(), "headimage");
                                        SharePreferenceUtils.remove(mView.getContext(), "userPhone");
                                        SharePreferenceUtils.remove(mView.getContext(), "rongyuntoken");
                                        SharePreferenceUtils.remove(mView.getContext(), "refresh_token");
                                        SharePreferenceUtils.saveString(mView.getContext(), "loginState", "0");
                                        // Cancel stays on this screen: it posts a RefreshEvent on
                                        // the default EventBus, then closes the dialog.
                                        EventBus.getDefault().post(new RefreshEvent());
                                        dialog.dismiss();
                                    });
                        } else {
                            // Any non-401 status, and an empty or null status below, gets a
                            // one-button dialog that only dismisses itself.
                            DialogUtils.showCustomDialog(mView.getActivity(), mView.getContext().getString(R.string.prompt),
                                    errorResponse.getMessage(),
                                    mView.getContext().getString(R.string.ok),
                                    (dialog, which) -> dialog.dismiss(), null, null);
                        }
                    } else {
                        DialogUtils.showCustomDialog(mView.getActivity(), mView.getContext().getString(R.string.prompt),
                                errorResponse.getMessage(),
                                mView.getContext().getString(R.string.ok),
                                (dialog, which) -> dialog.dismiss(), null, null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OCRResponseModel> call, @NonNull Throwable t) {
                // A transport or conversion failure shows the generic network message as a short
                // toast instead of a dialog, then dismisses the view.
                ErrorModel errorResponse = new ErrorModel();
                errorResponse.setMessage(mView.getActivity().getString(R.string.network_error_message));
                ToastUtils.showShortToast(mView.getActivity(), errorResponse.getMessage());
                mView.dismiss();
            }
        });
    }



}
