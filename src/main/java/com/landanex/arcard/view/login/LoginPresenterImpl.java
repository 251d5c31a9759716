/*
 * Requests a login code from the backend service for the login view and hands the response back to
 * it.
 */
package com.landanex.arcard.view.login;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CodeResponseModel;
import com.landanex.arcard.data.models.request.CodeRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class LoginPresenterImpl extends BasePresenterClass implements LoginContract.Presenter {

    private LoginContract.View mView;

    LoginPresenterImpl(@NonNull LoginContract.View view){
        // Preconditions.checkNotNull throws NullPointerException for a null view. The presenter
        // then registers itself with the view, so each one holds a reference to the other.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void getCode(String type, String mobile) {
        // A service is built on every call from the view's context. The request is enqueued, so
        // getCode returns at once and the result arrives later in the callback.
        Service service = ApiClientFactory.Build(this.mView.getContext(), Service.class);
        CodeRequestModel model = new CodeRequestModel(type, mobile);

        Call<CodeResponseModel> call = service.getCode(model);
        call.enqueue(new ApiCallback<CodeResponseModel>(this.mView.getActivity()) {
            @Override

            public void onSuccess(CodeResponseModel res) {
                // Only a successful response is forwarded to the view; any other outcome is left
                // to ApiCallback's own handling.
                mView.onSuccess(res);
            }
        });
    }
}
