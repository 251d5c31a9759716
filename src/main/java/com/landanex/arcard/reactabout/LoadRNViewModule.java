/*
 * React Native module that pushes events from native code to JavaScript through the device event
 * emitter reached via its stored context. sendMsgToRn emits a fixed login event, while sendEvent
 * sends any name and payload.
 */
package com.landanex.arcard.reactabout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class LoadRNViewModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;

    public LoadRNViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }
    @Override
    public String getName() {
        // JavaScript finds the module by this name, so changing it breaks lookups on the JS side.
        return "LoadRNViewModule";
    }

    public void sendMsgToRn(){
        WritableMap msg = Arguments.createMap();
        // LoginEvent listeners receive a map whose login key is yes.
        msg.putString("login","yes");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("LoginEvent", msg);
    }

    public void sendEvent(String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }




}
