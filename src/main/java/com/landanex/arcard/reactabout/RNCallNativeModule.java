/*
 * React Native module that notifies JavaScript of native-side changes by emitting named events
 * through the device event emitter of the stored context. Each notifier builds a map payload and
 * goes through sendEvent, except sendObjEvent, which emits a bare string. None are marked as React
 * methods, so native code calls them on an instance of this module.
 */
package com.landanex.arcard.reactabout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RNCallNativeModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;


    public RNCallNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNCallNativeModule";
    }


    public void sendEvent(String listener, WritableMap msg) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(listener, msg);
    }

    public void sendObjEvent(String listener, String object) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(listener, object);
    }

    /**
     * 通知RN已经登录
     */
    public void sendMsgToRn() {
        WritableMap msg = Arguments.createMap();
        msg.putString("login", "yes");
        sendEvent("LoginEvent", msg);
    }
    /**
     * 通知RN修改关注公司
     */
    public void changeConcernCompany(String companyId , String follow){

        // The JSON text is built by concatenation: companyId is quoted but follow is inserted raw,
        // so it must already be a JSON literal. For example, companyId 12 and follow true yield
        // {"companyId":"12","followcompany":true}. companyId must contain no quote characters.
        String string = "{" +
                "\"companyId\":" + "\"" + companyId +  "\"" +
                ","
                + "\"followcompany\":" +  follow
                +"}";
        WritableMap msg = Arguments.createMap();
        // The JSON travels as a string under msg, so the JS listener must parse it.
        msg.putString("msg", string);
        sendEvent("changeListData", msg);
    }

    /**
     * 通知RN修改关注人
     */
    public void changeConcernPerson(String userId , String follow){

        // Same layout as for companies, but with userId and followuser keys, sent on the same
        // changeListData event.
        String string = "{" +
                "\"userId\":" + "\"" + userId +  "\"" +
                ","
                + "\"followuser\":" +  follow
                +"}";
        WritableMap msg = Arguments.createMap();
        msg.putString("msg", string);
        sendEvent("changeListData", msg);
    }

    /**
     * 微信取消登录
     */
    public void WXCancle() {
        WritableMap msg = Arguments.createMap();
        msg.putString("cancle", "cancle");
        sendEvent("wechatLoginCancel", msg);
    }
    /**
     * 用户基本信息更改
     */
    public void changeUserInfo() {
        WritableMap msg = Arguments.createMap();
        // Carries an empty msg; the event itself is the signal.
        msg.putString("msg", "");
        sendEvent("changeUserInfo", msg);
    }

    /**
     * 通知h5 缓存清除
     */
    public void cleanCache(String success) {
        WritableMap msg = Arguments.createMap();
        // success is passed through unchanged as msg on the clearLocalCache event.
        msg.putString("msg", success);
        sendEvent("clearLocalCache", msg);
    }

}
