/*
 * Loads the home list for the view it is built with and reports the outcome back to that view. On
 * success the parsed body goes to getSuccess; on an error the view gets stopRefresh plus a dialog
 * or a toast. The constructor links the pair by handing itself to the view's setPresenter, and
 * getHomeList keeps its latest request in a field so callCancel can cancel it.
 */
package com.landanex.arcard.view.main.home;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.landanex.arcard.R;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.ErrorModel;
import com.landanex.arcard.data.models.HomeListResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;
import com.landanex.arcard.util.DialogUtils;
import com.landanex.arcard.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrieves the home list and updates the UI ({@link HomeFragment}) as required.
 */
public class HomePresenterImpl extends BasePresenterClass implements HomeContract.Presenter {

    private HomeContract.View mView;
    /**
     * Holds only the most recent request, since each getHomeList overwrites it, so callCancel
     * reaches that one alone.
     */
    private Call<HomeListResponseModel> call;

    public HomePresenterImpl(@NonNull HomeContract.View view) {
        // checkNotNull throws NullPointerException for a null view before anything is bound.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void getHomeList() {
        Service service = ApiClientFactory.Build(mView.getContext(), Service.class);
        call = service.getHomeV2();
        call.enqueue(new Callback<HomeListResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<HomeListResponseModel> call, @NonNull Response<HomeListResponseModel> response) {
                if(response.isSuccessful()){//请求成功
                    mView.getSuccess(response.body());
                }else{//请求不成功
                    Gson gson = new Gson();//解析错误信息
                    ErrorModel errorResponse;
                    try {
                        // Expects a JSON error body shaped like ApiCallback.ErrorResponse and
                        // takes its error field; an unreadable or malformed body falls to the
                        // catch and gets the generic network message.
                        ApiCallback.ErrorResponse bodyResponse = gson.fromJson(response.errorBody().string(), ApiCallback.ErrorResponse.class);
                        errorResponse = bodyResponse.error;
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mView.getContext().getString(R.string.network_error_message));
                    }
                    // Covers a body that parsed but carried no error object.
                    if (errorResponse == null) {
                        errorResponse = new ErrorModel();
                        errorResponse.setMessage(mView.getContext().getString(R.string.network_error_message));
                    }
                    // Ends the spinner and cancels the view's refresh timeout before the dialog,
                    // so the timeout toast does not appear as well.
                    mView.stopRefresh();
                    DialogUtils.showCustomDialog(mView.getActivity(),
                            mView.getContext().getString(R.string.prompt),
                            errorResponse.getMessage(),
                            mView.getContext().getString(R.string.ok),
                            (dialog, which) -> dialog.dismiss(),
                            null,null);
                }
            }
            @Override
            public void onFailure(@NonNull Call<HomeListResponseModel> call, @NonNull Throwable t) {
                // Also reached when the call is cancelled, because Retrofit reports cancellation
                // through onFailure. The cancel in the fragment's onDestroy comes after it has left
                // its activity, and then there is nothing to update.
                if (mView.getActivity() == null) {
                    return;
                }
                // Stops the spinner and shows a generic network-error toast; the Throwable's own
                // message is not shown to the user.
                mView.stopRefresh();
                ErrorModel errorResponse;
                errorResponse = new ErrorModel();
                errorResponse.setMessage(mView.getActivity().getString(R.string.network_error_message));
                ToastUtils.showShortToast(mView.getActivity(),errorResponse.getMessage());
            }
        });
    }

    @Override
    public void callCancel() {
        // Does nothing until getHomeList has run at least once.
        if(call != null){
            call.cancel();
        }
    }

}
