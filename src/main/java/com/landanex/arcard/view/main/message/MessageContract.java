/*
 * Defines the message screen's view/presenter pair, adding nothing beyond the base view and
 * presenter types.
 */
package com.landanex.arcard.view.main.message;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;

public interface MessageContract {
    interface View extends BaseView<MessageContract.Presenter> {
    }

    interface Presenter extends BasePresenter {
   }
}
