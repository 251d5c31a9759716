/*
 * Turns the product detail view's requests into Retrofit calls on Service and reports each success
 * back to the view; only onSuccess is handled here, other outcomes are left to ApiCallback. The
 * constructor attaches the presenter to its view. service is created only in start, so start must
 * run before any request method. callCancel cancels the latest detail call and the latest collect
 * call made.
 */
package com.landanex.arcard.view.productdetail;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CollectModel;
import com.landanex.arcard.data.models.ProductDetailResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class ProductDetailPresenterImpl extends BasePresenterClass implements ProductDetailContract.Presenter {

    private Service service;

    private Call<ProductDetailResponseModel> call;
    /**
     * Shared by addCollect and cancelCollect; each new request replaces the reference, so
     * callCancel can only cancel the most recent one.
     */
    private Call<CollectModel> call1;

    @NonNull
    private ProductDetailContract.View mView;

    ProductDetailPresenterImpl(@NonNull ProductDetailContract.View view){
        // A null view throws NullPointerException here, before setPresenter is reached.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // Built from the view's Context each time start runs, replacing any earlier instance.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getProductDetail(String id) {
        call = service.getProductDetail(id);
        call.enqueue(new ApiCallback<ProductDetailResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(ProductDetailResponseModel res) {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void addCollect(String id) {
        call1 = service.addCollect(id);
        call1.enqueue(new ApiCallback<CollectModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CollectModel res) {
                mView.addSuccess();
            }
        });
    }

    @Override
    public void cancelCollect(String id) {
        call1 = service.deleteCollect(id);
        call1.enqueue(new ApiCallback<CollectModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CollectModel res) {
                mView.cancelSuccess();
            }
        });
    }

    @Override
    public void callCancel() {
        if (call != null) {
            call.cancel();
        }
        if (call1 != null) {
            call1.cancel();
        }
    }


}
