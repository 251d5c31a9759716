package com.landanex.arcard.remote.errorhandler;

import com.landanex.arcard.remote.TaskHelper;
import com.landanex.arcard.util.AppEventBus;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * A REST call that failed in transport (no usable answer) becomes an AppNetWorkErrorEvent on the
 * UI thread, which the screens show (BaseAppCompatActivity.onNetWorkError).
 */
@EBean
public class AppRestErrorHandler implements RestErrorHandler {

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        AppNetWorkErrorEvent event = new AppNetWorkErrorEvent(String.valueOf(e.getMessage()), TaskHelper.currentTask());
        UiThreadExecutor.runTask("", () -> AppEventBus.getInstance().post(event), 0);
    }
}
