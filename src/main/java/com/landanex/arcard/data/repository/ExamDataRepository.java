/*
 * Singleton data source whose only setup is to obtain the shared AppRestManager after the context
 * has been injected.
 */
package com.landanex.arcard.data.repository;

import android.content.Context;

import com.landanex.arcard.data.datasource.ExamDataSource;
import com.landanex.arcard.remote.AppRestManager;
import com.landanex.arcard.remote.AppRestManager_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ExamDataRepository implements ExamDataSource {

    @RootContext
    Context context;

    @SuppressWarnings("unused")
    private String mOfficeDoctorTargetDate;
    private AppRestManager mAppRestManager;

    /**
     * Runs only after context is set, so AppRestManager_ is given a non-null context.
     */
    @AfterInject
    void init() {
        mAppRestManager = AppRestManager_.getInstance_(context);
    }



}
