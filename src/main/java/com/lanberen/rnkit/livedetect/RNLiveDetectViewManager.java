/*
 * Exposes the native view "NTESRNLiveDetect", whose instances inflate a layout holding the camera
 * preview. Each new instance registers its preview and context with the helper singleton, so the
 * most recently created view replaces any earlier one. Surface callbacks report readiness to the
 * helper, which may then start detection. Dropping the view tears detection down through
 * onViewDropped.
 */
package com.lanberen.rnkit.livedetect;

import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lanberen.R;
import com.netease.nis.alivedetected.NISCameraPreview;

public class RNLiveDetectViewManager extends SimpleViewManager<FrameLayout> {

    public static final String REACT_CLASS = "NTESRNLiveDetect";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        // Inflated with no parent, so React's layout governs the view's size.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(reactContext)
                .inflate(R.layout.preview_layout, null);
        NISCameraPreview surfaceView =
                frameLayout.findViewById(R.id.surface_view);

        // Register the ReactContext and the camera preview with the helper
        LiveDetectHelper.getInstance().setReactContext(reactContext);
        // Also resets the helper's inited and surfaceReady flags for this new preview.
        LiveDetectHelper.getInstance().setCameraPreview(surfaceView);

        // Start detection once the surface is available
        SurfaceHolder holder = surfaceView.getHolder();
        // Both created and changed report readiness; the helper's pendingStart check makes
        // repeated calls start at most once per request.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                LiveDetectHelper.getInstance().onSurfaceReady();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                LiveDetectHelper.getInstance().onSurfaceReady();
            }

            // Nothing happens here; surfaceReady stays true until the view is dropped.
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });

        return frameLayout;
    }

    @Override
    public void onDropViewInstance(FrameLayout frameLayout) {
        super.onDropViewInstance(frameLayout);
        // Runs after the superclass drop and stops and destroys the detector.
        LiveDetectHelper.getInstance().onViewDropped();
    }
}
