/* Stand-in for React Native (the host program; its bridge and JS engine are native and cannot run here): only the members this project calls, plus what the example host needs. */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);
}
