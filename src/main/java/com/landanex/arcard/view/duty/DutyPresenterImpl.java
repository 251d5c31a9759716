/*
 * Presenter that keeps its view: the constructor rejects a null view and registers itself through
 * setPresenter, so the view holds the presenter before any lifecycle call uses it.
 */
package com.landanex.arcard.view.duty;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;

public class DutyPresenterImpl extends BasePresenterClass implements DutyContract.Presenter {
    DutyContract.View mView;

    DutyPresenterImpl(@NonNull DutyContract.View view){
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }
}
