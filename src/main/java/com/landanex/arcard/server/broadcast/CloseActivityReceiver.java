/*
 * Reads the integer "close" extra from each received broadcast, defaulting to 10000 when absent,
 * and only logs it at error level.
 */
package com.landanex.arcard.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CloseActivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int get = intent.getIntExtra("close", 10000);
        Log.e("------",""+get);
    }
}
