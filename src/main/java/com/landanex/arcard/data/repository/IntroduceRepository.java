/*
 * Singleton data source that only sets up the shared AppRestManager once its context has been
 * injected.
 */
package com.landanex.arcard.data.repository;

import android.content.Context;

import com.landanex.arcard.data.datasource.IntroduceDataSource;
import com.landanex.arcard.remote.AppRestManager;
import com.landanex.arcard.remote.AppRestManager_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class IntroduceRepository implements IntroduceDataSource {

    @RootContext
    Context context;

	@SuppressWarnings("unused")
    private AppRestManager mAppRestManager;

    /**
     * Depends on context already being assigned, which happens before this runs.
     */
    @AfterInject
    void init() {
        mAppRestManager = AppRestManager_.getInstance_(context);
    }



}
