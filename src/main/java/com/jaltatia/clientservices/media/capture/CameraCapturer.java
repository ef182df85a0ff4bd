/*
 * Opens and closes a camera on a dedicated capture thread and reports each outcome to a completion
 * handler on the main thread. The constructor reads four resolution system properties and starts a
 * capture and a preview handler thread. useVideoCamera stores the caller's handler and posts
 * openVideoCamera to the capture thread. That method stops any running camera, sets mirroring and
 * rotation on the local video layer, and starts the new camera, keeping the
 * SpecialResolutionFileManager reference count balanced. Frame-rate queries go to the current
 * CameraPreviewCallback, and destroy closes the camera through the same path, stopping the threads
 * once the close is reported.
 */
package com.jaltatia.clientservices.media.capture;

import android.graphics.ImageFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.Utils;
import com.jaltatia.clientservices.media.gui.NativeObject;
import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.util.concurrent.Semaphore;

class CameraCapturer extends NativeObject implements ICameraCapturer
{
    private static final Logger mLog = Logger.getInstance(CameraCapturer.class);

    /**
     * Created eagerly and shared with the local video layer; destroy destroys it and sets it to
     * null, so every later use is guarded by a null check.
     */
    protected VideoCaptureSource m_VideoCaptureSource = new VideoCaptureSource();
    /**
     * Single-permit semaphore, so at most one holder can own it at a time.
     */
    protected Semaphore m_CameraOpenCloseLock = new Semaphore(1);
    private VideoCaptureController.Params m_VideoCaptureParams;
    private VideoCaptureCompletionHandler m_VideoCaptureCompletionHandler = null;

    /**
     * Bound to the main looper, so completion callbacks always run on the main thread, whatever
     * thread reported them.
     */
    private Handler m_MainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both threads and their handlers are null before startBackgroundThreads and again after
     * stopBackgroundThreads has joined them; a null m_CaptureHandler is how useVideoCamera tells
     * that the threads are gone.
     */
    private HandlerThread m_CaptureThread = null;
    private HandlerThread m_PreviewThread = null;
    protected VideoCamera m_LastVideoCameraType = null;
    protected CameraPreviewCallback m_PreviewCallback = null;
    protected VideoLayerLocal m_VideoLayerLocal = null;
    protected Handler m_CaptureHandler = null;
    protected Handler m_PreviewHandler = null;

    /**
     * Each flag is true only when its system property reads exactly "1"; any other value, such as
     * "true" or "0", leaves it false.
     */
    protected boolean m_bAllow1080p = false;
    protected boolean m_bAllow720p = false;
    protected boolean m_bAllow540p = false;
    protected boolean m_bAllow480p = false;

    /**
     * Creates the camera capturer.
     */
    CameraCapturer()
    {
        mLog.logI("CameraCapturer", "Build.MODEL={0}", Build.MODEL);
        mLog.logI("CameraCapturer", "Build.PRODUCT={0}", Build.PRODUCT);

        String s_allow1080p = Utils.getSystemProperty("jaltatia.video.allow1080p");
        String s_allow720p = Utils.getSystemProperty("jaltatia.video.allow720p");
        String s_allow540p = Utils.getSystemProperty("jaltatia.video.allow540p");
        String s_allow480p = Utils.getSystemProperty("jaltatia.video.allow480p");

        // The ternary is redundant with equals, which already yields the boolean; calling equals
        // on the property string means a null result would throw here.
        m_bAllow1080p = s_allow1080p.equals("1");
        m_bAllow720p = s_allow720p.equals("1");
        m_bAllow540p = s_allow540p.equals("1");
        m_bAllow480p = s_allow480p.equals("1");

        // Threads are started at construction, so useVideoCamera can post work as soon as the
        // object exists.
        startBackgroundThreads();
    }

    /**
     * Destroys the underlying capturer, releasing system resources.
     *
     * After calling destroy, this object can no longer be used.
     */
    @Override
    public void destroy()
    {
        mLog.logI("destroy", "");

        // Passing null closes any running camera on the capture thread. The threads are stopped
        // from the callback, which runs later on the main looper, because joining the capture
        // thread here would wait on the very work just posted.
        useVideoCamera(null, new VideoCaptureCompletionHandler()
        {
            @Override
            public void onSuccess()
            {
                // Runs on the main thread after the close finished, so the capture thread has no
                // more queued work and the join in stopBackgroundThreads can return.
                stopBackgroundThreads();
            }

            @Override
            public void onError(VideoCaptureException exception)
            {
                stopBackgroundThreads();
                mLog.logE("destroy", ": useVideoCamera with camera type = null failed.", exception);
            }
        });

        if (m_VideoLayerLocal != null)
        {
            m_VideoLayerLocal = null;
        }

        // This runs right after the close was posted, not after it completed, so the source is
        // destroyed and nulled while the capture thread may still be closing the camera.
        if (m_VideoCaptureSource != null)
        {
            m_VideoCaptureSource.destroy();
            m_VideoCaptureSource = null;
        }

        super.destroy();
    }

    //  create and start the handler and worker threads
    private void startBackgroundThreads()
    {
        // Guarded so a second call keeps the existing threads instead of leaking new ones.
        if (m_CaptureThread == null)
        {
            m_CaptureThread = new HandlerThread("CameraCapture", Process.THREAD_PRIORITY_DEFAULT);
            m_CaptureThread.start();
            m_CaptureHandler = new Handler(m_CaptureThread.getLooper());
        }

        if (m_PreviewThread == null)
        {
            m_PreviewThread = new HandlerThread("CameraPreview", Process.THREAD_PRIORITY_DEFAULT);
            m_PreviewThread.start();
            m_PreviewHandler = new Handler(m_PreviewThread.getLooper());
        }
    }

    //  stop and exit the handler and worker threads
    private void stopBackgroundThreads()
    {
        // quitSafely is called on both threads before either join, so they drain their already-due
        // messages at the same time rather than one after the other.
        if (m_CaptureThread != null)
            m_CaptureThread.quitSafely();

        if (m_PreviewThread != null)
            m_PreviewThread.quitSafely();

        try
        {
            // The thread and handler fields are cleared only after a successful join; if the join
            // is interrupted they keep their values and the error is just logged.
            if (m_CaptureThread != null)
            {
                m_CaptureThread.join();
                m_CaptureThread = null;
                m_CaptureHandler = null;
            }
        }
        catch (InterruptedException e)
        {
            mLog.logE("stopBackgroundThreads", "Failed to stop capture thread", new Object[] { e });
        }

        try
        {
            if (m_PreviewThread != null)
            {
                m_PreviewThread.join();
                m_PreviewThread = null;
                m_PreviewHandler = null;
            }
        }
        catch (InterruptedException e)
        {
            mLog.logE("stopBackgroundThreads", "Failed to stop preview thread", new Object[] { e });
        }
    }

    /**
     * Tells the special resolution file manager that the Vantage client SDK library is in use.
     */
    public void setUsingVantageLibrary() {
        SpecialResolutionFileManager.setUsingVantageLibrary();
    }

    /**
     * Returns this object's video capture source object
     *
     * @return the underlying VideoCaptureSource object
     */
    @Override
    public VideoSource getVideoSource()
    {
        return m_VideoCaptureSource;
    }

    @Override
    public void setBlurBars(boolean enabled) {
        // Ignored after destroy, since the source is then null.
        if (m_VideoCaptureSource != null)
            m_VideoCaptureSource.setBlurBars(enabled);
    }

    /**
     * Set the VideoLayerLocal that the video source feeds.
     *
     * @param localVideo The VideoLayerLocal that the video source feeds
     */
    @Override
    public void setLocalVideoLayer(VideoLayerLocal localVideo)  {
        // Kept so openVideoCamera can set mirroring and force a rotation on the layer; it is also
        // handed to the capture source as its sink.
        m_VideoLayerLocal = localVideo;
        if (m_VideoCaptureSource != null)
            m_VideoCaptureSource.setLocalVideoSink(localVideo);
    }

    /**
     * sets the video capture parameters that describe the video frame size and frame rate
     *
     * @param params the video parameters that will be used to configure the capture
     */
    @Override
    public void setParams(VideoCaptureController.Params params)
    {
        mLog.logI("setParams", "{0}", params);
        m_VideoCaptureParams = params;
    }

    /**
     * Returns the video capture params, which describe the video frame size and frame rate.
     *
     * @return the video capture params
     */
    @Override
    public VideoCaptureController.Params getParams()
    {
        return m_VideoCaptureParams;
    }

    /**
     * Returns the currently requested capture frame rate in frames-per-second.
     *
     * @return  the currently requested capture frame rate in frames-per-second
     */
    @Override
    public int getRequestedCaptureFrameRate()
    {
        // With no preview callback set, each of the four frame-rate getters returns 0 rather than
        // failing.
        return m_PreviewCallback != null ? m_PreviewCallback.getRequestedCaptureFrameRate() : 0;
    }

    /**
     * Returns the currently requested deliver frame rate in frames-per-second.
     *
     * @return  the currently requested deliver frame rate in frames-per-second
     */
    @Override
    public int getRequestedDeliverFrameRate()
    {
        return m_PreviewCallback != null ? m_PreviewCallback.getRequestedDeliverFrameRate() : 0;
    }

    /**
     * Returns the currently measured frame rate in frames-per-second.
     *
     * @return the currently measured frame rate in frames-per-second
     */
    @Override
    public int getMeasuredCaptureFrameRate()
    {
        return m_PreviewCallback != null ? m_PreviewCallback.getMeasuredCaptureFrameRate() : 0;
    }

    /**
     * Returns the currently measured deliver frame rate in frames-per-second.
     *
     * @return the currently measured deliver frame rate in frames-per-second
     */
    @Override
    public int getMeasuredDeliverFrameRate()
    {
        return m_PreviewCallback != null ? m_PreviewCallback.getMeasuredDeliverFrameRate() : 0;
    }

    /**
     * returns true if the specified video camera type is available on this device
     *
     * @param cameraType  the camera type
     * @return if the specified video camera type is available on this device
     * @throws VideoCaptureException Thrown if camera type not specified.
     */
    @Override
    public boolean hasVideoCamera(final VideoCamera cameraType) throws VideoCaptureException {
        // Null is rejected with an exception; any other type reaches foundCamera, which is never
        // set to true in this class, so the method returns false.
        if (cameraType == null) {
            mLog.logE("hasApiCamera", "Does not support unspecified camera type");
            throw new VideoCaptureException("Does not support unspecified camera type");
        }
        boolean foundCamera = false;
        return foundCamera;
    }

    /**
     * opens the given video camera type
     *
     * @param cameraType  the camera type
     * @param completionHandler the completion handler to receive the results of this operation
     */
    @Override
    public void useVideoCamera(final VideoCamera cameraType, final VideoCaptureCompletionHandler completionHandler)
    {
        mLog.logI("useVideoCamera", "");

        // Replaced on every call. The results go to the handler passed with this call, so a second
        // call before the first result is delivered does not take that result.
        m_VideoCaptureCompletionHandler = completionHandler;

        //  ensure the background handler exists
        if (m_CaptureHandler != null)
        {
            // The open runs on the capture thread; both outcomes are posted back to the main
            // thread through reportSuccess or reportError.
            m_CaptureHandler.post(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // A null cameraType only closes the running camera, and that still counts
                        // as success.
                        openVideoCamera(cameraType);
                        reportSuccess(completionHandler);
                    }
                    catch (VideoCaptureException e)
                    {
                        mLog.logE("useVideoCamera", "Failed to open camera.", new Object[] { e });
                        reportError(new VideoCaptureException("Failed to open camera", e), completionHandler);
                    }
                }
            });
        }
        else
        {
            // Reached after stopBackgroundThreads has cleared the handler; the error is still
            // delivered through the main looper, never synchronously.
            reportError(new VideoCaptureException("Failed to open camera"), completionHandler);
        }
    }

    //  start or stops the camera preview for the requested camera
    private void openVideoCamera(VideoCamera cameraType) throws VideoCaptureException {
        // Each successful start increments the SpecialResolutionFileManager reference count and
        // each stop decrements it, so they stay paired across repeated calls.
        mLog.logW("openVideoCamera", String.valueOf(cameraType));

        //  if we are already running
        if (isCameraStarted()) {
            //  stop the running camera
            stopCamera();
            // Paired with the increment made when this camera was started.
            SpecialResolutionFileManager.decrementRefCount();
        }

        //  if want us to activate a new camera
        if (cameraType != null) {
            try {
                // Incremented before anything that can throw, so the catch block's decrement
                // always undoes it.
                SpecialResolutionFileManager.incrementRefCount();

                //  if we have a video layer set
                if (m_VideoLayerLocal != null) {
                    //  if the previous camera was a different one
                    if (m_LastVideoCameraType != null && m_LastVideoCameraType != cameraType) {
                        //  force an orientation change
                        m_VideoLayerLocal.setRotated();
                    }

                    //  if the new camera is back facing
                    if (VideoCamera.Back.ordinal() == cameraType.facing) {
                        //  un-mirror the video
                        m_VideoLayerLocal.setMirrored(false);
                    } else {
                        //  mirror the video
                        m_VideoLayerLocal.setMirrored(true);
                    }
                }

                //  run the camera
                startCamera(cameraType);

                //  remember the last used camera type
                m_LastVideoCameraType = cameraType;
            } catch (Throwable t) {
                // Catching Throwable means runtime errors from the layer or startCamera also undo
                // the increment and are rethrown as VideoCaptureException. m_LastVideoCameraType
                // then keeps its previous value.
                SpecialResolutionFileManager.decrementRefCount();
                mLog.logE("openVideoCamera", "Failed to open camera", new Object[] { t });
                throw new VideoCaptureException("Failed to open camera", t);
            }
        }
    }

    /**
     * Checks only its preconditions here: a null type or an already running camera throws.
     * Otherwise it returns without further work.
     */
    public void startCamera(VideoCamera cameraType) throws VideoCaptureException {
        if (cameraType == null) {
            mLog.logE("startCamera", "Can not start unspecified camera type");
            throw new VideoCaptureException("Can not start unspecified camera type");
        }

        if (isCameraStarted()) {
            mLog.logE("startCamera", "Can not start camera - already running");
            throw new VideoCaptureException("Can not start camera - already running");
        }
    }

    /**
     * Throws when no camera is running; openVideoCamera calls it only after isCameraStarted
     * returned true.
     */
    public void stopCamera() throws VideoCaptureException {
        if (!isCameraStarted()) {
            mLog.logE("stopCamera", "Can not stop camera - not running");
            throw new VideoCaptureException("Can not stop camera - not running");
        }
    }

    /**
     * Returns false in this class, so the stop branch in openVideoCamera and the already-running
     * check in startCamera are taken only if a subclass overrides it.
     */
    public boolean isCameraStarted() {
        return false;
    }

    //  convert the given image format value (android.graphics.ImageFormat) to its format string
    String getImageFormatString(int nImageFormat)
    {
        switch (nImageFormat)
        {
            case ImageFormat.RGB_565:          return "RGB_565";
            case ImageFormat.YUY2:             return "YUY2";
            case ImageFormat.YV12:             return "YV12";
            case 842094158:   return "NV12";
            case ImageFormat.NV16:             return "NV16";
            case ImageFormat.NV21:             return "NV21";
            case ImageFormat.JPEG:             return "JPEG";
            case ImageFormat.YUV_420_888:      return "YUV_420_888";
            case ImageFormat.YUV_422_888:      return "YUV_422_888";
            case ImageFormat.YUV_444_888:      return "YUV_444_888";
            case ImageFormat.FLEX_RGB_888:     return "FLEX_RGB_888";
            case ImageFormat.FLEX_RGBA_8888:   return "FLEX_RGBA_8888";
            case ImageFormat.RAW10:            return "RAW10";
            case ImageFormat.RAW12:            return "RAW12";
            case ImageFormat.RAW_PRIVATE:      return "RAW_PRIVATE";
            case ImageFormat.RAW_SENSOR:       return "RAW_SENSOR";
            case ImageFormat.Y8:               return "Y8";
            case ImageFormat.DEPTH16:          return "DEPTH16";
            case ImageFormat.DEPTH_JPEG:       return "DEPTH_JPEG";
            case ImageFormat.DEPTH_POINT_CLOUD: return "DEPTH_POINT_CLOUD";
            case ImageFormat.HEIC:             return "HEIC";
            case ImageFormat.PRIVATE:          return "PRIVATE";
            case ImageFormat.UNKNOWN:          return "UNKNOWN";
        }

        // Values with no case fall back to hexadecimal, e.g. 255 gives "0xff" and -1 gives
        // "0xffffffff", since toHexString treats the int as unsigned.
        return "0x" + Integer.toHexString(nImageFormat);
    }

    //  report the error to the supplied completion handler
    void reportError(final VideoCaptureException exception, final VideoCaptureCompletionHandler completionHandler)
    {
        // With no handler given, the error is dropped, not thrown; only the log line from the
        // caller remains.
        if (m_MainHandler != null && completionHandler != null)
        {
            m_MainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        completionHandler.onError(exception);
                    }
                    catch (Throwable t)
                    {
                        // A handler that throws is caught and logged, so the exception never
                        // reaches the main looper.
                        mLog.logE("reportError", "Exception notifiying application: " + exception, new Object[] { t });
                    }
                }
            });
        }
    }

    //  report success to the supplied completion handler
    void reportSuccess(final VideoCaptureCompletionHandler completionHandler)
    {
        // Like reportError, this posts to the main thread and does nothing if no handler is
        // given.
        if (m_MainHandler != null && completionHandler != null)
        {
            m_MainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        completionHandler.onSuccess();
                    }
                    catch (Throwable t)
                    {
                        mLog.logE("reportSuccess", "Exception notifiying application", new Object[] { t });
                    }
                }
            });
        }
    }
}
