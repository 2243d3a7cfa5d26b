/*
 * Registers this module's native code with React Native: the package supplies exactly one native
 * module, a BwtRNEventModule bound to the given application context, and no view managers, so it
 * adds no custom native views.
 */
package com.torderix.metro.reactnative.event;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * 把 BwtRNEventModule 交给 React Native：宿主创建 ReactInstanceManager 时加入此包。
 */
public class BwtRNEventPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new BwtRNEventModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
