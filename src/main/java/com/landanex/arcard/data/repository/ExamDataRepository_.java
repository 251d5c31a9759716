/*
 * Concrete singleton for ExamDataRepository: getInstance_ builds one instance on the first call,
 * copies the context into the inherited field, then runs init to fetch the REST manager.
 */
package com.landanex.arcard.data.repository;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExamDataRepository_ extends ExamDataRepository {
    private Context context_;

    private ExamDataRepository_(Context context) {
        context_ = context;
    }

    /**
     * Assigns context before calling init, because init passes that field to AppRestManager_.
     */
    private void init_() {
        context = context_;
        init();
    }

    private static ExamDataRepository_ instance_;

    public static ExamDataRepository_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps out the current view-change notifier while building and restores it
            // afterwards, leaving the caller's notifier untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, not the caller's activity.
            instance_ = new ExamDataRepository_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }
}
