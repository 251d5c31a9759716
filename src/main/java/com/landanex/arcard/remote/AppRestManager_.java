/*
 * Builds the AppRestManager singleton lazily. getInstance_ creates it from the application
 * context, fills its injected fields by hand and then calls init.
 */
package com.landanex.arcard.remote;

import android.content.Context;

import com.landanex.arcard.remote.errorhandler.AppRestErrorHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppRestManager_ extends AppRestManager {
    private Context context_;

    private AppRestManager_(Context context) {
        context_ = context;
    }

    public static AppRestManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is detached while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AppRestManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static AppRestManager_ instance_;

    /**
     * The fields are assigned first because init reads restAAService, mContext and the error
     * handler.
     */
    private void init_() {
        errorHandlerForUserService = AppRestErrorHandler_.getInstance_(context_);
        mContext = context_;
        restAAService = new RestAAService_(context_);
        init();
    }

}
