/* Stand-in for React Native (the host program; its bridge and JS engine are native and cannot run here): only the members this project calls, plus what the example host needs. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JS array handed to Java. */
public class WritableNativeArray implements ReadableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    void push(Object value) {
        values.add(value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
