/*
 * Presenter for the message screen that keeps its view and attaches itself to that view as soon as
 * it is built.
 */
package com.landanex.arcard.view.main.message;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.landanex.arcard.base.BasePresenterClass;

public class MessagePresenterImpl extends BasePresenterClass implements MessageContract.Presenter{

    MessageContract.View mView;

    public MessagePresenterImpl(@NonNull MessageContract.View view) {
        // Rejects a null view here, before setPresenter could be called on it.
        mView = Preconditions.checkNotNull(view);
        mView.setPresenter(this);
    }
}
