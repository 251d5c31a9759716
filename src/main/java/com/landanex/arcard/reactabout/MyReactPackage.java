package com.landanex.arcard.reactabout;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's native modules for React Native. The modules of the latest React context are kept in
 * the public fields, so native code can call into JavaScript through them
 * (MainApplication.getMyReactPackage()); they stay null until a React context has been created.
 */
public class MyReactPackage implements ReactPackage {

    public RnBridgeModuleAndroid rnBridgeModuleAndroid;

    public LoadRNViewModule loadRNViewModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        rnBridgeModuleAndroid = new RnBridgeModuleAndroid(reactContext);
        loadRNViewModule = new LoadRNViewModule(reactContext);
        List<NativeModule> modules = new ArrayList<>();
        modules.add(rnBridgeModuleAndroid);
        modules.add(loadRNViewModule);
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
