/*
 * Wraps one native peer connection for a call and drives its SDP and ICE exchange. The constructor
 * takes the shared factory, createPeerConnection builds the connection and attaches local media,
 * and the offer and answer methods create SDP through ForwardingSdpObserver or HoldSdpObserver,
 * which apply the result as the local description before telling the caller's observer. Remote SDP
 * and candidates come in through setRemoteDescription and addRemoteIceCandidate. As the
 * PeerConnection.Observer it sends local candidates to the CallManager, marks the controller
 * connected, and on a remote stream attaches the video renderer and starts statistics. The
 * mediaStreams table, keyed "local_media_stream" and "remote_media_stream", is shared with the
 * statistics monitor and the renderer code.
 */
package com.jaltatia.vivaldi.internal;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.acbrtc.DataChannel;
import org.acbrtc.EglBase;
import org.acbrtc.IceCandidate;
import org.acbrtc.MediaConstraints;
import org.acbrtc.MediaStream;
import org.acbrtc.PeerConnection;
import org.acbrtc.PeerConnectionFactory;
import org.acbrtc.RtpReceiver;
import org.acbrtc.SdpObserver;
import org.acbrtc.SessionDescription;
import org.acbrtc.VideoRenderer;
import org.acbrtc.VideoTrack;

class PeerConnectionClient implements PeerConnection.Observer {
    /**
     * Set true when a connection is first created and again when ICE gathering completes; nothing
     * in this class sets it back to false.
     */
    public boolean connectionStarted;

    /**
     * Applies each created description as the local description, then notifies the optional
     * delegate; a null delegate means results are only logged.
     */
    class ForwardingSdpObserver implements SdpObserver {
        protected SdpObserver delegate;

        public ForwardingSdpObserver(SdpObserver delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // Passing this as the observer routes the outcome of setting the local description
            // back through onSetSuccess or onSetFailure to the same delegate.
            peerConnection.setLocalDescription(this, sessionDescription);

            if(delegate != null) {
                delegate.onCreateSuccess(sessionDescription);
            }
        }

        @Override
        public void onSetSuccess() {
            if(delegate != null) {
                delegate.onSetSuccess();
            }
        }

        @Override
        public void onCreateFailure(String s) {
            Log.w(TAG, "Failed to create SDP: " + s);
            if(delegate != null) {
                delegate.onCreateFailure(s);
            }
        }

        @Override
        public void onSetFailure(String s) {
            Log.w(TAG, "Failed to set SDP: " + s);
            if(delegate != null) {
                delegate.onSetFailure(s);
            }
        }
    }

    /**
     * Observer that sets every media direction of the local description to
     * inactive, used for hold.
     */
    class HoldSdpObserver extends ForwardingSdpObserver {
        public HoldSdpObserver(SdpObserver delegate) {
            super(delegate);
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            String oldSDP = sessionDescription.description;
            // String.replace swaps every occurrence in the SDP text, so each media section's
            // direction line, e.g. "a=sendrecv", becomes "a=inactive".
            String newSDP = oldSDP.replace("sendrecv", "inactive")
                                  .replace("sendonly", "inactive")
                                  .replace("recvonly", "inactive");
            SessionDescription newSessionDescription =
                    new SessionDescription(sessionDescription.type, newSDP);
            // The rewritten description, not the created one, becomes the local description, which
            // is what getLocalDescription later returns.
            peerConnection.setLocalDescription(this, newSessionDescription);

            if (delegate != null) {
                delegate.onCreateSuccess(sessionDescription);
            }
        }
    }

    private static final String TAG = "PeerConnectionClient";

    private PeerConnectionFactory peerConnectionFactory;
    private PeerConnection peerConnection;
    private LocalMediaManager mediaStreamFactory;

    /**
     * Stays null if construction stopped early because the factory could not be obtained.
     */
    private Hashtable<String, MediaStream> mediaStreams = null;
    /**
     * Read from the CallManager at construction and replaceable through setVideoCaptureId;
     * addLocalMediaStream passes it when creating the local video stream.
     */
    private int videoCaptureId;

    private BaseVideoRenderer remoteVideoView;
    private CallController callController;
    private CallStatisticsMonitor statisticsMonitor;

    private Context appContext;

    private CallManager callManager;
    /**
     * Renderer currently attached to the first remote video track; removeRemoteRenderer disposes
     * it and clears this field.
     */
    private VideoRenderer remoteRenderer;

    public PeerConnectionClient(final Context context, final CallManager callManager) {
        Log.d(TAG, "Constructor");
        this.callManager = callManager;

        // If the factory throws or is null, the constructor returns early and leaves
        // mediaStreamFactory, mediaStreams and appContext unset; the other methods expect them
        // set.
        try {
            this.peerConnectionFactory = PeerConnectionFactoryProvider.getInstance().createFactory(context);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to get PeerConnectionFactory. Error Details: " + e);
            e.printStackTrace();
            return;
        }

        if (this.peerConnectionFactory == null) {
            Log.e(TAG, "Failed to initialize PeerConnectionFactory");
            return;
        } else {
            Log.d(TAG, "PeerConnectionFactory creation success");
        }

        this.mediaStreamFactory = LocalMediaManager.getInstance();
        this.videoCaptureId = this.callManager.getVideoCaptureId();
        this.mediaStreams = new Hashtable<>();

        this.appContext = context;
    }

    public void destroy() {
        Log.d(TAG, "destroy");
        closePeerConnection();
    }

    /**
     * A non-null renderer is stored and attached right away when a connection and a remote stream
     * already exist; otherwise onAddStream attaches it later. Passing null detaches the current
     * renderer and destroys the stored view.
     */
    void setRemoteVideoView(final BaseVideoRenderer renderer) {
        Log.d(TAG, "setRemoteVideoView "+this.peerConnection);
        MediaStream remoteStream = mediaStreams.get("remote_media_stream");
        if(renderer != null) {
            remoteVideoView = renderer;
            if (this.peerConnection != null) {
                Log.d(TAG, "setRemoteVideoView stream "+remoteStream);
                if(remoteStream != null) {
                    addRemoteVideoRenderer(remoteStream);
                }
            }
        } else {
            removeRemoteRenderer(remoteStream);
            if(remoteVideoView != null) {
                remoteVideoView.destroy();
            }
            remoteVideoView = null;
        }
    }

    /**
     * Create a new {@link PeerConnection}.
     *
     * @param callAudioOptions the audio options for the call.
     * @param callVideoOptions the video options of the call.
     * @param callController the call controller.
     * @param peerConnectionIceList the list of PeerConnection.IceServer.
     * @return true on success; false otherwise.
     */
    public synchronized boolean createPeerConnection(final MediaOptions callAudioOptions,
                                                     final MediaOptions callVideoOptions,
                                                     final CallController callController,
                                                     final List<PeerConnection.IceServer> peerConnectionIceList) {
        Log.d(TAG, "createPeerConnection " + peerConnectionIceList);
       // Returns true for an existing connection without applying the new options, controller or
       // ICE list.
       if (this.peerConnection != null) {
            Log.v(TAG, "A peer connection already exists");
            return true;
        }

        this.connectionStarted = true;

        // An empty list supplied by the caller receives the default STUN server in place, so the
        // caller's list is modified.
        List<PeerConnection.IceServer> iceServers = peerConnectionIceList == null? new Vector<>(): peerConnectionIceList;

        if(iceServers.isEmpty())
            iceServers.add(new PeerConnection.IceServer("stun:stun.l.google.com:19302"));

        MediaConstraints pcConstraints = new MediaConstraints();
        // Optional constraint asking the native layer to use DTLS for SRTP key agreement.
        MediaConstraints.KeyValuePair dtlsSRtps = new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true");
        pcConstraints.optional.add(dtlsSRtps);

        // Create the peer connection
        this.peerConnection = this.peerConnectionFactory.createPeerConnection(iceServers, pcConstraints, this);

        if (this.peerConnection == null) {
            Log.e(TAG, "createPeerConnection failed");
            return false;
        }

        Log.d(TAG, "mPeerConnection=" + this.peerConnection);

        // The local media stream
        addLocalMediaStream(callAudioOptions, callVideoOptions);

        // A failure inside addLocalMediaStream is only logged, so true is still returned; a null
        // controller falls back to the CallManager's current one.
        if (callController == null) {
            this.callController = this.callManager.getCallController();
        } else {
            this.callController = callController;
        }
        return true;
    }

    /**
     * Audio is handled before video, and when both send options are enabled the stream from the
     * video call is the one added. Example: audio send only adds the audio stream under
     * "local_media_stream"; with neither send option enabled nothing is added.
     */
    private void addLocalMediaStream(final MediaOptions callAudioOptions, final MediaOptions callVideoOptions) {
        MediaStream localMediaStream = null;
        if (callAudioOptions.isSendEnabled()) {
            localMediaStream = this.mediaStreamFactory.getOrCreateLocalAudioStream(this.peerConnectionFactory);
            if (     localMediaStream == null
                  || localMediaStream.audioTracks == null
                  || localMediaStream.audioTracks.isEmpty()) {
                Log.e(TAG, "createPeerConnection create audio stream failed");
                return;
            }
        }

        if (callVideoOptions.isSendEnabled()) {

            // The provider returns its cached factory, so hardware video acceleration is
            // configured with the EGL context on the same factory this client uses, before the
            // video stream is created.
            EglBase.Context eglBaseContext = CallManager.getEglBaseProvider().getEglBaseContext();
            PeerConnectionFactoryProvider.getInstance()
                .createFactory(appContext)
                .setVideoHwAccelerationOptions(eglBaseContext, eglBaseContext);

            localMediaStream = this.mediaStreamFactory.getOrCreateLocalVideoStream(this.peerConnectionFactory, this.videoCaptureId, this.callManager);
            if (     localMediaStream == null
                  || localMediaStream.videoTracks == null
                  || localMediaStream.videoTracks.isEmpty()) {
                Log.e(TAG, "createPeerConnection create video stream failed");
                return;
            }
        }

        if (localMediaStream == null) {
            Log.e(TAG, "Failed to create local media stream.");
            return;
        }

        Log.d(TAG, "stream=" + localMediaStream);
        // The stream is recorded only when the connection accepts it, so closePeerConnection finds
        // only streams that were really added.
        if (this.peerConnection.addStream(localMediaStream)) {
            this.mediaStreams.put("local_media_stream", localMediaStream);
            Log.d(TAG, "setLocalMediaStream finished");
        } else {
            Log.e(TAG, "Adding local media stream to peer connection failed");
        }
    }

    /**
     * Only the first video track is considered; does nothing when there is no stream, no video
     * track or no current renderer.
     */
    private void removeRemoteRenderer(MediaStream remoteStream) {
        if (remoteStream != null && !remoteStream.videoTracks.isEmpty()) {
            VideoTrack remoteVideoTrack = remoteStream.videoTracks.get(0);
            if (remoteVideoTrack != null && remoteRenderer != null) {
                Log.d(TAG, "Removing renderer: "+remoteRenderer);
                remoteVideoTrack.removeRenderer(remoteRenderer);
                remoteRenderer.dispose();
                remoteRenderer = null;
            }
        }
    }

    /**
     * Does nothing without a view; otherwise any previous renderer is removed first so at most one
     * renderer is fed from the first remote video track.
     */
    private void addRemoteVideoRenderer(final MediaStream stream) {
        Log.d(TAG, "addRemoteVideoRenderer");
        if (remoteVideoView == null) {
            Log.d(TAG, "UI remote video view is null");
        } else if (stream.videoTracks != null && stream.videoTracks.size() > 0) {
            Log.d(TAG, "Adding REMOTE video renderer "+stream.videoTracks.size());
            // Set remote video in UI.
            VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
            if (remoteVideoTrack != null) {
                removeRemoteRenderer(stream); // in case there is a renderer already, remove it
                Log.d(TAG, "Adding REMOTE video renderer");
                // Callbacks are requested for the REMOTE side of the view, and the renderer built
                // from them is what removeRemoteRenderer later disposes.
                VideoRenderer.Callbacks remoteRendererCallback = remoteVideoView.createCallbacks(BaseVideoRenderer.VideoSide.REMOTE);
                this.remoteRenderer = new VideoRenderer(remoteRendererCallback);
                remoteVideoTrack.addRenderer(this.remoteRenderer);
            } else {
                Log.w(TAG, "the video track is null");
            }
        }
    }

    /**
     * Close the PeerConnection and clean up resources.
     */
    public synchronized void closePeerConnection() {
        Log.d(TAG, "closePeerConnection");

        // Does nothing when there is no connection. The remote stream is detached from the
        // controller and the renderer removed before the table is cleared, because both lookups
        // need the table entries.
        if (this.peerConnection != null) {
            if (this.callController != null)
                this.callController.setRemoteStream(null);

            // Read before clear() so the local stream can still be removed from the connection
            // when another call is active.
            MediaStream releaseStream = this.mediaStreams.get("local_media_stream");
            removeRemoteRenderer(this.mediaStreams.get("remote_media_stream"));

            if(this.mediaStreams != null)
                this.mediaStreams.clear();

            if(remoteVideoView != null)
                remoteVideoView.destroy();

            remoteVideoView = null;

            // With more than one call, e.g. two, the local media is kept for the other call: only
            // this connection's local stream is removed before disposal. With a single call the
            // LocalMediaManager resources are released and the reference dropped.
            boolean removeStream = this.callManager.getCalls().size() > 1;

            if (statisticsMonitor != null) {
                statisticsMonitor.stop();
                statisticsMonitor = null;
            }

            if (!removeStream) {
                this.peerConnection.dispose();
                this.peerConnection = null;
                this.mediaStreamFactory.releaseResources();
                this.mediaStreamFactory = null;
            } else {
                Log.i(TAG, "There is still an ongoing call");
                this.peerConnection.removeStream(releaseStream);
                this.peerConnection.dispose();
                this.peerConnection = null;
            }
        }
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Log.v(TAG, "onSignalingChange: " + signalingState.name());
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.v(TAG, "onIceConnectionChange: " + iceConnectionState.name());

        // Only CONNECTED triggers an action; the other states are just logged.
        if(iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
            if(this.callController != null) {
                this.callController.setConnected(true);
                this.callController.onConnected();
            }
       }
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Log.d(TAG, "onIceGatheringChange: " + iceGatheringState.name());

        // Gathering completion sets the flag again, independently of createPeerConnection.
        if(iceGatheringState == PeerConnection.IceGatheringState.COMPLETE)
            this.connectionStarted = true;
    }

    /**
     * Called with every new local ICE candidate.
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Log.v(TAG, "onIceCandidate received " + iceCandidate);
        // The current controller is passed so the CallManager can tell which call the candidate
        // belongs to; null candidates are ignored.
        if (iceCandidate != null){
            this.callManager.sendIceCandidate(this.callController, iceCandidate);
        }
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        Log.v(TAG, "onRemoteIceCandidate received " + candidate);
        // Candidates arriving when there is no connection are dropped.
        if (candidate != null && this.peerConnection != null) {
            this.peerConnection.addIceCandidate(candidate);
        }
    }

    /**
     * Attaches the remote stream to the call controller and starts gathering statistics.
     */
    @Override
    public void onAddStream(MediaStream stream) {
        Log.d(TAG, "onAddStream: " + stream.toString());

        // Exactly one track counts as present; zero or two tracks both count as absent.
        boolean remoteAudio = stream.audioTracks.size() == 1;
        boolean remoteVideo = stream.videoTracks.size() == 1;
        Log.d(TAG, "onAddStream 2: " + this.callController);

        if(this.callController != null) {
            boolean newTrackAvailable = true;
            // updateRemoteTracks is consulted only when presence differs from what the controller
            // records; otherwise newTrackAvailable stays true and the video renderer is attached
            // again.
            if(remoteAudio != this.callController.hasRemoteAudio()
                    || remoteVideo != this.callController.hasRemoteVideo())
                newTrackAvailable = this.callController.updateRemoteTracks(remoteAudio, remoteVideo);

            if (remoteVideo && newTrackAvailable) {
                Log.v(TAG, "Got a new remote video stream.");
                addRemoteVideoRenderer(stream);
            }

            // Stored even without video, so setRemoteVideoView can attach a renderer later and the
            // statistics monitor sees the stream.
            this.mediaStreams.put("remote_media_stream", stream);
            this.callController.setRemoteStream(stream);

            // One monitor per connection: later remote streams reuse it, and closePeerConnection
            // stops it and clears the field.
            if(this.statisticsMonitor == null) {
                this.statisticsMonitor = new CallStatisticsMonitor(this.peerConnection, this.mediaStreams, this.callController, appContext);
                this.statisticsMonitor.start();
            } else {
                Log.i(TAG, "Using existing CallStatisticsMonitor after new remote stream added.");
            }
        }
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        Log.v(TAG, "onRemoveStream: " + stream.toString());
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        Log.v(TAG, "onAddTrack: recv=" + rtpReceiver + ", streams=" + Arrays.toString(mediaStreams));
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        Log.v(TAG, "onDataChannel: " + dataChannel);
    }

    @Override
    public void onRenegotiationNeeded() {
        Log.v(TAG, "onRenegotiationNeeded");
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        Log.v(TAG, "onIceConnectionReceivingChange: receiving=" + receiving);
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        Log.v(TAG, "onIceCandidatesRemoved: " + Arrays.toString(candidates));
    }

    public void createOffer(final MediaOptions callAudioOptions, final MediaOptions callVideoOptions) {
        createOfferWithObserver(callAudioOptions, callVideoOptions, null);
    }

    private synchronized void createOfferInternal(final MediaOptions callAudioOptions,
                      final MediaOptions callVideoOptions,
                      final SdpObserver delegate) {
        // Does nothing without a connection, in which case the observer is never called.
        if (this.peerConnection != null) {
            // Local tracks are updated before the constraints are built, so the offer reflects the
            // current send options.
            this.mediaStreamFactory.updateLocalTracks(this.callManager, this.peerConnectionFactory,
                                                       callAudioOptions, callVideoOptions);

            MediaConstraints sdpMediaConstraints = createMediaConstraints(callAudioOptions, callVideoOptions);

            this.peerConnection.createOffer(delegate, sdpMediaConstraints);
        }
    }

    public void createOfferWithObserver(final MediaOptions callAudioOptions,
                                        final MediaOptions callVideoOptions,
                                        final SdpObserver observer) {
        Log.d(TAG, "createOffer: " + callAudioOptions + ", Video:" + callVideoOptions);

        // The observer may be null; the forwarding wrapper still sets the local description.
        createOfferInternal(callAudioOptions, callVideoOptions, new ForwardingSdpObserver(observer));
    }

    /**
     * Note: this is a special case... we create an offer with hold set.
     */
    public void createHoldOffer(final MediaOptions callAudioOptions, final MediaOptions callVideoOptions, final SdpObserver observer) {
        Log.d(TAG, "createHoldOffer: " + callAudioOptions + ", Video:" + callVideoOptions);

        // Same offer path, but HoldSdpObserver rewrites every media direction to inactive before
        // setting the local description.
        createOfferInternal(callAudioOptions, callVideoOptions, new HoldSdpObserver(observer));
    }

    /**
     * Only the receive options are encoded here; the send side depends on the local tracks.
     * Example: audio receive on and video receive off give OfferToReceiveAudio "true" and
     * OfferToReceiveVideo "false".
     */
    private MediaConstraints createMediaConstraints(final MediaOptions callAudioOptions, final MediaOptions callVideoOptions) {
        String offerAudio = "false";
        String offerVideo = "false";

        if(callAudioOptions.isReceiveEnabled())
            offerAudio = "true";
        if(callVideoOptions.isReceiveEnabled())
            offerVideo = "true";

        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", offerAudio));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", offerVideo));

        return sdpMediaConstraints;
    }

    /**
     * Returns null when there is no connection or no local description has been set yet.
     */
    public String getLocalDescription() {
        if (this.peerConnection != null) {
            SessionDescription sessionDescription = this.peerConnection.getLocalDescription();
            if (sessionDescription != null) {
                return sessionDescription.description;
            }
        }
        return null;
    }

    public void setRemoteDescription(String type, String sdp) {
        Log.d(TAG, "setRemoteDescription");
        if (this.peerConnection == null) {
            Log.w(TAG, "Cannot set the remote description on a null PeerConnection");
            return;
        }

        SessionDescription remoteSessionDescription = null;

        // A null type leaves the description null, and that null is passed to the connection
        // unchanged.
        if(type != null)
            remoteSessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);

        // A wrapper with no delegate, so a failure to set the remote description is only logged.
        this.peerConnection.setRemoteDescription(new ForwardingSdpObserver(null), remoteSessionDescription);
    }

    public void createAnswer(final MediaOptions callAudioOptions, final MediaOptions callVideoOptions, SdpObserver observer) {
        Log.d(TAG, "createAnswer - Audio: " + callAudioOptions + ", Video:" + callVideoOptions);
        // Requires an existing connection with the remote offer already set; the result reaches
        // the observer after being applied locally.
        this.mediaStreamFactory.updateLocalTracks(this.callManager, this.peerConnectionFactory,
                                   callAudioOptions, callVideoOptions);

        MediaConstraints sdpMediaConstraints = createMediaConstraints(callAudioOptions, callVideoOptions);

        Log.d(TAG, "pc createAnswer with constraints: " + sdpMediaConstraints);

        this.peerConnection.createAnswer(new ForwardingSdpObserver(observer), sdpMediaConstraints);
    }

    public void createForcedHoldAnswer(final MediaOptions callAudioOptions, final MediaOptions callVideoOptions, SdpObserver observer) {
        Log.d(TAG, "createForcedHoldAnswer: " + callAudioOptions + ", Video:" + callVideoOptions);
        this.mediaStreamFactory.updateLocalTracks(this.callManager, this.peerConnectionFactory,
                callAudioOptions, callVideoOptions);

        MediaConstraints sdpMediaConstraints = createMediaConstraints(callAudioOptions, callVideoOptions);

        Log.d(TAG, "pc createAnswer with constraints: " + sdpMediaConstraints);

        // Same as createAnswer except the answer is rewritten to inactive directions before it
        // becomes the local description.
        this.peerConnection.createAnswer(new HoldSdpObserver(observer), sdpMediaConstraints);
    }

    /**
     * Only affects video streams created afterwards through addLocalMediaStream.
     */
    public void setVideoCaptureId(int videoCaptureId) {
        this.videoCaptureId = videoCaptureId;
    }
}
