/* Stand-in for React Native (the host program; its bridge and JS engine are native and cannot run here): only the members this project calls, plus what the example host needs. */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** JS's device event emitter: what a module emits reaches the listeners of that event name. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
