/*
 * Pairs the card list view and presenter types, adding no members beyond their base interfaces.
 */
package com.landanex.arcard.view.main.cardlist;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;

public interface CardListContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
