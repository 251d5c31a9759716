/*
 * Lazily creates and returns one package-visible Guava EventBus named "NetworkErrorBus" on the
 * first getInstance call.
 */
package com.landanex.arcard.remote.errorhandler;

import com.google.common.eventbus.EventBus;

class ErrorHandlerEventBus {
    private static EventBus INSTANCE;
    public static EventBus getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new EventBus("NetworkErrorBus");
        }
        return INSTANCE;
    }
}
