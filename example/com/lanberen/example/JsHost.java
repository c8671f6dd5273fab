package com.lanberen.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.lanberen.MainActivity;
import com.lanberen.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays React Native's part under Robolectric: starts the app, builds every module and view
 * manager from MainApplication.getPackages() over one context with MainActivity in front, calls
 * their @ReactMethods by JS name with JS values, and collects what reaches JS.
 */
public class JsHost {
    /** Stands for a JS function argument. */
    public static final Object CALLBACK = new Object() {
        // fromJs compares arguments to this object by reference, so only this exact instance
        // becomes a Callback. toString makes it print as "cb".
        @Override
        public String toString() {
            return "cb";
        }
    };

    /** What one JS call got back: each callback's arguments, or the promise's outcome. */
    public static class Reply {
        /**
         * Each invocation of a callback appends its converted arguments, so a callback called
         * twice leaves two entries.
         */
        public final List<List<Object>> callbacks = new ArrayList<>();
        public Object resolved;
        public String rejected;
        public boolean settled;
        /**
         * Set when the call was handed a callback or a promise. While any such reply is unsettled,
         * idle() keeps looping until its time limit.
         */
        boolean waits;

        /** The first value the call gave back (first callback argument or resolved value). */
        public Object value() {
            if (!callbacks.isEmpty()) {
                // Callbacks take precedence over a resolved value. A callback invoked with no
                // arguments gives null.
                return callbacks.get(0).isEmpty() ? null : callbacks.get(0).get(0);
            }
            return resolved;
        }
    }

    /** One event emitted to JS. */
    public static class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return "event " + name + " " + data;
        }
    }

    public final MainApplication app;
    public final ActivityController<MainActivity> activity;
    public final ReactApplicationContext context;
    /**
     * Kept in package order. A later module with the same name replaces an earlier one.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    public final List<Event> events = new ArrayList<>();
    /** The activities the app started, in order. */
    public final List<Intent> started = new ArrayList<>();
    /**
     * Calls that may still be waiting. idle() drops the settled ones, and the ones that never
     * waited, when it returns.
     */
    private final List<Reply> replies = new ArrayList<>();
    /**
     * One view per name. Mounting a name twice keeps only the latest, so only that one can be
     * dropped.
     */
    private final Map<String, View> mounted = new HashMap<>();
    private final List<String> output = new ArrayList<>();

    public JsHost() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so MainActivity is in front before the context is
        // resumed with it.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        context = new ReactApplicationContext(app);
        context.onHostResume(activity.get());
        // Every emitted event is converted to plain Java values, then both recorded and queued for
        // output.
        context.setJSEventSink((name, data) -> {
            Event event = new Event(name, toJava(data));
            events.add(event);
            output.add("  " + event);
        });
        for (ReactPackage reactPackage : app.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    public NativeModule module(String name) {
        NativeModule module = modules.get(name);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + name);
        }
        return module;
    }

    /** The constants JS reads from a module. */
    public Object constants(String moduleName) {
        NativeModule module = module(moduleName);
        return module instanceof ReactContextBaseJavaModule
                ? toJava(((ReactContextBaseJavaModule) module).getConstants()) : null;
    }

    /**
     * Calls a @ReactMethod as JS would: strings, numbers, booleans, null, Maps (objects), Lists
     * (arrays) and CALLBACK (a function); a Promise is added as the last argument when the method
     * takes one. The main looper and background work run until the call has settled.
     */
    public Reply call(String moduleName, String methodName, Object... jsArgs) throws Exception {
        NativeModule module = module(moduleName);
        Method method = null;
        // Only methods declared on the module's own class are seen, not inherited ones. With
        // several annotated overloads of one name, the last in getDeclaredMethods order is used,
        // and that order is unspecified.
        for (Method candidate : module.getClass().getDeclaredMethods()) {
            if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
        }
        // Lets non-public annotated methods be invoked.
        method.setAccessible(true);
        Class<?>[] types = method.getParameterTypes();
        // Only a Promise in the last position counts. The host fills that slot, not the JS
        // arguments.
        boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
        // E.g. method(String, Callback) takes 2 JS arguments; method(String, Promise) takes 1.
        if (jsArgs.length != types.length - (takesPromise ? 1 : 0)) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " takes " + types.length + " arguments");
        }
        Reply reply = new Reply();
        // Registered before the invoke, so a callback fired synchronously or from a background
        // thread lands on a reply idle() already tracks.
        replies.add(reply);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // The arity check above guarantees that the only index past jsArgs is the promise
            // slot.
            args[i] = i < jsArgs.length ? fromJs(jsArgs[i], types[i], reply) : promise(reply);
        }
        try {
            method.invoke(module, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Rethrows the method's own exception rather than the reflection wrapper.
            throw (Exception) e.getCause();
        }
        // Runs even when nothing is pending, so every call takes at least about 250 ms of quiet.
        idle();
        return reply;
    }

    private Object fromJs(Object value, Class<?> type, Reply reply) {
        if (value == CALLBACK) {
            // Marked as waiting before the method can invoke it.
            reply.waits = true;
            return (Callback) (Object... values) -> {
                List<Object> got = new ArrayList<>();
                for (Object v : values) {
                    got.add(toJava(v));
                }
                reply.callbacks.add(got);
                // Any invocation settles the reply, including an error-style callback.
                reply.settled = true;
                output.add("  callback" + got);
            };
        }
        // Checked after CALLBACK. A null for a primitive int or double parameter makes invoke
        // throw IllegalArgumentException.
        if (value == null) {
            return null;
        }
        // Parsed JS numbers are Doubles. intValue truncates, so 2.7 becomes 2.
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == ReadableMap.class) {
            return Arguments.makeNativeMap(castMap(value));
        }
        if (type == ReadableArray.class) {
            return Arguments.makeNativeArray(castList(value));
        }
        // Strings, Booleans and other values pass unchanged. A type mismatch surfaces as
        // IllegalArgumentException from invoke.
        return value;
    }

    private Promise promise(Reply reply) {
        reply.waits = true;
        return new Promise() {
            @Override
            public void resolve(Object value) {
                reply.resolved = toJava(value);
                reply.settled = true;
                output.add("  resolve(" + reply.resolved + ")");
            }

            @Override
            public void reject(String code, String message) {
                // Only the code is kept on the reply; the message goes to output alone.
                reply.rejected = code;
                reply.settled = true;
                output.add("  reject(" + code + ", " + message + ")");
            }
        };
    }

    /** JS sees maps and arrays as plain objects. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            value = ((ReadableMap) value).toHashMap();
        } else if (value instanceof WritableNativeArray) {
            value = ((WritableNativeArray) value).toArrayList();
        }
        // Converts nested maps and lists recursively, keeping key order.
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : castMap(value).entrySet()) {
                result.put(entry.getKey(), toJava(entry.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : castList(value)) {
                result.add(toJava(item));
            }
            return result;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object value) {
        return (List<Object>) value;
    }

    /** JS renders a native view: the view manager creates it and it is attached in MainActivity. */
    @SuppressWarnings("unchecked")
    public View mount(String viewName) {
        ViewManager manager = viewManagers.get(viewName);
        if (manager == null) {
            throw new IllegalArgumentException("no view manager " + viewName);
        }
        Activity front = activity.get();
        // The ThemedReactContext wraps the front activity, so the view can reach MainActivity
        // through it.
        View view = manager.createView(new ThemedReactContext(context, front));
        front.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mounted.put(viewName, view);
        // After attaching and before idle(), so the surface callbacks run before any work the view
        // posts.
        createSurfaces(view);
        idle();
        return view;
    }

    /** Android creates the surfaces of attached SurfaceViews; Robolectric leaves that to the host. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                // Uses the view's size at this moment, which is 0×0 if no layout has happened yet.
                callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** JS removes a mounted view. */
    @SuppressWarnings("unchecked")
    public void drop(String viewName) {
        // Removed first. An unknown name throws before anything else changes.
        View view = mounted.remove(viewName);
        if (view == null) {
            throw new IllegalArgumentException(viewName + " is not mounted");
        }
        ((ViewGroup) view.getParent()).removeView(view);
        // The view is detached from its parent before the manager drops it.
        viewManagers.get(viewName).onDropViewInstance(view);
        idle();
    }

    /**
     * The device's media decoder knows a local audio file: its length is read through javax.sound;
     * a file that is not there fails to load.
     */
    public void media(String path) throws Exception {
        if (!new File(path).isFile()) {
            // Loading this path later fails with the registered FileNotFoundException.
            ShadowMediaPlayer.addException(DataSource.toDataSource(path), new java.io.FileNotFoundException(path));
            return;
        }
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
            // Frames × 1000 / frame rate, e.g. 88200 frames at 44100 Hz gives 2000 ms.
            int millis = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    /** Lets the given time pass on the main looper's clock (timers, delayed work). */
    public void pass(long millis) {
        // Advances the main looper's clock and runs tasks that fall due, then waits for background
        // work as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /**
     * Runs the main looper and lets background threads (downloads, AsyncTask, RxJava) finish: until
     * nothing has happened for a while and every waiting call has settled, or a few seconds.
     */
    public void idle() {
        // Hard cap of 3 s, even if some call never settles.
        long end = System.currentTimeMillis() + 3000;
        long quietSince = System.currentTimeMillis();
        // Starting at -1 makes the first pass count as activity, which opens the quiet window.
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverStartedActivities();
            int now = output.size();
            boolean waiting = false;
            for (Reply reply : replies) {
                waiting |= reply.waits && !reply.settled;
            }
            // Quiet is measured only by growth of the output. Work that writes nothing does not
            // extend the loop.
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (!waiting && System.currentTimeMillis() - quietSince > 250) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A waiting call that never settled carries over, so every later idle() runs the full 3 s.
        replies.removeIf(reply -> !reply.waits || reply.settled);
    }

    /** Intents the app started: MainActivity's reach the running activity, others are shown. */
    private void deliverStartedActivities() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Only intents aimed at MainActivity reach it through newIntent. Every intent is
            // recorded and shown.
            if (intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                activity.newIntent(intent);
            }
            started.add(intent);
            output.add("  started activity " + intent + " " + intent.getExtras());
        }
    }

    /** What happened since the last call of this method, one line each. */
    public List<String> drainOutput() {
        List<String> lines = new ArrayList<>(output);
        output.clear();
        return lines;
    }
}
