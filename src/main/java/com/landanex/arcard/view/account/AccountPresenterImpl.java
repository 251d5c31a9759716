/*
 * Presenter for the account screen: the constructor rejects a null view with NullPointerException,
 * keeps it, and registers itself on it, wiring both directions.
 */
package com.landanex.arcard.view.account;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;

public class AccountPresenterImpl extends BasePresenterClass implements AccountContract.Presenter {

    private AccountContract.View mView;

    AccountPresenterImpl(@NonNull AccountContract.View accountView) {
        mView = Preconditions.checkNotNull(accountView);
        mView.setPresenter(this);
    }

}
