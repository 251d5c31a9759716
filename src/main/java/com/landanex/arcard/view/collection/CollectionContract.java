/*
 * Pairs a favourites view, told when the list has loaded or a deletion has succeeded, with a
 * presenter that loads the list, deletes by a list of ids and cancels pending calls.
 */
package com.landanex.arcard.view.collection;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;
import com.landanex.arcard.data.models.CollectionsResponseModel;

import java.util.List;

public interface CollectionContract {

    interface View extends BaseView<Presenter> {
        void getSuccess(CollectionsResponseModel model);
        void deleteSuccess();
    }

    interface Presenter extends BasePresenter {
        void getCollect();
        void deleteCollect(List<String> detail);
        void callCancel();
    }

}
