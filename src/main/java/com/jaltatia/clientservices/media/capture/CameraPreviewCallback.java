/*
 * Turns display rotation events into the device rotation passed to the capture source and reports
 * requested and measured frame rates. startPreview resets the FrameRateMonitor and registers with
 * the shared RotationEventDispatcher. Registering immediately delivers the current rotation, so
 * the capture source receives a rotation before any change happens. stopPreview unregisters and
 * drops the capture source, after which rotation events no longer reach it. dumpFrameOnce can
 * write the three planes of one Image to external storage for inspection.
 */
package com.jaltatia.clientservices.media.capture;

import android.media.Image;
import android.os.Environment;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class CameraPreviewCallback implements RotationEventListener
{
    private static final Logger mLog = Logger.getInstance(CameraPreviewCallback.class);

    /**
     * Set to null by stopPreview under this object's lock; onRotationChanged is synchronized on
     * the same lock and checks for null before use.
     */
    protected VideoCaptureSource m_VideoCaptureSource = null;
    protected FrameRateMonitor m_FrameRateMonitor = new FrameRateMonitor("CameraPreviewCallback");
    /**
     * Becomes true only after all three planes were written, so a failed dump is attempted again
     * on the next frame.
     */
    private boolean m_bImageSaved = false;
    private boolean m_bBackCamera;
    /**
     * The camera's own mounting rotation in degrees, fixed for this callback's lifetime and
     * combined with the display rotation on each event.
     */
    private int m_nCameraRotationDegrees;

    CameraPreviewCallback(VideoCaptureSource videoCaptureSource, boolean  bBackCamera, int nCameraRotationDegrees)    {
        m_VideoCaptureSource = videoCaptureSource;
        m_bBackCamera = bBackCamera;
        m_nCameraRotationDegrees = nCameraRotationDegrees;
    }

    public boolean  isBackCamera() {
        return m_bBackCamera;
    }

    public void startPreview() throws IOException
    {
        //  reset the frame rate monitor
        synchronized (this) {
            m_FrameRateMonitor.reset();
        }

        // Registering calls onRotationChanged at once with the dispatcher's last known rotation,
        // under the dispatcher's lock and then this object's lock.
        RotationEventDispatcher.getSharedInstance().addListener(this);
    }

    public void stopPreview()
    {
        // Unregistered before the source is cleared, so dispatcher calls already under way may
        // still run but find a null source afterwards.
        RotationEventDispatcher.getSharedInstance().removeListener(this);

        synchronized (this) {
            m_VideoCaptureSource = null;
        }
    }

    /**
     * The setters are not synchronized, unlike the getters, so they do not wait for this object's
     * lock.
     */
    public void setRequestedCaptureFrameRate(int requestedFrameRate)
    {
        //  inform the frame rate monitor of the new requested rate
        m_FrameRateMonitor.setRequestedCaptureFrameRate(requestedFrameRate);
    }

    public void setRequestedDeliverFrameRate(int requestedFrameRate)
    {
        //  inform the frame rate monitor of the new requested deliver rate
        m_FrameRateMonitor.setRequestedDeliverFrameRate(requestedFrameRate);
    }

    public synchronized int getRequestedCaptureFrameRate() {
        return m_FrameRateMonitor.getRequestedCaptureFrameRate();
    }

    public synchronized int getRequestedDeliverFrameRate() {
        return m_FrameRateMonitor.getRequestedDeliverFrameRate();
    }

    public synchronized int getMeasuredCaptureFrameRate()
    {
        return m_FrameRateMonitor.getMeasuredCaptureFrameRate();
    }

    public synchronized int getMeasuredDeliverFrameRate()
    {
        return m_FrameRateMonitor.getMeasuredDeliverFrameRate();
    }

    @Override
    public synchronized void onRotationChanged(int rotationEnum) {
        try{
            int nDisplayRotationDegrees = RotationEventDispatcher.getRotationDegrees(rotationEnum);

            //  on Vantage devices the device rotation is always taken as 0 degrees
            int nDeviceRotationDegreesToUseForH264Rotation;
            // On these platforms the display rotation is ignored and 0 is always passed on; it is
            // still logged.
            if (MediaServicesInstance.IsVantageDisplayLandscape() || MediaServicesInstance.IsVantagePlatform3()) {
                mLog.logW("onRotationChanged", "display: {0}, camera: {1}, device(K155): {2}",
                        nDisplayRotationDegrees, m_nCameraRotationDegrees, 0);
                nDeviceRotationDegreesToUseForH264Rotation = 0;
            } else {
                if (m_bBackCamera) {
                    int nCameraViewDiff = m_nCameraRotationDegrees - nDisplayRotationDegrees;
                    // 360 is added before the modulo because the difference can be negative, e.g.
                    // camera 90 and display 270 give -180, then 180.
                    nDeviceRotationDegreesToUseForH264Rotation = (nCameraViewDiff + 360) % 360;
                    mLog.logW("onRotationChanged", "display: {0}, camera: {1}, device(back): {2}",
                            nDisplayRotationDegrees,
                            m_nCameraRotationDegrees,
                            nDeviceRotationDegreesToUseForH264Rotation);
                } else {
                    // Front camera rotations add instead, e.g. camera 270 and display 90 give 360
                    // % 360 = 0; both inputs are below 360, so one modulo suffices.
                    nDeviceRotationDegreesToUseForH264Rotation = (m_nCameraRotationDegrees + nDisplayRotationDegrees) % 360;
                    mLog.logW("onRotationChanged", "display: {0}, camera: {1}, device(front): {2}",
                            nDisplayRotationDegrees, m_nCameraRotationDegrees, nDeviceRotationDegreesToUseForH264Rotation);
                }
            }

            //  pass the new rotation values to the capture source -- if set
            if (m_VideoCaptureSource != null)
                m_VideoCaptureSource.setVideoDeviceRotation(nDeviceRotationDegreesToUseForH264Rotation, m_nCameraRotationDegrees);
        }
        catch (Throwable t) {
            // Any failure is logged and swallowed, so one bad event does not stop the dispatcher's
            // loop from reaching other listeners.
            mLog.logE("onRotationChanged", "Failed to set rotation of camera", new Object[] { t });
        }
    }

    //  dump the contents of the Image plane for later examination
    private void dumpPlane(ByteBuffer buffer, String planeFilename) throws FileNotFoundException, IOException
    {
        // Copies capacity() bytes from the buffer's current position, so it relies on that
        // position being 0; otherwise get throws BufferUnderflowException. The read leaves the
        // buffer's position at its end.
        byte[] arrayBytes = new byte[buffer.capacity()];
        buffer.get(arrayBytes);

        FileOutputStream fs = new FileOutputStream(planeFilename);
        try {
            fs.write(arrayBytes);
        } finally {
            fs.close();
        }
    }

    //  dump a single frame if not already done this run
    protected void dumpFrameOnce(Image image)
    {
        //  only dump if the image has not been saved yet
        if (!m_bImageSaved)
        {
            // Assumes at least three planes, Y, U and V; an Image with fewer planes throws
            // ArrayIndexOutOfBoundsException here, outside the try block.
            Image.Plane planes[] = image.getPlanes();
            mLog.logI("dumpFrameOnce", "Incoming resolution: {0}x{1}; (plane; pixel stride; row stride): " +
                            "(Y; {2}; {3}) (U; {4}; {5}) (V; {6}; {7}) ",
                    image.getWidth(), image.getHeight(),
                    planes[0].getPixelStride(), planes[0].getRowStride(),
                    planes[1].getPixelStride(), planes[1].getRowStride(),
                    planes[2].getPixelStride(), planes[2].getRowStride()
                );

            try
            {
                String externalStorageDirectoryPath = Environment.getExternalStorageDirectory().getPath();
                String dumpDirectoryPath = externalStorageDirectoryPath + "/dump";
                File dumpDirectory = new File(dumpDirectoryPath);
                // mkdirs' result is ignored; if the directory cannot be made, the FileOutputStream
                // in dumpPlane fails instead and is caught below.
                dumpDirectory.mkdirs();

                //  dump buffer's bytes to a binary file
                dumpPlane(planes[0].getBuffer(), dumpDirectoryPath + "/src_frame_yplane.bin");
                dumpPlane(planes[1].getBuffer(), dumpDirectoryPath + "/src_frame_uplane.bin");
                dumpPlane(planes[2].getBuffer(), dumpDirectoryPath + "/src_frame_vplane.bin");
            }
            catch (Throwable t)
            {
                mLog.logE("dumpFrameOnce", "Failed to dump frame", new Object[] { t });
                // The failure is rethrown unchecked to the frame caller, and m_bImageSaved stays
                // false.
                throw new RuntimeException("Failed to dump frame", t);
            }

            //  remember that we have already saved the image
            m_bImageSaved = true;
        }
    }
}
