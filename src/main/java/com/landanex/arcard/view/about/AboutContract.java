/*
 * Pairs an About view with its presenter; neither interface adds members to its base.
 */
package com.landanex.arcard.view.about;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;

public interface AboutContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }

}
