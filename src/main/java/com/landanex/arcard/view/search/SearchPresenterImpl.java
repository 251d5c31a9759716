/*
 * Presenter for the search screen: it sends search and recommendation requests through a Retrofit
 * Service and passes successful responses back to the view. The constructor registers the
 * presenter with its view. start() is the only place the service field is assigned, so it must run
 * before getSearch or getRecommend. Each kind of request keeps its latest Call in a field, and
 * callCancel cancels whichever of those calls exist. Search results go to the view's getSuccess
 * and recommendations go to getFinish.
 */
package com.landanex.arcard.view.search;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;
import com.landanex.arcard.data.models.RecommendsResponseModel;
import com.landanex.arcard.data.models.SearchsResponseModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import retrofit2.Call;

public class SearchPresenterImpl extends  BasePresenterClass implements SearchContract.Presenter {
    private SearchContract.View mView;
    private Service service;

    private Call<SearchsResponseModel> call;
    private Call<RecommendsResponseModel> callRecommend;

    /**
     * checkNotNull throws on a null view before anything else happens, and setPresenter then hands
     * this instance to the view.
     */
    SearchPresenterImpl(@NonNull SearchContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        super.start();
        // The view's context is used here, so the view must be attached to a context by the time
        // start() runs.
        service = ApiClientFactory.Build(mView.getContext(), Service.class);
    }

    @Override
    public void getSearch(String q) {

        // Cancels and replaces any earlier search call, so its results cannot overwrite newer
        // ones.
        if (call != null) {
            call.cancel();
        }
        call = service.getSearch(q);

        // Only onSuccess is overridden, so on any other outcome this class passes nothing to the
        // view.
        call.enqueue(new ApiCallback<SearchsResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(SearchsResponseModel res) {
                mView.getSuccess(res);
            }
        });
    }

    @Override
    public void getRecommend() {

        // Replaces any earlier recommend call. An earlier call that is still running can no longer
        // be cancelled through callCancel.
        callRecommend = service.getRecommend();
        callRecommend.enqueue(new ApiCallback<RecommendsResponseModel>(mView.getActivity()) {
            @Override
            public void onSuccess(RecommendsResponseModel res) {
                mView.getFinish(res);
            }


        });
    }

    @Override

    public void callCancel() {
        // Either field is still null if its request never ran, and these checks skip it.
        if (call != null) {
            call.cancel();
        }
        if (callRecommend!=null){
            callRecommend.cancel();
        }
    }


}
