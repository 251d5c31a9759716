/*
 * Declares empty view and presenter roles for the agreement screen; only the inherited
 * setPresenter, start and stop are used.
 */
package com.landanex.arcard.view.agreement;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;

public interface AgreementContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
