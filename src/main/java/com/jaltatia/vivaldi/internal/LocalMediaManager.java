/*
 * Owns the app's single local media stream together with its capturer, audio and video sources,
 * and the renderer that draws the local preview, all as fields of a lazily created singleton. The
 * context must be set first, because enumerator creation depends on it. Stream methods then create
 * the stream on demand, add an audio track, or add a video track backed by a front-camera
 * capturer, and attach the preview renderer to the first video track. Video setup builds the
 * capture format from the call manager, creates the track, notifies local video listeners and only
 * then applies the format to the capturer. releaseResources tears everything down, and
 * clearLocalStream drops the stream reference so that the next request builds a new one.
 */
package com.jaltatia.vivaldi.internal;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.acbrtc.AudioSource;
import org.acbrtc.AudioTrack;
import org.acbrtc.Camera1Enumerator;
import org.acbrtc.Camera2Enumerator;
import org.acbrtc.CameraEnumerator;
import org.acbrtc.CameraVideoCapturer;
import org.acbrtc.MediaConstraints;
import org.acbrtc.MediaStream;
import org.acbrtc.PeerConnectionFactory;
import org.acbrtc.VideoCapturer;
import org.acbrtc.VideoRenderer;
import org.acbrtc.VideoSource;
import org.acbrtc.VideoTrack;

/**
 * Singleton holding the local media stream and the single local video capturer of the app.
 * <p/>
 * The VideoCapturer captures video from the camera. It forwards the video stream to a VideoSource instance.
 */
public class LocalMediaManager  {

    private static final String TAG = "LocalMediaManager";

    private Context context;
    /**
     * Tracks the facing of the active capturer; it is set when a capturer is created and again
     * when a camera switch completes, and it drives preview mirroring.
     */
    private boolean usingFrontCamera;
    private static LocalMediaManager instance;
    //MediaStream represented as a pair of audio tracks and video tracks
    private MediaStream localStream;
    private CameraVideoCapturer videoCapturer;
    private VideoSource videoSource;
    private AudioSource audioSource;
    private int cameraIndex;

    private BaseVideoRenderer videoView;
    private VideoRenderer videoRenderer;

    /**
     * Width, height and frame rate last read from the call manager; setupLocalVideo reads it, so
     * it must be built before that call.
     */
    private CaptureFormatParams captureFormat;

    class CaptureFormatParams {
        int width;
        int height;
        int framerate;
    }

    private LocalMediaManager() {}

    public static LocalMediaManager getInstance() {
        if (instance == null) {
            instance = new LocalMediaManager();
        }
        return instance;
    }

    /**
     * Must be set before createEnumerator, which passes it to the Camera2 support check and to the
     * Camera2 enumerator.
     */
    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Releases the local media resources.
     */
    void releaseResources() {
        // Disposal runs in a fixed order: the renderer first, then the audio source, then the
        // capturer is stopped and disposed before the video source it feeds, and finally the
        // preview view is destroyed.
        Log.d(TAG, "disposeVideoCapturer()");

        if (null != videoRenderer) {
            videoRenderer.dispose();
            videoRenderer = null;
        }

        Log.d(TAG, "Closing audio source");
        if (null != audioSource) {
            audioSource.dispose();
            audioSource = null;
        }

        Log.d(TAG, "Stopping capture");
        if (null != videoCapturer) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                // An interrupted stop is rethrown unchecked before the capturer is disposed, so
                // the capturer and video source fields stay set.
                throw new RuntimeException(e);
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }

        Log.d(TAG, "Closing video source");
        if (null != videoSource) {
            videoSource.dispose();
            videoSource = null;
        }

        // Only the reference is dropped; the next stream request creates a fresh stream through
        // ensureLocalStream.
        localStream = null;

        if (null != videoView) {
            videoView.destroy();
            videoView = null;
        }
    }

    CameraVideoCapturer getOrCreateVideoCapturer(boolean useFrontCamera) {
        Log.d(TAG, "getOrCreateVideoCapturer");
        // The facing argument matters only on the first call; once a capturer exists, it is
        // returned unchanged whatever facing is requested.
        if (videoCapturer == null) {
            // not yet created, create now
            videoCapturer = createCapturerForFacing(createEnumerator(), useFrontCamera);
            Log.d(TAG, "mVideoCapturer = " + videoCapturer);
            // createCapturerForFacing has just updated usingFrontCamera, so the preview mirroring
            // matches the camera that was actually chosen.
            if (videoView instanceof MirroringVideoView) {
                ((MirroringVideoView)videoView).setMirrorInternal(usingFrontCamera);
            }
        }
        return videoCapturer;
    }

    boolean isUsingFrontCamera() {
        return usingFrontCamera;
    }

    void switchCamera() {
        if (videoCapturer != null) {
            // The switch completes asynchronously; usingFrontCamera and mirroring change only in
            // the success callback, and an error leaves both as they were.
            videoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean usingFrontCamera) {
                    LocalMediaManager.this.usingFrontCamera = usingFrontCamera;
                    if (videoView instanceof MirroringVideoView) {
                        ((MirroringVideoView)videoView).setMirrorInternal(LocalMediaManager.this.usingFrontCamera);
                    }
                    Log.d(TAG, "Camera switch complete, mUsingFrontCamera="
                            + LocalMediaManager.this.usingFrontCamera);
                }

                @Override
                public void onCameraSwitchError(String message) {
                    Log.e(TAG, "Camera switch error: " + message);
                }
            });
        } else {
            Log.e(TAG, "Could not switch camera as video capturer is not yet instantiated");
        }
    }

    /**
     * Returns a Camera2 enumerator where Camera2 is supported, else a Camera1 enumerator.
     */
    CameraEnumerator createEnumerator() {
        // First, check to see if it supports Camera2.
        if (!Camera2Enumerator.isSupported(context)) {
            Log.d(TAG, "Using camera1");
            return new Camera1Enumerator(true);
        } else {
            Log.d(TAG, "Using camera2");
            return new Camera2Enumerator(context);
        }
    }

    private CameraVideoCapturer createCapturerForFacing(CameraEnumerator enumerator, boolean useFrontCamera) {
        // Requires at least one device name, because the fallback reads deviceNames[0].
        final String[] deviceNames = enumerator.getDeviceNames();
        Log.d(TAG, "createCapturer(useFrontCamera=" + useFrontCamera + ")");

        // First, try to find a camera with the desired facing
        for (String deviceName : deviceNames) {
            if ((useFrontCamera && enumerator.isFrontFacing(deviceName)) ||
                (!useFrontCamera && enumerator.isBackFacing(deviceName))) {
                // Records the facing as a side effect, which callers read after this method
                // returns.
                usingFrontCamera = useFrontCamera;
                Log.d(TAG, "createCapturer using desired face, mUsingFrontCamera=" + usingFrontCamera);
                return enumerator.createCapturer(deviceName, null);
            }
        }
        // The fallback records the opposite of the requested facing and uses the first listed
        // device; requesting front on a device with only back cameras sets usingFrontCamera to
        // false.
        usingFrontCamera = !useFrontCamera;
        Log.d(TAG, "createCapturer COULD NOT use desired face, mUsingFrontCamera=" + usingFrontCamera);
        //Desired facing not found, fall back to the first camera
        return enumerator.createCapturer(deviceNames[0], null);
    }

    VideoCapturer createCapturerByIndex(CameraEnumerator enumerator, int index) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // Selects by enumeration order, which matches the indices CameraCapabilities uses; the
        // index must be within the device names, or the array lookup throws.
        return enumerator.createCapturer(deviceNames[index], null);
    }

    public MediaStream getOrCreateLocalVideoStream(PeerConnectionFactory factory, int cameraIndex,
                                                   CallManager callManager) {

        // Check if a local MediaSteam has been created. If it hasn't been created then it will be created. This will
        // be a one time operation.
        ensureLocalStream(factory);

        List<VideoTrack> videoTracks = localStream.videoTracks;

        // Video is set up only while the stream has no video track, so repeated calls return the
        // same stream without creating another capturer or track. The capturer is always requested
        // front-facing here.
        if (videoTracks.isEmpty()) {
            videoCapturer = getOrCreateVideoCapturer(true);

            // Built before setupLocalVideo, which reads captureFormat to report settings to
            // listeners; the format is applied to the capturer only after the track exists.
            captureFormat = buildCaptureFormat(callManager);
            Log.d(TAG, "getOrCreateLocalVideoStream: " +
                "mVideoCapturer=" + videoCapturer + ", mCaptureFormat=" + captureFormat);

            setupLocalVideo(factory, callManager);
            videoCapturer.changeCaptureFormat(captureFormat.width, captureFormat.height, captureFormat.framerate);
        }
        return localStream;
    }

    public MediaStream getOrCreateLocalAudioStream(PeerConnectionFactory factory) {
        ensureLocalStream(factory);

        List<AudioTrack> audioTracks = localStream.audioTracks;

        // An existing audio track is kept, so this adds at most one audio track to the stream.
        if (audioTracks.isEmpty()) {
            audioSource = factory.createAudioSource(new MediaConstraints());
            AudioTrack audioTrack = factory.createAudioTrack("audio_track_label", audioSource);
            localStream.addTrack(audioTrack);
            Log.d(TAG, "getOrCreateLocalAudioStream: mLocalStream=" + localStream +
                ", AudioTrack=" + audioTrack);
        }
        return localStream;
    }

    public void updateLocalTracks(CallManager callManager, PeerConnectionFactory factory, MediaState audioState,
                                  MediaState videoState) {
        ensureLocalStream(factory);

        List<AudioTrack> audioTracks = localStream.audioTracks;

        /*Audio Track*/
        if (audioState.isEnabled()) {
            //enable the local audio stream
            if (audioTracks.isEmpty()) {
                // The new source replaces the field, and that field is what releaseResources and
                // the disable branch below later dispose.
                audioSource = factory.createAudioSource(new MediaConstraints());
                AudioTrack audioTrack = factory.createAudioTrack("audio_track_label", audioSource);
                localStream.addTrack(audioTrack);
            }
        } else {
            if(!audioTracks.isEmpty()){
                // Only the first audio track is removed; it and its source are disposed.
                // Re-enabling creates a new source and track.
                AudioTrack audioTrack = audioTracks.get(0);
                localStream.removeTrack(audioTrack);
                audioTrack.dispose();
                if (null != audioSource) {
                    audioSource.dispose();
                    audioSource = null;
                }
            }
        }

        List<VideoTrack> videoTracks = localStream.videoTracks;

        /*Video Track*/
        if (videoState.isEnabled()) {
            // Same steps as getOrCreateLocalVideoStream: an existing capturer is reused, and the
            // format is rebuilt from the call manager each time video is re-enabled.
            if (videoTracks.isEmpty()){
                videoCapturer = getOrCreateVideoCapturer(true);
                this.captureFormat = buildCaptureFormat(callManager);

                setupLocalVideo(factory, callManager);

                videoCapturer.changeCaptureFormat(captureFormat.width, captureFormat.height, captureFormat.framerate);
            }
        } else {
            if(!videoTracks.isEmpty()){
                // Removing the track keeps the capturer and video source. Re-enabling reuses both
                // because they are still non-null. The local renderer is detached from the removed
                // track before a new track's renderer replaces it.
                if (null != videoRenderer) videoTracks.get(0).removeRenderer(videoRenderer);
                localStream.removeTrack(videoTracks.get(0));
            }
        }
    }

    private void ensureLocalStream(PeerConnectionFactory factory) {
        // Creates the stream once; every stream-building method calls this first, so localStream
        // is non-null after it returns.
        if (localStream == null) {
            localStream = factory.createLocalMediaStream("local_media_stream");
        }
    }

    public void setupLocalVideo(PeerConnectionFactory factory, CallManager callManager) {
        Log.d(TAG, "setupLocalVideo " + localStream);
        // Reuses an existing video source, so a re-enabled track draws from the same capturer, but
        // it creates a new video track on every call. Expects captureFormat to be set, since the
        // listener settings are built from it.
        if (videoCapturer != null) {
            if (videoSource == null) {
                videoSource = factory.createVideoSource(videoCapturer);
            }
            VideoTrack videoTrack = factory.createVideoTrack("video_track_label", videoSource);
            // With no stream, the new track is left unattached, and no renderer or listener work
            // happens.
            if (localStream == null) return;
            localStream.addTrack(videoTrack);

            addLocalVideoRenderer();

            // Listeners receive the requested width, height and frame rate, together with the
            // cameraIndex field.
            SizedFormatImpl settings = new SizedFormatImpl(
                    VideoResolution2.forSize(captureFormat.width, captureFormat.height),
                    captureFormat.framerate);

            for (LocalVideoListener listener : callManager.localVideoListeners) {
                listener.onLocalVideoSettings(settings, cameraIndex);
            }
        } else {
            Log.e(TAG, "Failed to create video capture device");
        }
    }

    /**
     * Reads resolution and frame rate from the call manager at call time, so each video setup
     * picks up the current values.
     */
    private CaptureFormatParams buildCaptureFormat(CallManager callManager) {
        CaptureFormatParams params = new CaptureFormatParams();

        VideoResolution2 resolution = callManager.getVideoResolution();

        params.width = resolution.getWidth();
        params.height = resolution.getHeight();
        params.framerate = callManager.getVideoFramerate();
        return params;
    }

    private void addLocalVideoRenderer() {
        Log.d(TAG, "addLocalVideoRenderer");
        // Without a view nothing is attached; setVideoView calls back here once a view arrives.
        if (videoView == null) {
            Log.d(TAG, "UI local video view is null");
        } else if (null != localStream.videoTracks && localStream.videoTracks.size() > 0) {
            // Always add local video renderer if a video track exists
            VideoTrack localVideoTrack = localStream.videoTracks.get(0);
            if (null != localVideoTrack) {
                Log.d(TAG, "Adding LOCAL video renderer " + localStream.videoTracks.size());
                VideoRenderer.Callbacks rendererCallbacks = videoView.createCallbacks(BaseVideoRenderer.VideoSide.LOCAL);
                // The previous renderer is detached and disposed before replacement, so repeated
                // calls keep only one local renderer.
                if (null != videoRenderer) {
                    localVideoTrack.removeRenderer(videoRenderer);
                    videoRenderer.dispose();
                }
                videoRenderer = new VideoRenderer(rendererCallbacks);
                localVideoTrack.addRenderer(videoRenderer);
                // Mirroring follows the recorded facing, so a front-camera preview is mirrored
                // when the view supports it.
                if (videoView instanceof MirroringVideoView) {
                    ((MirroringVideoView)videoView).setMirrorInternal(usingFrontCamera);
                }
            } else {
                Log.w(TAG, "the video track is null");
            }
        }
    }

    private void removeLocalVideoRenderer() {
        Log.d(TAG, "removeLocalVideoRenderer");
        // Expects a renderer to exist whenever the stream has a video track; setVideoView calls
        // this only when the view is being cleared.
        if (null != localStream.videoTracks && localStream.videoTracks.size() > 0) {
            // Always remove the local video renderer if a video track exists
            VideoTrack localVideoTrack = localStream.videoTracks.get(0);
            if (null != localVideoTrack) {
                localVideoTrack.removeRenderer(videoRenderer);
                Log.d(TAG, "*** Removed LOCAL video renderer " + videoRenderer);
                videoRenderer.dispose();
                videoRenderer = null;
            } else {
                Log.w(TAG, "the video track is null");
            }
        }
    }

    public void setVideoView(BaseVideoRenderer view) {
        // Passing null tears down the current view and its renderer; any other value replaces the
        // view and attaches a renderer if a stream already exists. A null argument with no current
        // view falls to the second branch, which only logs that the view is null.
        if (view == null && this.videoView != null) {
            if (null != localStream) {
                removeLocalVideoRenderer();
            }
            // We are stopping to use the video view so clean it
            this.videoView.destroy();
            this.videoView = null;
        } else {
            this.videoView = view;
            if (null != localStream) {
                addLocalVideoRenderer();
            }
        }
    }

    public void setAudioTracksEnabled(boolean enabled) {
        // Toggles tracks in place, unlike updateLocalTracks, so no tracks or sources are created
        // or disposed.
        if (localStream != null) {
            for (AudioTrack audioTrack : localStream.audioTracks) {
                Log.i(TAG, "setting audio track " + audioTrack.id() + " as " +
                        (enabled ? "enabled" : "disabled"));
                audioTrack.setEnabled(enabled);
            }
        }
    }

    public void setVideoTracksEnabled(boolean enabled) {
        if (localStream != null) {
            for (VideoTrack videoTrack : localStream.videoTracks) {
                Log.i(TAG, "setting video track " + videoTrack.id() + " as " +
                        (enabled ? "enabled" : "disabled"));
                videoTrack.setEnabled(enabled);
            }
        }
    }

    /**
     * @return A map of audio track ids to whether they are enabled or disabled.
     */
    public Map<String, Boolean> getAudioTrackStates() {
        // Keys are track ids, so tracks sharing an id collapse into one entry; the result pairs
        // with setAudioTrackStates to restore states later.
        Map<String, Boolean> ret = new HashMap<>();
        if (localStream != null) {
            for (AudioTrack audioTrack : localStream.audioTracks) {
                Log.i(TAG, "getting audio track " + audioTrack.id() +
                    " enabled state as " + audioTrack.enabled());
                ret.put(audioTrack.id(), audioTrack.enabled());
            }
        }
        return ret;
    }

    /**
     * @param states - The map of track ids with the state they should be set to. Tracks whose id is not in the
     *               map are left unchanged.
     */
    public void setAudioTrackStates(Map<String, Boolean> states) {
        if (localStream != null) {
            for (AudioTrack audioTrack : localStream.audioTracks) {
                // Only tracks whose id is a key are changed; a key mapped to null would fail when
                // unboxed for setEnabled.
                if (states.containsKey(audioTrack.id())) {
                    Log.i(TAG, "setting audio track ");
                    audioTrack.setEnabled(states.get(audioTrack.id()));
                }
            }
        }
    }

    void clearLocalStream() {
        // Drops the reference without disposing anything; the next ensureLocalStream call creates
        // a new, empty stream, so audio and video are set up again, reusing any existing capturer
        // and video source.
        localStream = null;
    }
}
