/* Stand-in for React Native (the host program; its bridge and JS engine are native and cannot run here): only the members this project calls, plus what the example host needs. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    String getString(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    HashMap<String, Object> toHashMap();
}
