/*
 * Keeps one process-wide record of the display rotation and forwards each change to registered
 * listeners. At class load the constructor looks up the window service through reflection and
 * registers an IRotationWatcher. It stores the rotation that registration returns, and from then
 * on every change arrives in dispatchRotationChanged. The listener methods are synchronized on the
 * singleton, so registering, removing and dispatching never overlap. getRotationDegrees converts
 * the Surface rotation constants to degrees for callers such as CameraPreviewCallback.
 */
package com.jaltatia.clientservices.media.capture;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Display;
import android.view.IRotationWatcher;
import android.view.Surface;

import com.jaltatia.clientservices.media.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class RotationEventDispatcher
{
    private static final Logger mLog = Logger.getInstance(RotationEventDispatcher.class);

    /**
     * Built eagerly when the class loads, so the watcher is registered once per process, however
     * many callers use getSharedInstance.
     */
    private static RotationEventDispatcher s_singleton = new RotationEventDispatcher();
    /**
     * Stays ROTATION_0 if the reflective setup fails, and no change events arrive in that case.
     */
    private int m_displayRotationEnum = Surface.ROTATION_0;
    private List<RotationEventListener> m_listeners = new ArrayList<RotationEventListener>();

    static RotationEventDispatcher getSharedInstance()
    {
        return s_singleton;
    }

    private RotationEventDispatcher()
    {
        try
        {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            if (cl == null) throw new NullPointerException("ClassLoader is null.");

            Class serviceManager = cl.loadClass("android.os.ServiceManager");
            Method getServiceMethod = serviceManager.getDeclaredMethod("getService", String.class);
            IBinder b = (IBinder) getServiceMethod.invoke(null, "window");

            Class wmStub = cl.loadClass("android.view.IWindowManager$Stub");
            Method asInterface = wmStub.getDeclaredMethod("asInterface", IBinder.class);

            IInterface wm = (IInterface) asInterface.invoke(null, b);

            IRotationWatcher.Stub observer = new IRotationWatcher.Stub() {
                @Override
                public void onRotationChanged(int rotationEnum) throws RemoteException {
                    // Called on a binder thread, not the main thread, so listeners run on that
                    // thread too.
                    dispatchRotationChanged(rotationEnum);
                }
            };

            //  the watchRotation signature differs between platform versions
            try {
                Method watchRotationMethod = wm.getClass().getMethod("watchRotation", IRotationWatcher.class);
                // The value returned by watchRotation is stored as the starting rotation, so the
                // first listener to register gets a real value rather than the default.
                m_displayRotationEnum = (int) watchRotationMethod.invoke(wm, observer);
                mLog.logW("RotationEventDispatcher", "watchRotation(listener) = enum: {0}", m_displayRotationEnum);
            }
            catch (NoSuchMethodException e) {
                // Reached only when the one-argument form does not exist; the two-argument form
                // watches the default display.
                Method watchRotationMethod = wm.getClass().getMethod("watchRotation", IRotationWatcher.class, int.class);
                m_displayRotationEnum = (int) watchRotationMethod.invoke(wm, observer, Display.DEFAULT_DISPLAY);
                mLog.logW("RotationEventDispatcher", "watchRotation(listener, DEFAULT_DISPLAY) = enum: {0}", m_displayRotationEnum);
            }

            mLog.logW("RotationEventDispatcher", "{0} degrees", getRotationDegrees(m_displayRotationEnum));
        }
        catch (Exception e) {
            // Every setup failure is caught here, so construction of the singleton never throws.
            mLog.logE("RotationEventDispatcher", "Exception", new Object[] { e });
        }
    }

    synchronized void addListener(RotationEventListener rotationEventListener)
    {
        m_listeners.add(rotationEventListener);
        // A new listener is told the current rotation straight away, while this lock is held.
        rotationEventListener.onRotationChanged(m_displayRotationEnum);
    }

    synchronized void removeListener(RotationEventListener rotationEventListener)
    {
        m_listeners.remove(rotationEventListener);
    }

    synchronized void dispatchRotationChanged(int rotationEnum)
    {
        //  remember the new rotation value
        m_displayRotationEnum = rotationEnum;

        //  log the new rotation value
        mLog.logW("dispatchRotationChanged", "{0} degrees", getRotationDegrees(rotationEnum));

        //  for each listener registered
        for (RotationEventListener listener : m_listeners)
        {
            //  pass the new rotation value through
            listener.onRotationChanged(rotationEnum);
        }
    }

    static int getRotationDegrees(int rotationEnum)
    {
        int rotation = 0;

        switch (rotationEnum)
        {
            case Surface.ROTATION_0:    rotation = 0;       break;
            case Surface.ROTATION_90:   rotation = 90;      break;
            case Surface.ROTATION_180:  rotation = 180;     break;
            case Surface.ROTATION_270:  rotation = 270;     break;
        }

        // Values other than the four Surface constants map to 0 degrees, e.g. 7 gives 0, the same
        // as ROTATION_0.
        return rotation;
    }
}
