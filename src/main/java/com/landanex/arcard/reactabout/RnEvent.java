package com.landanex.arcard.reactabout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Emits device events to JavaScript. reactContext is the context of the most recently created
 * RnBridgeModuleAndroid.
 */
public class RnEvent {

    public static ReactApplicationContext reactContext;

    /**
     * JavaScript receives params under eventName through DeviceEventEmitter.
     */
    public static void sendEvent(ReactApplicationContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
