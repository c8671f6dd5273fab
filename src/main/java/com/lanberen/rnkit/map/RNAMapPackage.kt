/*
 * Exposes one native module, RNAMapModule, to React Native, built from the supplied context, and
 * registers no view managers.
 */
package com.lanberen.rnkit.map

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNAMapPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(RNAMapModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        // An empty list means this package adds no native UI components.
        return mutableListOf()
    }
}
