/*
 * Presenter for the product screen, bound to its view in the constructor. start creates the
 * Service client, which getShows and getProduct need before they can run. Successful responses are
 * handed to the view's getSuccess and getProductSuccess. Unlike shows, a new product request first
 * cancels the previous one, and callCancel stops both pending requests.
 */
package com.landanex.arcard.view.product;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.ProductsListModel;
import com.landanex.arcard.data.models.ShowsListModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class ProductPresenterImpl extends BasePresenterClass implements ProductContract.Presenter {
    private ProductContract.View mView;
    private Service service;
    private Call<ShowsListModel> callShow;
    private Call<ProductsListModel> call;

    ProductPresenterImpl(@NonNull ProductContract.View view){
        // Rejects a null view, then registers this presenter with it.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        service = ApiClientFactory.Build(mView.getContext(),Service.class);
    }

    @Override
    public void getShows(String id) {
        // Earlier show requests are not cancelled here; only the latest one is kept for
        // callCancel.
        callShow = service.getShows(id);
        callShow.enqueue(new ApiCallback<ShowsListModel>(mView.getActivity()) {
            @Override
            public void onSuccess(ShowsListModel res) {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void getProduct(String id, String showId) {
        // The earlier product request is cancelled, so its late answer cannot replace the
        // products of the show now in the title.
        if(call != null){
            call.cancel();
        }
        call = service.getProduct(id,showId);
        // Only success is forwarded; failures stay with ApiCallback.
        call.enqueue(new ApiCallback<ProductsListModel>(mView.getActivity()) {
            @Override
            public void onSuccess(ProductsListModel res) {
                mView.getProductSuccess(res);
            }
        });
    }

    @Override
    public void callCancel() {
        // Either call may still be null if it was never started, hence the separate checks.
        if(callShow != null){
            callShow.cancel();
        }
        if(call != null){
            call.cancel();
        }
    }
}
