/* Stand-in for the NetEase live detection SDK's AliveDetector (liveness service, not served by any registry): only the members this project calls. */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** No camera here: a started detection sees no face and times out. */
public class AliveDetector {

    /** Status code sent with the "no face" tip. */
    static final int STATUS_NO_FACE = 1;

    private static AliveDetector instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable overTime = new Runnable() {
        @Override
        public void run() {
            DetectedListener l = listener;
            if (l != null) {
                l.onOverTime();
            }
        }
    };

    private Context context;
    private long timeOutMs = 30000;
    private DetectedListener listener;

    private AliveDetector() {
    }

    public static synchronized AliveDetector getInstance() {
        if (instance == null) {
            instance = new AliveDetector();
        }
        return instance;
    }

    /**
     * This stub keeps only the context and ignores the preview and business id, which the SDK
     * itself uses to run detection.
     */
    public void init(Context context, NISCameraPreview preview, String businessId) {
        this.context = context;
    }

    public void setTimeOut(long timeOutMs) {
        this.timeOutMs = timeOutMs;
    }

    /** Motion sensitivity: no camera here, so nothing to apply it to. */
    public void setShakeThreshold(int shakeThreshold) {
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    /** Reports "no face" now and onOverTime() once the timeout has passed. */
    public void startDetect() {
        if (context == null || listener == null) {
            return;
        }
        handler.removeCallbacks(overTime);
        listener.onStateTipChanged(ActionType.NO_FACE,
                ActionType.NO_FACE.getActionTip(), STATUS_NO_FACE);
        handler.postDelayed(overTime, Math.max(0, timeOutMs));
    }

    public void stopDetect() {
        handler.removeCallbacks(overTime);
    }

    public void destroy() {
        handler.removeCallbacks(overTime);
        context = null;
        listener = null;
    }
}
