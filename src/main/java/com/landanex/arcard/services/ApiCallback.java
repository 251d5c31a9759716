/*
 * Turns each Retrofit result into a UI reaction. A 2xx reply goes to the subclass's onSuccess. An
 * error reply has its body parsed into an ErrorModel and passed to onError, which opens a dialog
 * on the stored Activity. A transport failure goes to onFail, which shows a toast through the
 * application context. On the 401 path the saved login keys are wiped before the user goes on.
 */
package com.landanex.arcard.services;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.landanex.arcard.MainApplication;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.event.RefreshEvent;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.SharePreferenceUtils;
import com.landanex.arcard.util.ToastUtils;
import com.landanex.arcard.view.login.LoginActivity_;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that hands a 2xx body to onSuccess and shows the server's error otherwise:
 * status "401" opens the re-login dialog, any other error shows its message, a
 * transport failure shows a toast unless the call was cancelled.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * Used both to resolve string resources and to host the dialogs, so it must be a live Activity
     * when a reply arrives.
     */
    private Activity mActivity;

    public ApiCallback(Activity activity) {
        mActivity = activity;
    }

    /**
     * Receives response.body() for any 2xx status; Retrofit gives null here for bodies such as a
     * 204 reply.
     */
    public abstract void onSuccess(T res);

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            Gson gson = new Gson();
            ErrorModel errorResponse = null;
            try {
                // The error body is read as text and parsed as a JSON object wrapping an "error"
                // member. A null or empty body, or malformed JSON, throws inside the try. A body
                // without "error" leaves bodyResponse.error null. Both cases reach the fallback
                // below.
                ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                errorResponse = bodyResponse.error;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Guarantees onError gets a model with at least the generic network message.
            if (errorResponse == null) {
                errorResponse = new ErrorModel();
                errorResponse.setMessage(mActivity.getString(R.string.network_error_message));
            }
            onError(mActivity, errorResponse);
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        // A call cancelled by the app also lands here; skipping it avoids a toast for a request
        // nobody waits for.
        if (!call.isCanceled()) {
            onFail();
        }
    }

    /**
     * Public and static, so it can also be called without a callback; a null model gets the same
     * generic message as above.
     */
    public static void onError(Activity activity, ErrorModel errorResponse) {
        if (errorResponse == null) {
            errorResponse = new ErrorModel();
            errorResponse.setMessage(activity.getString(R.string.network_error_message));
        }
        // Only the exact text "401" takes the re-login path; a null, empty or any other status
        // shows a plain one-button dialog.
        if (!TextUtils.isEmpty(errorResponse.getStatus())) {
            if (errorResponse.getStatus().equals("401")) {
                // Both buttons clear the session. OK opens the login screen. Cancel posts a
                // RefreshEvent on the greenrobot bus so listening screens can reload as logged
                // out, then closes the dialog.
                DialogUtils.showCustomDialog(activity, activity.getString(R.string.prompt), errorResponse.getMessage(), activity.getString(R.string.ok), (dialog, which) -> {
                    clearLogin(activity);
                    LoginActivity_.intent(activity).start();
                }, activity.getString(R.string.cancel), (dialog, which) -> {
                    clearLogin(activity);
                    EventBus.getDefault().post(new RefreshEvent());
                    dialog.dismiss();
                });
            } else {
                DialogUtils.showCustomDialog(activity, activity.getString(R.string.prompt), errorResponse.getMessage(), activity.getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                }, null, null);
            }
        } else {
            DialogUtils.showCustomDialog(activity, activity.getString(R.string.prompt), errorResponse.getMessage(), activity.getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
            }, null, null);
        }
    }

    /**
     * Uses the application context, so it works without an Activity.
     */
    public static void onFail() {
        ToastUtils.showShortToast(MainApplication.context.getString(R.string.network_error_message));
    }

    /**
     * Removes each stored session value and sets loginState to "0".
     */
    private static void clearLogin(Activity activity) {
        SharePreferenceUtils.remove(activity, "userInfo");
        SharePreferenceUtils.remove(activity, "token");
        SharePreferenceUtils.remove(activity, "username");
        SharePreferenceUtils.remove(activity, "userid");
        SharePreferenceUtils.remove(activity, "headimage");
        SharePreferenceUtils.remove(activity, "userPhone");
        SharePreferenceUtils.remove(activity, "rongyuntoken");
        SharePreferenceUtils.remove(activity, "refresh_token");
        SharePreferenceUtils.saveString(activity, "loginState", "0");
    }

    /**
     * Gson target for the error body's outer object.
     */
    public static class ErrorResponse {
        public ErrorModel error;
    }
}
