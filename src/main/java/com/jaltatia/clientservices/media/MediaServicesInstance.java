/*
 * Builds the Java side of a native media engine and gives callers its device, audio and video
 * interfaces. The constructor tunes the audio configuration, calls nativeInit, and then builds the
 * three interfaces on mNativeStorage. close() shuts the interfaces down before nativeClose. The
 * native layer calls back in three ways: onCallbacksPending, which wakes a Handler that runs
 * processCallbacks on the chosen looper; setAlarm and cancelAlarm, which drive AlarmManager alarms
 * whose broadcasts come back through onAlarmFired; and getWakeLock and releaseWakeLock, which
 * share one partial wake lock. Static helpers report platform facts and log settings, and cache
 * some of them.
 */
package com.jaltatia.clientservices.media;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.jaltatia.clientservices.media.codec.VideoCodecInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.webrtc.ContextUtils;

/**
 * Manages a collection of Media interfaces.
 *
 */
public class MediaServicesInstance {


    private static final String TAG = "MediaServicesInstance";

    static
    {
        // Static initializers run in textual order, so this value is read once per class load,
        // before the library-loading block further down runs.
        s_bHasLibMediaNdk = VideoCodecInfo.HasLibMediaNdk();
    }

    private static final Logger mLog = Logger.getInstance(MediaServicesInstance.class);
    private static LogProvider logProvider = null;

    private static Context context;
    private static final boolean s_bHasLibMediaNdk;
    /**
     * Used by onLogMessage to decode the native tag and message bytes.
     */
    private static final Charset UTF_8_CHARSET = StandardCharsets.UTF_8;

    /**
     * Set once by InitVantageFlags; the three platform flags below hold false until then.
     */
    private static boolean s_bVantageInitFlags = false;
    private static boolean s_bVantagePlatform2 = false;
    private static boolean s_bVantagePlatform3 = false;
    private static boolean s_bVantageDisplayLandscape = false;

    /**
     * The device interface.
     */
    private AndroidDevice deviceInterface;

    /**
     * The audio interface.
     */
    private AndroidAudioInterface audioInterface;

    /**
     * The video interface.
     */
    private AndroidVideoInterface videoInterface;


    /**
     * The internal storage used by this class.
     */
    private long mNativeStorage = 0;

    /* Last alarm handle that was handed out */
    protected long mAlarmHandle = 0;
    /* Maps alarm handles to pending alarm intents */
    protected Map<Long, PendingIntent> mAlarms = new HashMap<Long, PendingIntent>();
    /* Maps alarm handles to broadcast receivers */
    protected Map<Long, MediaServicesBroadcastReceiver> mBroadcastReceivers = new HashMap<Long, MediaServicesBroadcastReceiver>();

    /**
     * Counter for handles returned by getWakeLock; 0 is skipped so a returned handle is never 0.
     */
    protected long mWakeLockHandle = 0;
    protected PowerManager.WakeLock mWakeLock = null;
    /**
     * Milliseconds that releaseWakeLock waits before it releases the lock.
     */
    protected static final int DEFAULT_WAKE_LOCK_RELEASE_DELAY = 50;
    protected int mWakeLockReleaseDelay = DEFAULT_WAKE_LOCK_RELEASE_DELAY;
    protected Handler mHandler = null;

    /**
     * Media Callback handler.
     */
    protected CallbackHandler mCallbackHandler;


    /**
     * The callback handler class used to execute call back events relative
     * to specific services.
     */
    protected class CallbackHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep the instance alive; if the instance
         * has been collected, the message is dropped.
         */
        private final WeakReference<MediaServicesInstance> mMediaServices;

        public CallbackHandler(MediaServicesInstance mediaServices, Looper looper) {
            super(looper);
            mMediaServices = new WeakReference<MediaServicesInstance>(mediaServices);
        }
        @Override
        public void handleMessage(Message msg) {
            /* If the event was posted on the handler then process pending
             * callbacks */
            MediaServicesInstance mediaServices = mMediaServices.get();
            // Every message runs processCallbacks once, so several queued wake-ups cause several
            // passes on the callback looper's thread.
            if (null != mediaServices) {
                mediaServices.processCallbacks();
            }
        }
    }

    /**
     * Loads the necessary native libraries.
     */
    static {
        /* Called to load the c++ library */
        System.loadLibrary("c++_shared");
        /* Called to load the libRVVideoCodec.so library */
        System.loadLibrary("rvVideoCodec");
        /* Called to load the avayaclientmedia library */
        System.loadLibrary("avayaclientmedia");
    }

    protected class MediaServicesBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            /* Get the media services handle and alarm token from the intent and warn the library that
             * it has expired */
            long alarmHandle = intent.getLongExtra("alarmHandle", 0);
            // Both extras default to 0 when missing, and onAlarmFired ignores a handle of 0.
            long alarmToken = intent.getLongExtra("alarmToken", 0);
            onAlarmFired(alarmHandle, alarmToken);
        }
    }

    /**
     * Initialize the Media Services Interface.
     * Call <code>close()</code> when finished with the interfaces.
     * @param context The application context.
     * @param audioConfig The VoIP configuration for audio.
     * @param videoConfig The VoIP configuration for video.
     * @param mediaCallbackLooper The looper for media callbacks, or null for the main looper.
     */
    public MediaServicesInstance(Context context, VoIPConfigurationAudio audioConfig, VoIPConfigurationVideo videoConfig, Looper mediaCallbackLooper) {
        // The context is a static field shared by all instances, so the most recently built
        // instance sets the context used by getContext, the alarms and getAppDirectory.
        MediaServicesInstance.context = context;

        //Save off the media services callback looper
        if(null != mediaCallbackLooper){
            mCallbackHandler = new CallbackHandler(this, mediaCallbackLooper);
        }
        else {
            // Without a looper, callbacks run on the main thread.
            mCallbackHandler = new CallbackHandler(this, Looper.getMainLooper());
        }

        // Binds to the constructing thread's Looper, so the constructor must run on a thread that
        // has one; delayed wake lock releases run there.
        mHandler = new Handler();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MediaServicesInstance");

        // Runs before nativeInit so the native layer already sees OFF for any effect blacklisted
        // on this device; the caller's audioConfig object is changed in place.
        checkAudioConfigForBlacklistedAudioEffect(audioConfig);

        ContextUtils.initialize(context);

        /* Initialize the main instance of the MediaServicesInstance */
        nativeInit(audioConfig, videoConfig);

        /* Initialize the audio/video interfaces. */
        deviceInterface = new AndroidDevice(mNativeStorage);
        // mNativeStorage is read only after nativeInit returns, so all three interfaces receive
        // the value it holds at that point.
        audioInterface = new AndroidAudioInterface(context, mNativeStorage,
                null, audioConfig);
        videoInterface = new AndroidVideoInterface(mNativeStorage);
    }

    /**
     * Free memory.
     */
    public void close() {
        /* Shut down the audio, video and device interfaces */
        audioInterface.shutdown();
        // The interfaces are shut down before nativeClose because they were built on the native
        // storage that nativeClose frees.
        videoInterface.shutdown();
        deviceInterface.shutdown();
        /* De-allocate memory */
        nativeClose();
    }

    /*
     * getters
     */
    /**
     * Access to the Device Interface.
     * @return the device interface
     */
    public Device getDeviceInterface() {
        return deviceInterface;
    }
    /**
     * Access to the Audio Interface.
     * @return the audio interface
     */
    public AudioInterface getAudioInterface() {
        return audioInterface;
    }
    /**
     * Access to the Video Interface.
     * @return the video interface
     */
    public VideoInterface getVideoInterface() {
        return videoInterface;
    }

    /**
     * Gets the native MediaEngine object.
     * @return the native MediaEngine object.
     */
    public long getNativeMediaEngine()
    {
        // Returns 0 until nativeInit has set the storage.
        return mNativeStorage;
    }

    public static Context getContext() {
        return context;
    }


    /**
     * Get the version of implementation.
     * @return the version of implementation
     */
    public static String getVersion() {
        return nativeGetVersion();
    }

    /**
     * Set logging level.
     * @param value level of logging
     */
    public static void setLogLevel(LogLevel value) {
        // Sends the enum ordinal, so the native level numbers follow LogLevel's declaration order;
        // getLogLevel maps the number back through LogLevel.fromInt.
        nativeSetLogLevel(value.ordinal());
    }
    /**
     * Get logging level.
     * @return current level of logging
     */
    public static LogLevel getLogLevel() {
        return LogLevel.fromInt(nativeGetLogLevel());
    }

    /**
     * Get a log provider for the media interface.
     * @return the current log provider
     */
    public synchronized static LogProvider getLogProvider() {
        return Logger.getLogProvider();
    }

    /**
     * Set a log provider for the media interface.
     * @param logProvider the log provider to receive log messages
     */
    public synchronized static void setLogProvider(LogProvider logProvider) {
        Logger.setLogProvider(logProvider);
    }

    /**
     * Queries the native library once, on the first call to any Vantage check, and then serves the
     * cached flags.
     */
    public static void InitVantageFlags() {
        if( !s_bVantageInitFlags ) {
            s_bVantagePlatform2 = nativeIsVantagePlatform2();
            s_bVantagePlatform3 = nativeIsVantagePlatform3();
            s_bVantageDisplayLandscape = nativeIsVantageDisplayLandscape();

            s_bVantageInitFlags = true;
        }
    }

    /**
     * Returns true if application is running on Jaltatia Vantage Platform 2/3.
     * @return true if running on Vantage Platform 2/3 otherwise false.
     */
    public static boolean IsVantagePlatform() {
        // Each check initializes the flags lazily, so this works without an explicit
        // InitVantageFlags call.
        return IsVantagePlatform2() || IsVantagePlatform3();
    }

    /**
     * Returns true if application is running on Jaltatia Vantage Platform 2.
     * @return true if running on Vantage Platform 2 otherwise false.
     */
    public static boolean IsVantagePlatform2() {
        InitVantageFlags();
        return s_bVantagePlatform2;
    }

    /**
     * Returns true if Jaltatia Vantage Display is landscape.
     * @return true if Vantage Display is landscape.
     */
    public static boolean IsVantageDisplayLandscape() {
        InitVantageFlags();
        return s_bVantageDisplayLandscape;
    }

    /**
     * Returns true if application is running on Jaltatia Vantage Platform 3.
     * @return true if running on Vantage Platform 3 otherwise false.
     */
    public static boolean IsVantagePlatform3() {
        InitVantageFlags();
        return s_bVantagePlatform3;
    }

    public static boolean IsChromeOSPlatform() {
        // matches() tests the whole string, so a device name must either end in "_cheets" or begin
        // with "cheets_" and have at least one more character; for example "abc_cheets" matches
        // but "cheets" alone does not. A null Build.DEVICE gives false.
        boolean bChromeOSPlatform = (Build.DEVICE != null && Build.DEVICE.matches(".+_cheets|cheets_.+"));
        mLog.logI("IsChromeOSPlatform", "Build.DEVICE: "+Build.DEVICE);
        mLog.logI("IsChromeOSPlatform", "result: "+Boolean.toString(bChromeOSPlatform));
        return bChromeOSPlatform;
    }


    /**
     * Returns if we can start the camera source at 540p
     * @return if camera source can support 540p 
     */
    public static boolean Supports540pCapture() {
        return nativeSupports540pCapture();
    }

     /**
     * Returns if we can start the camera source at 270p
     * @return if camera source can support 270p
     */
    public static boolean Supports270pCapture() {
        return nativeSupports270pCapture();
    }

    /**
     * Returns the value of the first /proc/cpuinfo line that starts with key and has ": " after
     * it, or null if there is no such line or the read fails. For example, with the line
     * "processor\t: 0" and key "processor", indexOf finds ": " at 10 and the substring from 12 is
     * "0".
     */
    public static String getCPUInfo(final String key) {
        String result = null;

        try {
            BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    // A prefix match, so a key also matches longer field names that begin with it.
                    if (line.startsWith(key)) {
                        int index = line.indexOf(": ", key.length());
                        // A matching line without ": " is skipped and the scan goes on.
                        if(index > 0) {
                            result = line.substring(index + ": ".length());
                            break;
                        }
                    }
                }
            }
            finally {
                // Closes the reader even when readLine throws; an IOException from that close is
                // caught and logged below.
                r.close();
            }
        }
        catch (IOException ex) {
            mLog.logE("getCPUInfo", ex.toString());
        }
        mLog.logI("getCPUInfo", "key: "+key+"; value: "+result);
        return result;
    }


    /**
     * Turns off each software effect that AudioEffectSoftware reports as blacklisted on this
     * device and leaves the other modes as the caller set them.
     */
    private void checkAudioConfigForBlacklistedAudioEffect(VoIPConfigurationAudio audioConfig)
    {
        if (AudioEffectSoftware.isBlackListedForEchoCancellation()) {
            audioConfig.setEchoCancellationMode(EchoCancellationMode.OFF);
        }
        if (AudioEffectSoftware.isBlackListedForAutomaticGainControl()) {
            audioConfig.setTransmitAutomaticGainControlMode(AutomaticGainControlMode.OFF);
        }
        if (AudioEffectSoftware.isBlackListedForNoiseSuppression()) {
            audioConfig.setTransmitNoiseSuppressionMode(NoiseSuppressionMode.OFF);
        }
    }

    /**
     * Method to get current time in milliseconds.
     * @return current time in milliseconds.
     */
    public long getTime()
    {
        // Elapsed realtime counts time spent in deep sleep and is the same clock setAlarm uses for
        // its trigger time.
        return SystemClock.elapsedRealtime();
    }

    /* Called to initialize an instance of the library. */
    private native void nativeInit(VoIPConfigurationAudio config, VoIPConfigurationVideo videoConfig);

    /* Called to cleanup an instance of the library */
    private native void nativeClose();

    /**
     * Get the current level of logging.
     * @return the level of logging
     */
    private native static int nativeGetLogLevel();

    /**
     * Set the level of logging.
     * @param level logging level
     */
    private native static void nativeSetLogLevel(int level);

    /**
     * Get the version of implementation.
     * @return the version of implementation
     */
    private native static String nativeGetVersion();


    private native static boolean nativeIsVantagePlatform2();

    private native static boolean nativeIsVantagePlatform3();

    private native static boolean nativeIsVantageDisplayLandscape();

    private native static boolean nativeSupports270pCapture();

    private native static boolean nativeSupports540pCapture();

    /**
     * Process pending callbacks from video/audio engine
     */
    private native void processCallbacks();

    /**
    * Notify the library that an alarm has expired
    * @param alarmToken
    * @param wakeLockHandle
    */
    private native void alarmExpiryCallback(long alarmToken, long wakeLockHandle);

    /**
     * Returns null when the handle is unknown, for example after the alarm has fired or been
     * cancelled.
     */
    protected synchronized PendingIntent removeAlarm(long alarmHandle)
    {
        return mAlarms.remove(alarmHandle);
    }

    protected synchronized void removeReceiver(long alarmHandle)
    {
        // Unregisters only a receiver that is still in the map, so a second removal for the same
        // handle does nothing.
        MediaServicesBroadcastReceiver receiver = mBroadcastReceivers.remove(Long.valueOf(alarmHandle));
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Runs when an alarm broadcast arrives. It acquires the wake lock and passes the new handle to
     * the library with the alarm token, then drops the alarm's pending intent and its receiver.
     */
    public void onAlarmFired(long alarmHandle, long alarmToken)  {

        /* Notify the library that the alarm has expired */
        if(alarmHandle != 0) {

            // The wake lock is acquired before the library is told, so it is already held while
            // the library handles the expiry.
            alarmExpiryCallback(alarmToken, getWakeLock());

            removeAlarm(alarmHandle);
            removeReceiver(alarmHandle);
        }
    }

    /**
     * Cancels the AlarmManager alarm only if it is still pending, and always tries to unregister
     * its receiver, so cancelling an alarm that has fired or an unknown handle is harmless.
     */
    public synchronized void cancelAlarm(long alarmHandle) {
        PendingIntent pendingIntent = removeAlarm(alarmHandle);
        if(pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

        removeReceiver(alarmHandle);
    }

    /**
     * Each alarm's action is the package name, this base and the handle, so no two alarms share an
     * action.
     */
    private static final String ALARM_ACTION_NAME_BASE = "JaltatiaClientServices.MEDIA_SERVICES_ALARM-";

    /**
     * Schedules a one-shot wake-up broadcast delay milliseconds from now on the elapsed realtime
     * clock. It returns a nonzero handle for cancelAlarm, and the token is handed back to the
     * library through alarmExpiryCallback when the alarm fires.
     */
    public synchronized long setAlarm(long delay, long alarmToken) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        /* Increment previous used alarm handle, skipping 0 if it wraps */
        long handle = ++mAlarmHandle;
        // Handle 0 means no alarm to onAlarmFired, so it is skipped on wrap: if mAlarmHandle is
        // -1, the first increment gives 0 and the second gives 1.
        if(handle == 0) {
            handle = ++mAlarmHandle;
        }

        /* Create an intent using the handle so that when the alarm fires the handler will know which alarm it was */
        /* Package prefix ensures that the action will not conflict with other apps */
        String actionName = context.getPackageName() + "." + ALARM_ACTION_NAME_BASE + handle;
        // No component is set: an explicit broadcast would skip the receiver registered below.
        Intent intent = new Intent(actionName);
        intent.setPackage(context.getPackageName());

        /* Create a receiver to make the broadcast intent fire the alarm expiry callback */
        IntentFilter intentFilter = new IntentFilter(actionName);
        MediaServicesBroadcastReceiver mediaServicesBroadcastReceiver = new MediaServicesBroadcastReceiver();
        // A new receiver is registered for every alarm and is stored under its handle so that
        // onAlarmFired or cancelAlarm can unregister it.
        mBroadcastReceivers.put(Long.valueOf(handle), mediaServicesBroadcastReceiver);
        // On API 34 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(mediaServicesBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mediaServicesBroadcastReceiver, intentFilter);
        }

        intent.putExtra("alarmHandle", mAlarmHandle);
        intent.putExtra("alarmToken", alarmToken);

        // Intent equality includes the action, so the per-handle action gives each alarm its own
        // PendingIntent even though the request code is always 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mAlarms.put(Long.valueOf(handle), pendingIntent);
        /* Set the alarm */
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, (SystemClock.elapsedRealtime() + delay), pendingIntent);

        return handle;
    }

    /**
     * Releases the shared wake lock after mWakeLockReleaseDelay milliseconds, on the handler's
     * thread. The handle is used only in the warning message, because every handle refers to the
     * same lock.
     */
    public synchronized void releaseWakeLock(final long wakeLockHandle) {
        if (mWakeLock != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // If the lock is not held when the runnable runs, a warning is logged instead
                    // of releasing it.
                    if(mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    else
                    {
                        mLog.logW("releaseWakeLock", "WakeLock [{0}] tried to release without call to acquire!", wakeLockHandle);
                    }
                }
            };
            // A new delay applies only to releases posted after it is set; releases already queued
            // keep the delay they were posted with.
            mHandler.postDelayed(runnable, mWakeLockReleaseDelay);
        }
    }

    /**
     * Acquires the single partial wake lock and returns a new nonzero handle for it. Android wake
     * locks are reference-counted by default, so each acquire here needs a matching
     * releaseWakeLock to let the device sleep.
     */
    public synchronized long getWakeLock() {

        long wakeLockHandle = 0;

        /* Increment the handle number, skipping 0 if it wraps */
        ++mWakeLockHandle;
        // Skips 0 on wrap, the same way setAlarm does, so a valid handle is never 0.
        if(mWakeLockHandle == 0) {
            ++mWakeLockHandle;
        }

        wakeLockHandle = mWakeLockHandle;

        mWakeLock.acquire();

        return wakeLockHandle;
    }

    public synchronized void setWakeLockReleaseDelay(int mWakeLockReleaseDelay) {
        this.mWakeLockReleaseDelay = mWakeLockReleaseDelay;
    }

    /**
     * Called by the library when it has delays to report
     */
    public void reportDelays(long as, long e2e_end, long e2e_mean, long fb_age) {
        // Only logs the four values at debug level and does nothing else with them.
        mLog.logD("reportDelays", "reportDelays [{0}, {1}, {2}, {3}]", as, e2e_end, e2e_mean, fb_age );
    }

    /**
     * Called by C++ to indicate that some callbacks need to be processed.
     */
    private void onCallbacksPending() {
        /* Post an empty message so that any pending events will be processed */
        mCallbackHandler.sendEmptyMessage(0);
    }


    /**
     * Retrieves the application's external files directory.
     * @return External files directory, or an empty string if unavailable
     */
    public String getAppDirectory() {
        // Reads the static context, so the result follows the most recently constructed instance.
        Context ctx = getContext();
        if(ctx != null) {
            File file = ctx.getExternalFilesDir(null);
            if(file != null){
                return file.getAbsolutePath();
            }
        }
        // An empty string means there is no context or no external files directory.
        return "";
    }

    /**
     * Set the minimum TLS version that the media services interface will use.
     * @param version
     */
    public void setMinTLSVersion(TLSVersion version) {
        nativeSetMinTLSVersion(version);
    }

    private native void nativeSetMinTLSVersion(TLSVersion version);

    public static synchronized void onLogMessage(byte[] tag, LogLevel logLevel, byte[] message) {
        // Synchronized on the class, so it runs one at a time with getLogProvider and
        // setLogProvider; the tag and message bytes are decoded as UTF-8 before they go to the
        // Logger.
        mLog.onLogMessage(new String(tag, UTF_8_CHARSET), logLevel, new String(message, UTF_8_CHARSET));
    }

}
