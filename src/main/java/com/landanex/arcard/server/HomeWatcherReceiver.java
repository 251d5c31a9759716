package com.landanex.arcard.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Watches the system's ACTION_CLOSE_SYSTEM_DIALOGS broadcast, which also tells when the user
 * presses the home key ("homekey"), opens the recent apps ("recentapps") or locks the screen
 * ("lock"); the reason is logged.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String TAG = "HomeWatcherReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            Log.i(TAG, "system dialogs closed, reason: " + intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY));
        }
    }
}
