/*
 * Fills the whole content with LoginFragment and listens for the close broadcast for as long as
 * the activity lives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.landanex.arcard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.landanex.arcard.fragments.LoginFragment;

/**
 * Shows the React Native login ("Login" component). It closes when JavaScript asks for it
 * (RnBridgeModuleAndroid.popLoginView broadcasts the action "close" with the int extra "close" = 1).
 */
public class LoadRNActivity extends AppCompatActivity {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "close" broadcast without the extra, or with any value other than 1, reads as
            // something other than 1 and is ignored.
            if (intent.getIntExtra("close", 0) == 1) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and replacing it here would build a second login.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LoginFragment())
                    .commit();
        }
        registerReceiver(closeReceiver, new IntentFilter("close"));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration made in onCreate.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
