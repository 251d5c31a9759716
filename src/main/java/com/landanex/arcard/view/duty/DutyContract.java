/*
 * Declares the presenter and view pair for the Duty classes; neither interface adds members beyond
 * its base interface.
 */
package com.landanex.arcard.view.duty;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;

public interface DutyContract {
    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<Presenter> {

    }
}
