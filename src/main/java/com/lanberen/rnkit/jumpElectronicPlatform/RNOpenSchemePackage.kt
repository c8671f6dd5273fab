/*
 * Registers RNOpenSchemeModule with React Native by creating one module instance for each
 * ReactApplicationContext handed in. No view managers are supplied, so the package adds only the
 * JavaScript-callable module.
 */
package com.lanberen.rnkit.jumpElectronicPlatform

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class RNOpenSchemePackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(RNOpenSchemeModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return arrayListOf()
    }

}
