/*
 * Places and tracks one SIP call for a user through the call manager and topic client taken from
 * the user's communication session, and relays call and topic events to registered listeners.
 * setContextId posts the call ID and context ID to the server on a background task. start() waits
 * briefly for that request, then sets up speaker routing, connects a per-call topic, applies the
 * audio and video flags and creates the call, falling back to audio only in one camera case. Call
 * status callbacks drive the state field and undo audio routing on terminal states, while end()
 * disconnects the topic and ends the call. A static lock serializes start() and end() across all
 * instances.
 */
package com.jaltatia.clientplatform.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.jaltatia.clientplatform.api.DTMFType;
import com.jaltatia.clientplatform.api.Device;
import com.jaltatia.clientplatform.api.Session;
import com.jaltatia.clientplatform.api.SessionError;
import com.jaltatia.clientplatform.api.SessionListener;
import com.jaltatia.clientplatform.api.SessionListener2;
import com.jaltatia.clientplatform.api.SessionState;
import com.jaltatia.clientplatform.api.VideoSurface;
import com.jaltatia.vivaldi.internal.Call;
import com.jaltatia.vivaldi.internal.CallListener;
import com.jaltatia.vivaldi.internal.CallManagerInterface;
import com.jaltatia.vivaldi.internal.CallException;
import com.jaltatia.vivaldi.internal.CallState;
import com.jaltatia.vivaldi.internal.CallStatus;
import com.jaltatia.vivaldi.internal.CommunicationSession;
import com.jaltatia.vivaldi.internal.MediaErrorCode;
import com.jaltatia.vivaldi.internal.TopicClient;
import com.jaltatia.vivaldi.internal.TopicHandle;
import com.jaltatia.vivaldi.internal.TopicListener;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SessionImplOrig implements Session, CallListener, TopicListener {

    private static String TAG = "SessionImplOrig";

    /**
     * Hash sets, so a listener registered twice is stored and notified once; iteration order is
     * unspecified.
     */
    private Set<SessionListener> listeners = new HashSet<>();
    /**
     * Holds only the extended listeners; each is also in listeners, so it gets both the base and
     * the extended callbacks.
     */
    private Set<SessionListener2> listeners2 = new HashSet<>();

    /**
     * Set once in the constructor and never reassigned, so every start() of this session reuses it
     * in the SIP address, the topic ID and the context request.
     */
    private String callID;
    private String contextId;
    private String remoteAddress;
    /**
     * Requested media flags, kept apart from the mute flags; the effective setting pushed to the
     * call manager is enabled && !muted.
     */
    private boolean enableAudio = true;
    private boolean enableVideo = true;
    private boolean muteVideo = false;
    private boolean muteAudio = false;
    private boolean serviceAvailable;
    private SessionState state = SessionState.IDLE;

    private Call call;
    private CallManagerInterface phone;
    private UserImpl user;
    private DeviceImpl device;
    private TopicClient topicManager;

    private boolean endRequested = false;

    /**
     * Volatile because ContextIDTask writes it on a background thread while start() reads it on
     * the caller's thread.
     */
    private volatile boolean uuiUpdateInProgress = false;

    /**
     * Static, so start() and end() of every session instance in the process are serialized against
     * each other.
     */
    private static final Object CALL_START_END_LOCK = new Object();

    /**
     * -1 means not yet recorded; getCallTimeElapsed relies on this sentinel.
     */
    private long callStartTime = -1;
    private long callEndTime = -1;

    private TopicHandle topic;

    private BroadcastReceiver headphoneReceiver = null;
    /**
     * Reset to true by each start() and cleared only by the audio-only retry; while false,
     * enableVideo() reports a media error instead of changing video.
     */
    private boolean videoCapable = true;


    /**
     * The cast throws ClassCastException for any Device that is not a DeviceImpl.
     */
    public SessionImplOrig(UserImpl user, Device device) {
        this.user = user;
        this.device = (DeviceImpl) device;
        this.callID = user.getNextCallID();
        this.serviceAvailable = true;
        for (SessionListener listener : listeners) {
            listener.onSessionServiceAvailable(this);
        }
    }

    @Override
    public void registerListener(SessionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(SessionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void registerListener(SessionListener2 listener) {
        // Compiles only because SessionListener2 is assignable to SessionListener; the listener is
        // added to both sets.
        listeners.add(listener);
        listeners2.add(listener);
    }

    @Override
    public void unregisterListener(SessionListener2 listener) {
        listeners.remove(listener);
        listeners2.remove(listener);
    }

    @Override
    public void setContextId(String id) {
        this.contextId = id;
        // Each call posts callID and this context ID to the server in the background. start()
        // checks uuiUpdateInProgress so that a call is not placed before this request has
        // finished. The flag is set here, so a start() right after this waits for the request.
        uuiUpdateInProgress = true;
        new ContextIDTask().execute(new HashMap());
    }

    @Override
    public String getContextId() {
        return contextId;
    }

    @Override
    public void setRemoteAddress(String address) {
        this.remoteAddress = address;
    }

    @Override
    public String getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * Before start() phone is null, so the flag is only stored and later applied in start(). For
     * example, enable true with muteAudio true still leaves audio off.
     */
    public void enableAudio(boolean enable) {
        enableAudio = enable;
        if (phone != null)
            phone.setAudioEnabled(enable && !muteAudio);
    }

    public boolean isAudioEnabled() {
        return enableAudio;
    }

    @Override
    public void enableVideo(boolean enable) {
        enableVideo = enable;
        // The flag is stored even on this path, so a later call that does carry video starts with
        // the requested value.
        if (!videoCapable) {
            Log.i(TAG, "Cannot enable video as call was set up without video capabilities");
            for (SessionListener2 listener : listeners2) {
                listener.onGetMediaError(this);
            }
        } else {
            if (phone != null)
                phone.setVideoEnabled(enable && !muteVideo);
            // Binds the remote surface to the call when enabling and unbinds it when disabling;
            // with no call yet only the flags and views change.
            if (call != null) {
                if (enable)
                    call.setVideoView(Conversions.videoSurface(device.getRemoteVideoView()));
                else
                    call.setVideoView(null);
            }
            setVideoViewEnabled(device.getRemoteVideoView(), enable);
            setVideoViewEnabled(device.getLocalVideoView(), enable);
        }
    }

    /**
     * Posts to the main looper because Android views may only be touched on the UI thread. Only
     * child views are toggled, and INVISIBLE keeps their layout space; a null view is skipped.
     */
    private void setVideoViewEnabled(final VideoSurface view, final boolean enable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    for (int i = 0; i < view.getChildCount(); i++) {
                        view.getChildAt(i).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean isVideoEnabled() {
        return enableVideo;
    }

    @Override
    public void muteVideo(boolean mute) {
        // The flag is always stored, but the call manager and listeners are reached only once
        // start() has set phone.
        muteVideo = mute;
        if (phone != null) {
            phone.setVideoEnabled(enableVideo && !mute);
            for (SessionListener listener : listeners) {
                listener.onSessionVideoMuteStatusChanged(this, mute);
            }
        }
    }

    @Override
    public boolean isVideoMuted() {
        return muteVideo;
    }

    @Override
    public void muteAudio(boolean mute) {
        // As in muteVideo, listeners are notified only after start() has obtained phone.
        muteAudio = mute;
        if (phone != null) {
            phone.setAudioEnabled(enableAudio && !mute);
            for (SessionListener listener : listeners) {
                listener.onSessionAudioMuteStatusChanged(this, mute);
            }
        }
    }

    @Override
    public boolean isAudioMuted() {
        return muteAudio;
    }

    @Override
    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    @Override
    public SessionState getState() {
        return state;
    }

    @Override
    public void start() {
        synchronized (CALL_START_END_LOCK) {
            Log.i(TAG, "Starting session ");
            // Waits one time for 500 ms while holding the static lock, then checks once more; if
            // the context request is still running the session fails with NO_UUI_HEADER and no
            // call is made. An interrupt only logs and falls through to the recheck.
            if (uuiUpdateInProgress) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.e(TAG, "Cannot create new call as setting Context ID is still in progress");
                }
                if (uuiUpdateInProgress) {
                    Log.e(TAG, "Cannot create new call as setting Context ID is still in progress");
                    callListenerSessionFailed(SessionError.NO_UUI_HEADER);
                    return;
                }
            }
            videoCapable = true;
            CommunicationSession sess = user.getUC();
            this.topicManager = sess.getTopicClient();
            this.phone = sess.getCallManager();
            // Any call held by the shared call manager counts, including one from another session.
            // This check comes before speaker setup, so nothing needs undoing on this return.
            if (phoneHasAnActiveCall()) {
                Log.e(TAG, "Cannot create new call as a call is currently in progress");
                callListenerSessionFailed(SessionError.IN_PROGRESS);
                return;
            }
            serviceAvailable = true;
            // Audio routing and the headset receiver are set up before the call exists. They are
            // undone in doEnd(), on any terminal status, or when the call cannot be created.
            setupSpeakerphone();
            callStartTime = System.currentTimeMillis();
            callEndTime = -1;
            // The topic is connected before the call exists and uses an ID built from callID, so
            // it matches the calluuid parameter added to the dialed address.
            this.topic = topicManager.connectTopic(getTopicId(), this);
            phone.setAudioEnabled(enableAudio && !muteAudio);
            phone.setVideoEnabled(enableVideo && !muteVideo);
            String callingAddress = generateValidateCallingAddress(getRemoteAddress());
            try {
                // State becomes INITIATING before createCall, so a CallException moves it straight
                // to FAILED.
                state = SessionState.INITIATING;
                Log.i(TAG, "Creating call: ");
                call = phone.createCall(callingAddress, true, true, this);
                VideoSurface view = device.getRemoteVideoView();
                Log.i(TAG, "Setting video view on call: " + view);
                // Reapplies the current video flag now that a call exists, binding the remote
                // surface to it.
                enableVideo(enableVideo);
            } catch (CallException e) {
                Log.e(TAG, "Error creating call", e);
                // Microphone errors are never retried. A camera error is retried audio only just
                // when video was not requested; every other error fails the session.
                if (e.getErrorCode() == MediaErrorCode.MICROPHONE_UNAVAILABLE) {
                    setStateFailedAndCallErrorListener(e);
                } else if (cameraUnavailableAndAudioOnlyCallSelected(e)) {
                    retryAudioOnlyCall(callingAddress);
                } else {
                    setStateFailedAndCallErrorListener(e);
                }
            }
        }
    }

    private boolean phoneHasAnActiveCall() {
        return phone.getCalls().size() > 0;
    }

    private boolean cameraUnavailableAndAudioOnlyCallSelected(CallException e) {
        // For example, CAMERA_UNAVAILABLE with enableVideo true is not retried and fails with
        // CAMERA_UNAVAILABLE.
        return e.getErrorCode() == MediaErrorCode.CAMERA_UNAVAILABLE && !enableVideo;
    }

    private void retryAudioOnlyCall(String callingAddress) {
        Log.i(TAG, "Retrying call as audio only");
        try {
            phone.setAudioEnabled(enableAudio && !muteAudio);
            phone.setVideoEnabled(enableVideo && !muteVideo);
            videoCapable = false;
            // Same as the call in start() except the third flag is false; videoCapable is cleared
            // first so later enableVideo() calls report a media error.
            call = phone.createCall(callingAddress, true, false, this);
        } catch (CallException e) {
            Log.e(TAG, "Error creating call", e);
            setStateFailedAndCallErrorListener(e);
        }
    }

    private void setStateFailedAndCallErrorListener(CallException e) {
        // No call exists, so end() skips doEnd(): the speakerphone set up in start() is torn
        // down here.
        teardownSpeakerphone();
        // serviceAvailable is cleared only after listeners are notified, so a listener that reads
        // isServiceAvailable() during the callback still sees true.
        state = SessionState.FAILED;
        callErrorListener(e);
        serviceAvailable = false;

    }

    private void callErrorListener(CallException e) {
        // Maps call manager error codes to session errors; the two media codes also fire
        // onGetMediaError on extended listeners before the failure callback.
        switch (e.getErrorCode()) {
            case MICROPHONE_UNAVAILABLE:
                for (SessionListener2 listener : listeners2) {
                    listener.onGetMediaError(this);
                }
                callListenerSessionFailed(SessionError.MICROPHONE_UNAVAILABLE);
                break;
            case CAMERA_UNAVAILABLE:
                for (SessionListener2 listener : listeners2) {
                    listener.onGetMediaError(this);
                }
                callListenerSessionFailed(SessionError.CAMERA_UNAVAILABLE);
                break;
            case CALL_IN_PROGRESS:
                callListenerSessionFailed(SessionError.IN_PROGRESS);
                break;
            default:
                callListenerSessionFailed(SessionError.FAILED);
        }
    }

    private void callListenerSessionFailed(SessionError error) {
        for (SessionListener listener : listeners) {
            listener.onSessionFailed(this, error);
        }
    }

    private String generateValidateCallingAddress(String remoteAddress) {
        // Example: "1000" becomes "sip:1000", then "sip:1000@" plus the user's default domain,
        // then gets ";calluuid=" plus callID. Any address that already starts with "sip" keeps its
        // scheme. A null address throws NullPointerException here, which start() does not catch,
        // so setRemoteAddress must be called before start().
        if (!remoteAddress.startsWith("sip")) {
            remoteAddress = "sip:" + remoteAddress;
        }

        if (remoteAddress.indexOf("@") < 0)
            remoteAddress += ("@" + user.getDefaultDomain());

        remoteAddress += (";calluuid=" + callID);
        return remoteAddress;
    }

    @Override
    public void sendDTMF(DTMFType dtmf) {
        sendDTMF(dtmf, true);
    }

    @Override
    public String getRemoteDisplayName() {
        // Needs a live call: call is null before start() and after doEnd().
        return call.getRemoteDisplayName();
    }

    @Override
    public void end() {

        synchronized (CALL_START_END_LOCK) {

            // Recorded even when no call exists; getCallTimeElapsed still returns -1 if start()
            // never ran.
            callEndTime = System.currentTimeMillis();

            disconnectTopic();

            // With no call, as after a failed createCall, only the topic is disconnected.
            if (call != null) {
                doEnd();

            }
        }
    }

    private void disconnectTopic() {
        // topic stays null until start() reaches connectTopic, so end() before start() does
        // nothing here.
        if (topic != null) {
            topic.removeListener(this);
            topic.disconnect(true);
        }
    }

    /**
     * Locks the instance. Callers are end() under the static lock and the RINGING and IN_CALL
     * status branches when an end was requested. phone is non-null here because call is set only
     * after start() obtained phone.
     */
    private synchronized void doEnd() {
        endRequested = false;
        if (call != null) {
            call.end();
            call = null;
        }

        phone.setVideoEnabled(false);

        teardownSpeakerphone();
    }

    private synchronized void setupSpeakerphone() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Every plug or unplug broadcast reapplies routing; the state extra is only logged.
        headphoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra("state", -1);
                String stateStr = "Unknown";
                switch (state) {
                    case 0:
                        stateStr = "Unplugged";
                        break;
                    case 1:
                        stateStr = "Plugged in";
                        break;
                }
                Log.d(TAG, "Headphone state: " + stateStr);
                setAudioRouting(true);
            }

        };

        // Registered once per start(). teardownSpeakerphone nulls the field after unregistering,
        // so repeated teardowns from several terminal paths skip the unregister, which Android
        // rejects with IllegalArgumentException for an unknown receiver.
        user.getClientPlatform().getContext().registerReceiver(headphoneReceiver, intentFilter);
        setAudioRouting(true);
    }

    private synchronized void teardownSpeakerphone() {
        Context ctx = user.getClientPlatform().getContext();
        if (headphoneReceiver != null) {
            ctx.unregisterReceiver(headphoneReceiver);
            headphoneReceiver = null;
        }
        setAudioRouting(false);
    }

    private synchronized void setAudioRouting(boolean inCall) {
        AudioManager audioManager = (AudioManager) user.getClientPlatform().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (inCall) {
            // While in a call, audio goes to the speaker unless a wired headset is reported, so
            // plugging one in moves audio off the speaker.
            audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
        } else { // on hook
            audioManager.setSpeakerphoneOn(false);
        }
    }

    @Override
    public void onDialFailed(Call call, String reason, CallState callState) {
        // Neither failure callback changes the state field or undoes speaker routing; base
        // listeners get onSessionFailed and extended ones also get the reason text.
        SessionError error = Conversions.error(callState);

        for (SessionListener listener : listeners)
            listener.onSessionFailed(this, error);
        for (SessionListener2 listener : listeners2)
            listener.onDialError(this, error, reason, null);
    }

    /**
     * Same mapping as onDialFailed, but extended listeners get onCallError instead of onDialError.
     */
    public void onCallFailed(Call call, String reason, CallState callState) {
        SessionError error = Conversions.error(callState);

        for (SessionListener listener : listeners)
            listener.onSessionFailed(this, error);
        for (SessionListener2 listener : listeners2)
            listener.onCallError(this, error, reason, null);
    }

    @Override
    public void onMediaChangeRequested(Call call, boolean on, boolean video) {
        // Listeners hear of a remote video removal only when the request concerns video and the
        // call's own video is already off.
        if (call.isVideoEnabled() || !video)
            return;

        for (SessionListener listener : listeners) {
            listener.onSessionVideoRemovedRemotely(this);
        }
    }

    @Override
    public void onStatusChanged(Call call, CallState state) {
        // Wraps the bare state so both overloads share one switch.
        CallStatus callStatus = new CallStatus.Builder().build(state);
        onStatusChanged(call, callStatus);
    }

    @Override
    public void onStatusChanged(Call call, CallStatus callStatus) {
        Log.v(TAG, String.format("onStatusChanged call[%s] callStatus[%s], message[%s], reason[%s]",
                call.getCallId(), callStatus.getState(), callStatus.getMessage(), callStatus.getReason()));

        CallState callState = callStatus.getState();

        // States not listed leave everything unchanged. Every listed branch except IN_CALL and
        // RINGING undoes speaker routing, and only ENDED disconnects the topic here.
        switch (callState) {
            case BUSY:
                // Busy is reported to listeners as an ended session, not a failure.
                state = SessionState.ENDED;
                for (SessionListener listener : listeners) {
                    listener.onSessionEnded(this);
                }
                teardownSpeakerphone();
                break;
            case ENDED:
                state = SessionState.ENDED;
                disconnectTopic();
                for (SessionListener listener : listeners) {
                    listener.onSessionEnded(this);
                }
                teardownSpeakerphone();
                break;
            case ERROR:
                // Also marks the service unavailable; extended listeners get the message and
                // reason before base listeners get the failure.
                serviceAvailable = false;
                state = SessionState.FAILED;
                for (SessionListener2 listener : listeners2) {
                    listener.onCallError(this, SessionError.FAILED, callStatus.getMessage(), callStatus.getReason());
                }
                for (SessionListener listener : listeners) {
                    listener.onSessionFailed(this, SessionError.FAILED);
                }
                teardownSpeakerphone();
                break;
            case IN_CALL:
                state = SessionState.ESTABLISHED;
                // An end requested while the call was being set up is carried out now, and
                // listeners are not told the session was established.
                if (endRequested) {
                    doEnd();
                    return;
                }

                // Reapplies the video flag and surfaces once the call is connected; the mute flags
                // are then pushed again so they hold after connection.
                if (videoCapable)
                    enableVideo(enableVideo); // apply media change requests

                if (muteAudio)
                    phone.setAudioEnabled(false);
                if (muteVideo)
                    phone.setVideoEnabled(false);

                for (SessionListener listener : listeners) {
                    listener.onSessionEstablished(this);
                }
                break;
            case NOT_FOUND:
                state = SessionState.FAILED;
                for (SessionListener listener : listeners) {
                    listener.onSessionFailed(this, SessionError.NOT_FOUND);
                }
                teardownSpeakerphone();
                break;
            case RINGING:
                state = SessionState.REMOTE_ALERTING;
                if (endRequested) {
                    doEnd();
                    return;
                }
                for (SessionListener listener : listeners) {
                    // The flag passed is true when video is on in either direction.
                    listener.onSessionRemoteAlerting(this, call.isLocalVideoEnabled() || call.isVideoEnabled());
                }
                break;
            case TIMED_OUT:
                state = SessionState.FAILED;
                for (SessionListener listener : listeners) {
                    listener.onSessionFailed(this, SessionError.TIMEOUT);
                }
                teardownSpeakerphone();
                break;
            case NO_MB_CAPACITY:
                // Capacity failures also mark the service unavailable, and extended listeners get
                // onCapacityReached first.
                serviceAvailable = false;
                state = SessionState.FAILED;
                for (SessionListener2 listener : listeners2) {
                    listener.onCapacityReached(this);
                }
                for (SessionListener listener : listeners) {
                    listener.onSessionFailed(this, SessionError.CAPACITY_REACHED);
                }
                teardownSpeakerphone();
                break;
            case REQUEST_TERMINATED:
                state = SessionState.FAILED;
                for (SessionListener2 listener : listeners2) {
                    listener.onCallError(this, SessionError.REQUEST_TERMINATED, callStatus.getMessage(), callStatus.getReason());
                }
                for (SessionListener listener : listeners) {
                    listener.onSessionFailed(this, SessionError.REQUEST_TERMINATED);
                }
                teardownSpeakerphone();
                break;
            case TEMPORARILY_UNAVAILABLE:
                state = SessionState.FAILED;
                for (SessionListener2 listener : listeners2) {
                    listener.onCallError(this, SessionError.TEMPORARILY_UNAVAILABLE, callStatus.getMessage(), callStatus.getReason());
                }
                for (SessionListener listener : listeners) {
                    listener.onSessionFailed(this, SessionError.TEMPORARILY_UNAVAILABLE);
                }
                teardownSpeakerphone();
                break;
            case MEDIA_UNAVAILABLE:
                // Unlike the other failures, the state field is left as it was and base listeners
                // are not notified.
                for (SessionListener2 listener : listeners2) {
                    listener.onGetMediaError(this);
                }
                teardownSpeakerphone();
                break;
        }
    }

    @Override
    public void onRemoteHeld(Call call) {
    }

    @Override
    public void onRemoteUnheld(Call call) {
    }

    @Override
    public void onRemoteMediaStream(Call call) {
    }

    @Override
    public void onRemoteDisplayNameChanged(Call call, String address) {
        // Base listeners see this as an address change with no old value.
        for (SessionListener listener : listeners) {
            listener.onSessionRemoteAddressChanged(this, null, address);
        }
        for (SessionListener2 listener : listeners2) {
            listener.onSessionRemoteDisplayNameChanged(this, address);
        }
    }

    @Override
    public void onInboundQualityChanged(Call call, int percentGood) {
        for (SessionListener2 listener : listeners2) {
            listener.onQualityChanged(this, percentGood);
        }
    }

    @Override
    public long getCallTimeElapsed() {
        // Example: start at 1000 ms and end at 4500 ms gives 3500; with no end yet it is the time
        // since start; if start() never ran it is -1.
        if (callStartTime == -1)
            return -1;
        if (callEndTime == -1)
            return System.currentTimeMillis() - callStartTime;
        else
            return callEndTime - callStartTime;
    }

    @Override
    public void hold() {
        if (call != null)
            call.hold();
    }

    @Override
    public void resume() {
        if (call != null)
            call.resume();
    }

    @Override
    public void sendDTMF(DTMFType digit, boolean playLocalTones) {
        // The digit is sent as its enum string; with no call this does nothing.
        if (call != null)
            call.sendDTMF(digit.toString(), playLocalTones);
    }

    /**
     * Inner class, so it reads callID and contextId and writes uuiUpdateInProgress on the
     * enclosing session; the map argument is never read.
     */
    public class ContextIDTask extends AsyncTask<Map<String, String>, Void, Bundle> {

        private String TAG = "ContextIDTask";

        @Override
        protected Bundle doInBackground(Map<String, String>... stuff) {
            Log.v(TAG, "doInBackground");
            uuiUpdateInProgress = true;
            HttpURLConnection urlConnection = null;
            try {
                Log.i(TAG, "Invoking context ID configuration: " + contextId);
                URI server = user.getServerURL();
                boolean secureTransport = (server.getScheme().equals("wss"));
                String baseURI = (secureTransport ? "https://" : "http://") + server.getHost() + ":" + server.getPort();

                String uri = baseURI + "/jaltatia/uui?";

                uri = uri + "callUuid=" + URLEncoder.encode(callID, "UTF-8") + "&";
                // A null context ID makes encode() throw an exception. It is caught below and fails
                // the session.
                uri = uri + "context=" + URLEncoder.encode(contextId, "UTF-8");

                URL url = new URL(uri);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (secureTransport) {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                    // The user's trust manager and hostname verifier replace the platform defaults
                    // only when they are set; otherwise the connection keeps its defaults.
                    if (user.getTrustManager() != null) {
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, new TrustManager[]{user.getTrustManager()}, null);
                        httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    }
                    if (user.getHostnameVerifier() != null) {
                        httpsURLConnection.setHostnameVerifier(user.getHostnameVerifier());
                    }
                }

                // POST with no body; getResponseCode() is what sends the request and waits for the
                // reply.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(false);
                urlConnection.setDoOutput(false);

                Log.i(TAG, "Invoking UUI service: " + uri);
                int response = urlConnection.getResponseCode();
                // Only exactly 200 counts as success; any other status fails and ends the session.
                if (response != 200) {
                    Log.e(TAG, "Failed to set context ID information: server returned: " + response);
                    uuiUpdateInProgress = false;
                    // set state failed and reset call
                    callListenerSessionFailed(SessionError.NO_UUI_HEADER);
                    // Runs end() on this background thread; it takes the static lock, so it waits
                    // for any start() in progress.
                    end();
                }

                if (response == 200) {
                    Log.i(TAG, "Context ID successfully applied");
                }

            } catch (final Exception e) {
                // Exceptions fail and end the session, as a non-200 reply does.
                Log.e(TAG, "Failed to set context ID information", e);
                uuiUpdateInProgress = false;
                callListenerSessionFailed(SessionError.NO_UUI_HEADER);
                end();
            } finally {
                // Clears the flag on every path, so a later start() is never blocked by a finished
                // request.
                uuiUpdateInProgress = false;
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            // The result is not used; onPostExecute and onCancelled do nothing.
            return null;
        }

        @Override
        protected void onPostExecute(final Bundle result) {
        }

        @Override
        protected void onCancelled() {
        }
    }

    private String getTopicId() {
        // Example: callID "42" gives topic ID "vivaldi:42".
        return "vivaldi:" + this.callID;
    }

    /*
        Topic Handling
     */

    @Override
    public void onTopicConnected(TopicHandle topicHandle, Map<String, Object> data) {
        Log.d(TAG, "Listening to call topic: " + topicHandle.getId());
    }

    @Override
    public void onTopicNotConnected(TopicHandle topicHandle, String reason) {
        Log.d(TAG, "Failed to connect to call topic: " + topicHandle.getId());
    }

    @Override
    public void onTopicSubmitted(TopicHandle topicHandle, String key, String value, int version) {
    }

    @Override
    public void onTopicNotSubmitted(TopicHandle topicHandle, String key, String value, String reason) {
    }

    @Override
    public void onTopicDeleted(TopicHandle topicHandle, String reason) {
        Log.d(TAG, "Call topic deleted: " + topicHandle.getId());
    }

    @Override
    public void onTopicNotDeleted(TopicHandle topicHandle, String reason) {
        Log.d(TAG, "Failed to delete to call topic: " + topicHandle.getId());
    }

    @Override
    public void onTopicUpdated(TopicHandle topicHandle, String key, String value, int version, boolean deleted) {
    }

    @Override
    public void onTopicSent(TopicHandle topicHandle, String message) {
    }

    @Override
    public void onTopicNotSent(TopicHandle topicHandle, String message, String reason) {
    }

    @Override
    public void onDataDeleted(TopicHandle topicHandle, String key, int version) {
    }

    @Override
    public void onDataNotDeleted(TopicHandle topicHandle, String key, String reason) {
    }

    @Override
    public void onTopicDeletedRemotely(TopicHandle topicHandle) {
        Log.d(TAG, "Call topic deleted: " + topicHandle.getId());
    }

    /**
     * Messages are as follows:
     * 181 call redirection
     * 182 call queueing
     */
    @Override
    public void onMessageReceived(TopicHandle topicHandle, String message) {

        Log.d(TAG, "AED message received topic[" + topicHandle.getId() + "] message:" + message);

        try {
            // Only numeric messages are acted on; text that does not parse and codes other than
            // the two below are ignored.
            int code = Integer.parseInt(message);
            switch (code) {
                case 181:
                    for (SessionListener listener : listeners) {
                        listener.onSessionRedirected(this);
                    }
                    break;

                case 182:
                    for (SessionListener listener : listeners) {
                        listener.onSessionQueued(this);
                    }
                    break;

            }

        } catch (NumberFormatException ignored) {
        }

    }
}
