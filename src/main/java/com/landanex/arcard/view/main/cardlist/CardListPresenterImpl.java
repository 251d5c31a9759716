/*
 * Presenter for the card list that takes a non-null view and registers itself on that view through
 * setPresenter during construction.
 */
package com.landanex.arcard.view.main.cardlist;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;

public class CardListPresenterImpl extends BasePresenterClass implements CardListContract.Presenter {
    CardListContract.View mView;

    public CardListPresenterImpl(@NonNull CardListContract.View view) {
        this.mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }
}
