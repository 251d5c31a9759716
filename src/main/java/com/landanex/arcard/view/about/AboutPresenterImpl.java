/*
 * Presenter for the About screen: the constructor rejects a null view with NullPointerException,
 * keeps it, and registers itself on it through setPresenter.
 */
package com.landanex.arcard.view.about;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;

public class AboutPresenterImpl extends BasePresenterClass implements AboutContract.Presenter {
    AboutContract.View mView;

    AboutPresenterImpl(@NonNull AboutContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }
}
