/*
 * Gives JavaScript, under the module name RNLocationServiceModule, a check of whether device
 * location is switched on and a way to open system settings. The check answers through a callback
 * map. Opening settings tries the location screen first and falls back to the general settings
 * screen.
 */
package com.lanberen.rnkit.gps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * 定位服务状态查询及设置页跳转的 Native Module
 */

public class RNGpsServiceModule extends ReactContextBaseJavaModule {

    public RNGpsServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNLocationServiceModule";
    }

    /**
     * Location counts as available when either the GPS or the network provider is enabled. For
     * example, GPS off and network on yields isLocationServiceProvider true.
     */
    @ReactMethod
    public void locationServiceEnabled(Callback callback) {
        LocationManager locationManager = (LocationManager) getReactApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // getting network status
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        boolean canGetLocation = isGPSEnabled || isNetworkEnabled;
        WritableMap map = Arguments.createMap();
        map.putBoolean("isLocationServiceProvider", canGetLocation);
        callback.invoke(map);
    }

    @ReactMethod
    public void openLocationService() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getReactApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reuses the same intent and its NEW_TASK flag, changing only the action. If this
            // start also fails, the error is only logged and JS is not told.
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);

            try {
                getReactApplicationContext().startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
