/*
 * Immutable carrier pairing a non-null error message with the DataCallWrapper of the failed call;
 * the wrapper is private and has no accessor here.
 */
package com.landanex.arcard.remote.errorhandler;

import android.support.annotation.NonNull;

import com.landanex.arcard.data.datasource.DataCallWrapper;

public class AppNetWorkErrorEvent {
    public final String errorMessage;
    private final DataCallWrapper callback;

    public AppNetWorkErrorEvent(@NonNull String errorMessage, DataCallWrapper inputCallback) {
        this.errorMessage = errorMessage;
        this.callback = inputCallback;
    }
}
