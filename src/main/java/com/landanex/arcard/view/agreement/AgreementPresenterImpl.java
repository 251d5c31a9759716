/*
 * Attaches itself to the given view on construction and adds no behavior of its own beyond
 * BasePresenterClass.
 */
package com.landanex.arcard.view.agreement;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;

public class AgreementPresenterImpl extends BasePresenterClass implements AgreementContract.Presenter {

    AgreementContract.View mView;

    AgreementPresenterImpl(@NonNull AgreementContract.View view) {
        // A null view fails here at once, before setPresenter could be called on it.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }
}
