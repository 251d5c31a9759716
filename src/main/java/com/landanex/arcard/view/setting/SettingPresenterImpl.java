/*
 * Presenter for the settings screen that fetches account info and passes a successful response to
 * the view's getSuccess. getInfo builds a Service from the view's context on every call and keeps
 * only the latest Call. callCancel cancels that Call. start() adds nothing beyond the base class.
 */
package com.landanex.arcard.view.setting;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.InfoResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class SettingPresenterImpl extends BasePresenterClass implements SettingContract.Presenter {
    private SettingContract.View mView;
    private Call<InfoResponseModel> call;

    /**
     * checkNotNull throws on a null view, and then the presenter registers itself with that view.
     */
    SettingPresenterImpl(@NonNull SettingContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();

    }

    @Override
    public void getInfo() {
        Service service = ApiClientFactory.Build(mView.getContext(), Service.class);

        // Replacing the field means an earlier call that is still running can no longer be
        // cancelled through callCancel.
        call = service.getInfo();

        call.enqueue(new ApiCallback<InfoResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(InfoResponseModel res) {
                mView.getSuccess(res);
            }

        });
    }


    @Override
    public void callCancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
