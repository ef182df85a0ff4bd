/*
 * Stand-in for the call SDK's AudioInteraction (README). The contact centre and the call's media can't be
 * had here, so the interaction moves through its states by itself, as a reachable centre would take the
 * call: started with a token and a destination it connects, initiates, alerts the agent and is answered;
 * without either it fails. Every report reaches the listeners on the main thread.
 */
package com.jaltatia.ocs.Services.Work.Interactions;

import android.os.Handler;
import android.os.Looper;

import com.jaltatia.ocs.Services.Device.Video.Enums.CallQuality;
import com.jaltatia.ocs.Services.Work.Enums.AudioDeviceType;
import com.jaltatia.ocs.Services.Work.Enums.InteractionError;
import com.jaltatia.ocs.Services.Work.Enums.InteractionState;
import com.jaltatia.ocs.Services.Work.Enums.PlatformType;
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.AudioInteractionListener;
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.ConnectionListener;
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.OnAudioDeviceChangeListener;

import java.util.ArrayList;
import java.util.List;

public class AudioInteraction {
    static final long ALERTING_MS = 500, ANSWER_MS = 1500;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AudioInteractionListener> listeners = new ArrayList<>();
    private final List<ConnectionListener> connectionListeners = new ArrayList<>();
    private final OnAudioDeviceChangeListener deviceListener;
    private InteractionState state = InteractionState.IDLE;
    private boolean audioMuted;
    private String destinationAddress;
    private String authorizationToken;

    public AudioInteraction(OnAudioDeviceChangeListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void setAudioDevice(AudioDeviceType device) {
        main.post(() -> deviceListener.onAudioDeviceChanged(device));
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setPlatformType(PlatformType platformType) {
    }

    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public void registerListener(AudioInteractionListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AudioInteractionListener listener) {
        listeners.remove(listener);
    }

    public void registerConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void unregisterConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public InteractionState getInteractionState() {
        return state;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void muteAudio(boolean mute) {
        audioMuted = mute;
        main.post(() -> {
            for (AudioInteractionListener l : new ArrayList<>(listeners)) l.onInteractionAudioMuteStatusChanged(mute);
        });
    }

    public void start() {
        if (state != InteractionState.IDLE) throw new IllegalStateException("interaction already " + state);
        if (authorizationToken == null || authorizationToken.isEmpty() || destinationAddress == null || destinationAddress.isEmpty()) {
            InteractionError error = authorizationToken == null || authorizationToken.isEmpty()
                    ? InteractionError.MISSING_AUTHORIZATION_TOKEN : InteractionError.MISSING_DESTINATION;
            main.post(() -> {
                state = InteractionState.FAILED;
                for (AudioInteractionListener l : new ArrayList<>(listeners)) l.onInteractionFailed(error);
            });
            return;
        }
        main.post(() -> {
            for (ConnectionListener l : new ArrayList<>(connectionListeners)) l.onInteractionServiceConnecting();
            for (ConnectionListener l : new ArrayList<>(connectionListeners)) l.onInteractionServiceConnected();
            state = InteractionState.INITIATING;
            for (AudioInteractionListener l : new ArrayList<>(listeners)) l.onInteractionInitiating();
        });
        main.postDelayed(() -> move(InteractionState.INITIATING, InteractionState.REMOTE_ALERTING), ALERTING_MS);
        main.postDelayed(() -> move(InteractionState.REMOTE_ALERTING, InteractionState.ESTABLISHED), ALERTING_MS + ANSWER_MS);
    }

    /** Moves on only from the expected state, so an interaction ended meanwhile stays ended. */
    private void move(InteractionState from, InteractionState to) {
        if (state != from) return;
        state = to;
        for (AudioInteractionListener l : new ArrayList<>(listeners)) {
            if (to == InteractionState.REMOTE_ALERTING) {
                l.onInteractionRemoteAlerting();
            } else {
                l.onInteractionActive();
                l.onInteractionQualityChanged(CallQuality.GOOD);
            }
        }
    }

    public void end() {
        if (state == InteractionState.ENDED || state == InteractionState.IDLE) return;
        state = InteractionState.ENDING;
        main.post(() -> {
            state = InteractionState.ENDED;
            for (ConnectionListener l : new ArrayList<>(connectionListeners)) l.onInteractionServiceDisconnected(null);
            for (AudioInteractionListener l : new ArrayList<>(listeners)) l.onInteractionEnded();
        });
    }

    /** Releases the interaction: no more reports reach the listeners after onDiscardComplete. */
    public void discard() {
        List<AudioInteractionListener> last = new ArrayList<>(listeners);
        listeners.clear();
        connectionListeners.clear();
        if (state != InteractionState.IDLE && state != InteractionState.FAILED) state = InteractionState.ENDED;
        main.post(() -> {
            for (AudioInteractionListener l : last) l.onDiscardComplete();
        });
    }
}
