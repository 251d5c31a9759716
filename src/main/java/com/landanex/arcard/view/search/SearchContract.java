/*
 * Pairs the search screen with its presenter: the presenter runs searches and fetches
 * recommendations and reports back through getSuccess and getFinish, and callCancel is called when
 * the view is destroyed.
 */
package com.landanex.arcard.view.search;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.RecommendsResponseModel;
import com.landanex.arcard.data.models.SearchsResponseModel;

public interface SearchContract {
    interface View extends BaseView<SearchContract.Presenter> {

        // 搜索成功后返回数据
        void getSuccess(SearchsResponseModel response);

        //获取热门推荐
        void getFinish(RecommendsResponseModel response);
    }

    interface Presenter extends BasePresenter {
        // 搜索结果
        void getSearch(String content);

        //获取推荐
        void getRecommend();
        public void callCancel();
    }
}
