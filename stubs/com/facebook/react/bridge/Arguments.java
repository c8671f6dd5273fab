/* Stand-in for React Native (the host program; its bridge and JS engine are native and cannot run here): only the members this project calls, plus what the example host needs. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** JS object to a map; nested objects and arrays are converted too. */
    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), fromJava(entry.getValue()));
        }
        return result;
    }

    /** JS array to an array; nested objects and arrays are converted too. */
    public static WritableNativeArray makeNativeArray(List<Object> list) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : list) {
            result.push(fromJava(value));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return makeNativeArray((List<Object>) value);
        }
        return value;
    }
}
