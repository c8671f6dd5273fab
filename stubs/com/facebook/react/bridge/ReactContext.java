/* Stand-in for React Native (the host program; its bridge and JS engine are native and cannot run here): only the members this project calls, plus what the example host needs. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** Where the JS side receives what modules emit: the host sets it. */
    public interface JSEventSink {
        void onEvent(String eventName, Object data);
    }

    private final CopyOnWriteArrayList<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private Activity currentActivity;
    private JSEventSink eventSink;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The host tells the context which activity is in front. */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public void setJSEventSink(JSEventSink sink) {
        eventSink = sink;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    /** The host passes an activity result on to the modules' listeners. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** A JS module interface whose calls reach the JS side; emit(name, data) delivers an event. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    if (eventSink == null) {
                        throw new IllegalStateException("no JS side to receive " + args[0]);
                    }
                    // Every call, whatever the method is named, is taken as emit(name, data);
                    // React Native calls the JS method of that name.
                    eventSink.onEvent((String) args[0], args.length > 1 ? args[1] : null);
                    return null;
                }));
    }
}
