/*
 * Enumerates each camera once per process and caches, per camera index, the capture settings and
 * raw frame-rate ranges it supports. It also offers helpers that pick a camera, probe whether a
 * capturer can be created, and map a requested frame rate onto a supported range. Both caches are
 * static, so every instance shares them, and the discovered flag is set only after a full
 * enumeration with camera permission granted. Camera access goes through the LocalMediaManager
 * singleton's enumerator, so its context must be set before discovery or probing. Enumerator frame
 * rates are in thousandths of a frame per second and are divided by 1000 for settings.
 */
package com.jaltatia.vivaldi.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acbrtc.CameraEnumerationAndroid;
import org.acbrtc.CameraEnumerator;
import org.acbrtc.VideoCapturer;

public class CameraCapabilities {

    private static final String tag = "CameraCapabilities";

    /**
     * Set only at the end of a complete enumeration; a permission-denied exit leaves it false so
     * that a later call retries.
     */
    private static boolean discovered = false;

    /**
     * Camera index to its list of {min, max} frame-rate pairs in thousandths of a frame per
     * second, one pair per format whose size maps to a known resolution.
     */
    private static Map<Integer, List<int[]>> framerates = new HashMap<>();

    private static Map<Integer, List<PhoneVideoCaptureSettings>> settings = new HashMap<>();

    /**
     * Returns the shared map itself, which stays empty until discovery has run; the log line is
     * the only signal of that.
     */
    public Map<Integer, List<int[]>> getFramerates() {
        if (!discovered) {
            Log.d(tag, "Framerates have not been discovered");
        }
        return framerates;
    }

    public Map<Integer, List<PhoneVideoCaptureSettings>> getCaptureSettings() {
        if (!discovered) {
            Log.d(tag, "PhoneVideoCaptureSettings have not been discovered");
        }
        return settings;
    }

    /**
     * @return Index of the first front-facing camera, or 0 if there is none.
     */
    public int getFrontFacingCameraIndex() {
        CameraEnumerator enumerator = LocalMediaManager.getInstance().createEnumerator();
        String[] deviceNames = enumerator.getDeviceNames();

        // Returns 0 both when the first camera faces front and when no camera does, so callers
        // cannot tell the two cases apart.
        int index = 0;
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                return index;
            }
            index++;
        }

        return 0;
    }

    public void discoverCameraSettings(final Context context) {
        Log.d(tag, "setSupportedCamerasSettingsAndFramerates");
        // Runtime permission checks apply from API 23; on older releases enumeration proceeds
        // without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission( Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d(tag, "Exiting because camera permission is not available");
                return;
            } else {
                Log.d(tag, "Camera permission has been granted");
            }
        }

        if (!discovered) {
            Log.d(tag, "Continuing to gather the settings and frame rates");

            CameraEnumerator enumerator = LocalMediaManager.getInstance().createEnumerator();
            String[] deviceNames = enumerator.getDeviceNames();

            int index = 0;
            for (String deviceName : deviceNames) {
                List<PhoneVideoCaptureSettings> videoCaptureSettings = new ArrayList<>();
                // Each list is put into its map before being filled, so a camera whose formats all
                // fail still gets an empty entry at its index.
                settings.put(index, videoCaptureSettings);
                List<int[]> frameRates = new ArrayList<>();
                framerates.put(index, frameRates);
                List<CameraEnumerationAndroid.CaptureFormat> captureFormats =
                                        enumerator.getSupportedFormats(deviceName);
                for (CameraEnumerationAndroid.CaptureFormat format : captureFormats) {
                    try {
                        VideoResolution2 resolution = VideoResolution2.forSize(format.width, format.height);
                        // A range of 15000 to 30000 yields a 15 fps setting here and a 30 fps one
                        // below; a fixed range of 30000 to 30000 yields only one setting.
                        SizedFormatImpl phoneCaptureSettings = new SizedFormatImpl(resolution, format.framerate.min / 1000);
                        videoCaptureSettings.add(phoneCaptureSettings);
                        Log.i(tag, "Camera " + index + ": Supports " + phoneCaptureSettings);

                        if (format.framerate.max != format.framerate.min) {
                            phoneCaptureSettings = new SizedFormatImpl(resolution, format.framerate.max / 1000);
                            videoCaptureSettings.add(phoneCaptureSettings);
                            Log.i(tag, "Camera " + index + ": Supports " + phoneCaptureSettings);
                        }
                        // The raw pair is recorded only after the settings above were built, so a
                        // format rejected by the resolution table adds nothing to either list.
                        frameRates.add(new int[]{format.framerate.min, format.framerate.max});
                    } catch (UnsupportedFormatException e) {
                        Log.i(tag, "Camera " + index + ": Not supported by FCSDK" + e);
                    }
                }
                Log.d(tag, "Final list for camera " + index + ": " + captureFormats);
                index++;
            }

            discovered = true;
        }
    }

    public boolean probeCamera(final int cameraIndex) {
        // Builds a capturer for the index and disposes it at once; a null capturer means the
        // camera could not be opened. The index must lie within the enumerator's device names, or
        // the lookup in createCapturerByIndex throws.
        CameraEnumerator enumerator = LocalMediaManager.getInstance().createEnumerator();

        VideoCapturer videoCapturer = LocalMediaManager.getInstance().createCapturerByIndex(enumerator, cameraIndex);
        if (videoCapturer != null) {
            videoCapturer.dispose();
            return true;
        }

        return false;
    }

    public boolean probeCameraWithPermission(final int cameraIndex, final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return probeCamera(cameraIndex);
    }

    /**
     * Nearest frame rate is in framerates rather than milliframerates.
     */
    public int nearestFramerate(int preferredFrameRate, List<int[]> supportedFrameRates) {
        // Returns the request unchanged when any range contains it, else the nearest range edge in
        // whole frames per second. For 20 fps against {7000,15000} and {24000,24000}, the gaps are
        // 5000 and 4000, so 24 is returned. An empty list returns -1, ties keep the earlier range,
        // and the division truncates, so an edge of 29970 becomes 29.
        int milliHertzRate = preferredFrameRate * 1000;
        int nearestFramerate = -1;
        int currentBestDiff = -1;

        for (int i = 0; i < supportedFrameRates.size(); i++) {
            int lowerBound = supportedFrameRates.get(i)[0];
            int upperBound = supportedFrameRates.get(i)[1];

            if (lowerBound <= milliHertzRate && upperBound >= milliHertzRate) {
                return preferredFrameRate;
            } else if (lowerBound > milliHertzRate) {
                int diff = lowerBound - milliHertzRate;
                if ((currentBestDiff == -1) || (diff < currentBestDiff)) {
                    currentBestDiff = diff;
                    nearestFramerate = lowerBound / 1000;
                }
            } else {
                int diff = milliHertzRate - upperBound;
                if ((currentBestDiff == -1) || (diff < currentBestDiff)) {
                    currentBestDiff = diff;
                    nearestFramerate = upperBound / 1000;
                }
            }
        }
        return nearestFramerate;
    }
}
