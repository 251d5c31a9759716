/*
 * Binds a language view to this presenter: the constructor rejects a null view, stores it and
 * hands itself back through setPresenter.
 */
package com.landanex.arcard.view.language;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;

public class LanguagePresenterImpl extends BasePresenterClass implements LanguageContract.Presenter {

    LanguageContract.View mView;

    LanguagePresenterImpl(@NonNull LanguageContract.View view) {
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }
}
