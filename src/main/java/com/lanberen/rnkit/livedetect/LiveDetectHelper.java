/*
 * Keeps one process-wide state that starts liveness detection only after three things have
 * happened: a preview is registered, its surface is ready, and a start is requested. Both
 * requestStart and onSurfaceReady call tryInitAndStart, so either may come last. The flags inited,
 * pendingStart and surfaceReady are shared between these paths and are reset by setCameraPreview
 * and onViewDropped. cacheConfig must run before a start can succeed, because it supplies the
 * business ID. Detector callbacks become the events onLiveDetectResultChange,
 * onLiveDetectActionChange, onLiveDetectStepChange and onLiveDetectWarnChange.
 */
package com.lanberen.rnkit.livedetect;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.DetectedListener;
import com.netease.nis.alivedetected.NISCameraPreview;

/**
 * Bridges the camera preview view and the JS module with the NIS AliveDetector.
 * The camera preview is registered by RNLiveDetectViewManager; detection is
 * initialized and started once the surface is ready and JS has requested a start.
 * Detector callbacks are forwarded to JS as device events.
 */
public class LiveDetectHelper {

    private static final String TAG = "RNLiveDetect";

    private static LiveDetectHelper instance;

    private ReactContext reactContext;
    private NISCameraPreview cameraPreview;
    /**
     * Timeout in seconds; converted to milliseconds when applied to the detector.
     */
    private int cachedTimeout = 30;
    /**
     * Null until cacheConfig runs, which blocks any start.
     */
    private String cachedBusinessId;
    /**
     * True once AliveDetector.init has run for the current preview.
     */
    private boolean inited = false;
    /**
     * Records a start request that could not run yet; cleared when detection is posted or stopped.
     */
    private boolean pendingStart = false;
    private boolean surfaceReady = false;

    private LiveDetectHelper() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized LiveDetectHelper getInstance() {
        if (instance == null) {
            instance = new LiveDetectHelper();
        }
        return instance;
    }

    public void setReactContext(ReactContext context) {
        this.reactContext = context;
    }

    /**
     * pendingStart is left untouched, so a start requested before the view exists still runs once
     * the new surface is ready.
     */
    public void setCameraPreview(NISCameraPreview preview) {
        this.cameraPreview = preview;
        // New preview instance — reset lifecycle flags
        this.inited = false;
        this.surfaceReady = false;
    }

    /**
     * Caches config from JS. Does NOT start detection — waits for
     * requestStart().
     */
    public void cacheConfig(ReactContext context, int timeoutSeconds) {
        this.reactContext = context;
        this.cachedBusinessId = resolveBusinessId();
        // Non-positive values fall back to the default: 0 or -5 give 30, while 45 stays 45.
        this.cachedTimeout = timeoutSeconds > 0 ? timeoutSeconds : 30;
    }

    /**
     * Called from JS to start detection.
     * If the preview surface is not ready yet, the request stays pending and
     * tryInitAndStart() runs again once the surface becomes ready.
     */
    public void requestStart() {
        // Set before the attempt so a start blocked by a missing surface stays recorded for
        // onSurfaceReady.
        pendingStart = true;
        tryInitAndStart();
    }

    /**
     * Synchronized because it is reached both from JS-invoked methods and from surface callbacks.
     * Every early return keeps pendingStart true.
     */
    private synchronized void tryInitAndStart() {
        if (!pendingStart) return;
        if (cameraPreview == null || !surfaceReady) {
            Log.d(TAG, "tryInitAndStart: waiting for surface");
            return;
        }
        // A missing business ID or context is not retried by itself; only a later surface callback
        // or requestStart tries again.
        if (cachedBusinessId == null || cachedBusinessId.isEmpty()) {
            Log.e(TAG, "tryInitAndStart: businessId is empty");
            return;
        }
        if (reactContext == null) {
            Log.e(TAG, "tryInitAndStart: reactContext is null");
            return;
        }

        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            Log.e(TAG, "tryInitAndStart: activity is null");
            return;
        }

        // init runs at most once per preview; a second start on the same preview only applies the
        // cached timeout and calls startDetect again.
        if (!inited) {
            AliveDetector.getInstance().init(activity, cameraPreview, cachedBusinessId);
            AliveDetector.getInstance().setShakeThreshold(60);
            AliveDetector.getInstance().setDetectedListener(detectedListener);
            inited = true;
        }
        // Applied on every start, so a new cacheConfig takes effect even when init is skipped; 30
        // seconds becomes 30000 ms.
        AliveDetector.getInstance().setTimeOut(cachedTimeout * 1000);

        // Cleared before posting, so repeated surfaceChanged calls do not start detection a second
        // time.
        pendingStart = false;

        // Start detection on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AliveDetector.getInstance().startDetect();
            }
        });
    }

    public void stopDetect() {
        try {
            AliveDetector.getInstance().stopDetect();
        } catch (Exception e) {
            Log.e(TAG, "stopDetect error: " + e.getMessage());
        }
        // Clearing the request keeps a later surface callback from restarting; inited stays true,
        // so the next start skips init.
        pendingStart = false;
    }

    /**
     * Called when the SurfaceHolder callback fires surfaceCreated() or surfaceChanged().
     */
    public void onSurfaceReady() {
        this.surfaceReady = true;
        tryInitAndStart();
    }

    /**
     * Called when the view is dropped.
     */
    public void onViewDropped() {
        // Every flag is reset and the preview dropped, so a new view must register a fresh preview
        // and run init again.
        this.surfaceReady = false;
        this.inited = false;
        this.pendingStart = false;
        this.cameraPreview = null;
        try {
            AliveDetector.getInstance().stopDetect();
            AliveDetector.getInstance().destroy();
        } catch (Exception e) {
            Log.e(TAG, "destroy error: " + e.getMessage());
        }
    }

    /**
     * Result-type outcomes (error, pass or fail, init failure, timeout) all go to
     * onLiveDetectResultChange with message and token; only onError adds a code.
     */
    private final DetectedListener detectedListener = new DetectedListener() {
        @Override
        public void onError(int errorCode, String msg, String token) {
            WritableMap params = Arguments.createMap();
            // Null strings become "" so JS always receives string fields.
            params.putString("message", msg != null ? msg : "");
            params.putString("token", token != null ? token : "");
            params.putInt("code", errorCode);
            sendEvent("onLiveDetectResultChange", params);
        }

        @Override
        public void onPassed(boolean passed, String token) {
            WritableMap params = Arguments.createMap();
            params.putString("message", passed ? "success" : "failed");
            params.putString("token", token != null ? token : "");
            sendEvent("onLiveDetectResultChange", params);
        }

        @Override
        public void onCheck() {
            Log.d(TAG, "Local check passed, starting remote verification");
        }

        @Override
        public void onBackgroundColor(int colorRgb) {
            // Not needed
        }

        @Override
        public void onReady(boolean ready) {
            Log.d(TAG, "onReady: " + ready);
            // Only a failed init is reported; a successful one just logs.
            if (!ready) {
                // Initialization failed; notify JS so the user isn't left waiting.
                WritableMap params = Arguments.createMap();
                params.putString("message", "认证服务初始化失败");
                params.putString("token", "");
                sendEvent("onLiveDetectResultChange", params);
            }
        }

        @Override
        public void onActionCommands(ActionType[] actions) {
            StringBuilder sb = new StringBuilder();
            for (ActionType action : actions) {
                // IDs are joined with no separator, so actions with IDs "0", "2" and "3" become
                // "023".
                sb.append(action.getActionID());
            }
            WritableMap params = Arguments.createMap();
            params.putString("actions", sb.toString());
            sendEvent("onLiveDetectActionChange", params);
        }

        @Override
        public void onOverTime() {
            WritableMap params = Arguments.createMap();
            params.putString("message", "操作超时，未在规定时间内完成动作");
            params.putString("token", "");
            sendEvent("onLiveDetectResultChange", params);
        }

        @Override
        public void onStateTipChanged(ActionType actionType, String tip, int byStatus) {
            // IDs 0 to 4 are sent as steps and 5 as a warning carrying tip and byStatus; any other
            // ID sends nothing. For example, ID 2 emits currentStep 2 with that action's tip.
            int actionId = Integer.parseInt(actionType.getActionID());
            if (actionId >= 0 && actionId <= 4) {
                // Liveness step
                WritableMap params = Arguments.createMap();
                params.putInt("currentStep", actionId);
                params.putString("message", actionType.getActionTip());
                sendEvent("onLiveDetectStepChange", params);
            } else if (actionId == 5) {
                // Process status warning
                WritableMap params = Arguments.createMap();
                params.putString("message", tip);
                params.putInt("code", byStatus);
                sendEvent("onLiveDetectWarnChange", params);
            }
        }
    };

    /**
     * Returns a constant, so every cacheConfig call caches the same ID.
     */
    private static String resolveBusinessId() {
        return "YOUR_BUSINESS_ID";
    }

    private void sendEvent(String eventName, WritableMap params) {
        // With no context the event is silently dropped, and emit failures are only logged.
        if (reactContext != null) {
            try {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            } catch (Exception e) {
                Log.e(TAG, "sendEvent error: " + e.getMessage());
            }
        }
    }
}
