/*
 * Loads the signed-in user's profile info from the Service API in the background and sends a
 * successful body to the view through getSuccess. On an HTTP error it parses the error body into
 * an ErrorModel, falling back to the generic network message, and shows a prompt dialog. When the
 * status is "401", both dialog buttons clear the stored login keys and set loginState to "0". OK
 * then opens the login screen, while cancel posts a RefreshEvent and dismisses. On a transport
 * failure it stops the refresh and shows a toast.
 */
package com.landanex.arcard.view.main.my;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.MyInfosResponseModel;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.login.LoginActivity_;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPresenterImpl extends BasePresenterClass implements MyContract.Presenter {
    private MyContract.View mView;
    /**
     * Holds the request from the latest getMyInfo call so callCancel can cancel it; each call to
     * getMyInfo replaces it.
     */
    private Call<MyInfosResponseModel> call;

    public MyPresenterImpl(@NonNull MyContract.View view) {
        // checkNotNull throws NullPointerException for a null view; the presenter then registers
        // itself with the view.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void getMyInfo() {
        // A fresh service client is built from the view's context on every getMyInfo call.
        Service service = ApiClientFactory.Build(mView.getContext(), Service.class);
        call = service.getMyInfo();
        call.enqueue(new Callback<MyInfosResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<MyInfosResponseModel> call, @NonNull Response<MyInfosResponseModel> response) {
                // Retrofit treats only 2xx codes as successful; every other code takes the error
                // branch below.
                if (response.isSuccessful()) {
                    mView.getSuccess(response.body());
                } else {
                    mView.stopRefresh();
                    Gson gson = new Gson();
                    ErrorModel errorResponse;
                    try {
                        // Reads the raw error body as a string and lets Gson map it to
                        // ApiCallback.ErrorResponse; its error field must be non-null or
                        // checkNotNull throws.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = Preconditions.checkNotNull(bodyResponse.error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mView.getContext().getString(R.string.network_error_message));
                    }
                    // Only a non-empty status gets this branch. A status other than "401" shows
                    // the message with only an OK button.
                    if (!TextUtils.isEmpty(errorResponse.getStatus())) {
                        if (errorResponse.getStatus().equals("401")) {
                            // OK clears eight stored keys, including token, refresh_token and
                            // rongyuntoken, and writes loginState "0", then starts the login
                            // activity; this handler does not dismiss the dialog itself.
                            DialogUtils.showCustomDialog(mView.getActivity(), mView.getContext().getString(R.string.prompt), errorResponse.getMessage(), mView.getContext().getString(R.string.ok), (dialog, which) -> {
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
                                // Cancel clears the same keys and state as OK, but posts a
                                // RefreshEvent and dismisses the dialog instead of opening the
                                // login screen.
                                SharePreferenceUtils.remove(mView.getContext(), "userInfo");
                                SharePreferenceUtils.remove(mView.getContext(), "token");
                                SharePreferenceUtils.remove(mView.getContext(), "username");
                                SharePreferenceUtils.remove(mView.getContext(), "userid");
                                SharePreferenceUtils.remove(mView.getContext(), "headimage");
                                SharePreferenceUtils.remove(mView.getContext(), "userPhone");
                                SharePreferenceUtils.remove(mView.getContext(), "rongyuntoken");
                                SharePreferenceUtils.remove(mView.getContext(), "refresh_token");
                                SharePreferenceUtils.saveString(mView.getContext(), "loginState", "0");
                                EventBus.getDefault().post(new RefreshEvent());
                                dialog.dismiss();
                            });
                        } else {
                            DialogUtils.showCustomDialog(mView.getActivity(), mView.getContext().getString(R.string.prompt), errorResponse.getMessage(), mView.getContext().getString(R.string.ok), (dialog, which) -> {
                                dialog.dismiss();
                            }, null, null);
                        }
                    } else {
                        DialogUtils.showCustomDialog(mView.getActivity(), mView.getContext().getString(R.string.prompt), errorResponse.getMessage(), mView.getContext().getString(R.string.ok), (dialog, which) -> {
                            dialog.dismiss();
                        }, null, null);
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<MyInfosResponseModel> call, @NonNull Throwable t) {
                // Retrofit calls onFailure for transport errors, including a call cancelled
                // through callCancel. All of these show the same toast rather than a dialog.
                mView.stopRefresh();
                ErrorModel errorResponse = new ErrorModel();
                errorResponse.setMessage(mView.getActivity().getString(R.string.network_error_message));
                ToastUtils.showShortToast(mView.getActivity(), errorResponse.getMessage());
            }
        });
    }

    @Override
    public void callCancel() {
        // call is still null until getMyInfo has run once.
        if (call != null)
            call.cancel();
    }

}
