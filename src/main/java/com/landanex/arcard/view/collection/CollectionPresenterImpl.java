/*
 * Presenter for the collection screen that loads the user's collection and deletes selected
 * entries through the `Service` API. The constructor binds it to its view, and the view gets it
 * back through `setPresenter`. `start()` must run before `getCollect` or `deleteCollect`, because
 * it builds the `service` both of them use. Each request keeps its `Call` in a field so
 * `callCancel` can stop it, and only successful results are passed to the view.
 */
package com.landanex.arcard.view.collection;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.CollectionsResponseModel;
import com.landanex.arcard.data.models.request.DeleteCollectRequestModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import java.util.List;

import retrofit2.Call;

public class CollectionPresenterImpl extends BasePresenterClass implements CollectionContract.Presenter {

    private CollectionContract.View mView;
    private Service service;
    private Call<CollectionsResponseModel> call;
    private Call<Object> deleteCall;

    CollectionPresenterImpl(@NonNull CollectionContract.View view) {
        // `checkNotNull` throws on a null view, so `mView` is never null after construction.
        this.mView = Preconditions.checkNotNull(view);
        // Hands this presenter back to the view so that view events can reach it.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // A new `Service` is built on every `start()`; until the first call, `service` is null and
        // requests would fail.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getCollect() {
        // Replaces any earlier `call`, so `callCancel` can reach only the most recent collection
        // request.
        call = service.getCollection();
        call.enqueue(new ApiCallback<CollectionsResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(CollectionsResponseModel res) {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void deleteCollect(List<String> id) {
        // The id list is wrapped as given; one request deletes every id in it.
        deleteCall = service.deleteCollects(new DeleteCollectRequestModel(id));
        deleteCall.enqueue(new ApiCallback<Object>(mView.getActivity()) {
            @Override
            public void onSuccess(Object res) {
                // The response body is ignored; the view only learns that the delete finished.
                mView.deleteSuccess();
            }
        });
    }

    @Override
    public void callCancel() {
        // Both checks cover the case where that request was never started.
        if (call != null) {
            call.cancel();
        }
        if (deleteCall != null) {
            deleteCall.cancel();
        }
    }
}
