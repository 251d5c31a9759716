/*
 * Pairs the language screen's view and presenter types; neither adds methods beyond its base
 * interface.
 */
package com.landanex.arcard.view.language;

import com.landanex.arcard.base.BasePresenter;
import com.landanex.arcard.base.BaseView;

public interface LanguageContract {

    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }

}
