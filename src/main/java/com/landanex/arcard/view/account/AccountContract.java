/*
 * Pairs the account view with its presenter; neither interface adds members to its base.
 */
package com.landanex.arcard.view.account;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;

public interface AccountContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }

}
