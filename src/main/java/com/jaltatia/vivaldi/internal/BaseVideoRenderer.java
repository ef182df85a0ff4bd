package com.jaltatia.vivaldi.internal;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import org.acbrtc.EglBase;
import org.acbrtc.EglRenderer;
import org.acbrtc.RendererCommon;
import org.acbrtc.SurfaceViewRenderer;
import org.acbrtc.VideoRenderer;

/**
 * Deprecated members are declared and overridden below, and VideoRenderer types are used, so this
 * keeps those uses from raising warnings.
 */
@SuppressWarnings("deprecation")
public abstract class BaseVideoRenderer extends SurfaceViewRenderer {

    /**
     * Selects which stream createCallbacks builds callbacks for.
     */
    public enum VideoSide {
        LOCAL, REMOTE
    }

    protected BaseVideoRenderer(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one Android uses when the view is inflated from a layout XML
     * file.
     */
    protected BaseVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates and returns a {@code VideoRenderer.Callbacks} object for the given side.
     */
    public abstract VideoRenderer.Callbacks createCallbacks(BaseVideoRenderer.VideoSide videoSide);

    /**
     * Explicitly defines capture dimension.
     *
     * @param requestedResolution Resolution to be used for creating capture
     */
    public abstract void setDimensions(Point requestedResolution);

    /**
     * Releases resources of renderer. The renderer needs to be considered as destroyed
     * after this method completes!
     */
    public abstract void destroy();

    /**
     * @deprecated Does nothing.
     */
    @Deprecated
    public void onPause() {
        // Intentionally empty
    }

    /**
     * @deprecated Does nothing.
     */
    @Deprecated
    public void onResume() {
        // Intentionally empty
    }

    // Methods below only mark the inherited SurfaceViewRenderer methods as deprecated.

    @Deprecated
    @Override
    // See annotations in super class
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        super.addFrameListener(listener, scale);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void addFrameListener(EglRenderer.FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
        super.addFrameListener(listener, scale, drawer);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void clearImage() {
        super.clearImage();
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void disableFpsReduction() {
        super.disableFpsReduction();
    }

    /**
     * Still forwards to super unchanged, so existing init calls keep working and only the
     * compile-time warning differs.
     */
    @Deprecated
    @Override
    // See annotations in super class
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        super.init(sharedContext, rendererEvents);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
            int[] configAttributes, RendererCommon.GlDrawer drawer) {
        super.init(sharedContext, rendererEvents, configAttributes, drawer);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void pauseVideo() {
        super.pauseVideo();
    }

    /**
     * Delegates unchanged; subclasses release through destroy(), after which the renderer must not
     * be used.
     */
    @Deprecated
    @Override
    // See annotations in super class
    public void release() {
        super.release();
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void removeFrameListener(EglRenderer.FrameListener listener) {
        super.removeFrameListener(listener);
    }

    /**
     * Frames still reach the superclass renderer; marking this deprecated does not stop delivery.
     */
    @Deprecated
    @Override
    // See annotations in super class
    public void renderFrame(VideoRenderer.I420Frame frame) {
        super.renderFrame(frame);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void setEnableHardwareScaler(boolean enabled) {
        super.setEnableHardwareScaler(enabled);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void setFpsReduction(float fps) {
        super.setFpsReduction(fps);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void setMirror(boolean mirror) {
        super.setMirror(mirror);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        super.setScalingType(scalingType);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation,
            RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        super.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation);
    }

    /**
     * These SurfaceHolder callbacks are still invoked by the framework; the deprecation only
     * affects code that calls them directly, so the super calls must stay.
     */
    @Deprecated
    @Override
    // See annotations in super class
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.surfaceChanged(surfaceHolder, format, width, height);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        super.surfaceCreated(surfaceHolder);
    }

    @Deprecated
    @Override
    // See annotations in super class
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.surfaceDestroyed(surfaceHolder);
    }
}
