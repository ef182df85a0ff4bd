package com.jaltatia.vivaldi.internal;

import android.content.Context;
import android.util.Log;

import java.util.Collection;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

/**
 * Implementation of {@link CommunicationSession}.
 * <p>
 * Listeners can register before a CallManager is created, so errors can always be passed on
 * to the listener.
 */


public class CommunicationSessionImpl extends Notifier<UCListener> implements TransportListener, CommunicationSession {

    private final Context context;
    private final TransportClient transport;
    private TopicManager topicManager;
    private CallManager callManager;
    private int retryCount = 0;


    private final Object lock = new Object();

    public CommunicationSessionImpl(TransportClient aTransport, Context aContext, List<String> aCustomCipherSuiteOrderingList, UCListener aUCListener) {
        super(aTransport);

        Log.d("UCImpl", "Constructor");

        // The listener is added before the handlers are registered, so any session message handled
        // later has someone to notify.
        addListener(aUCListener);

        registerListeners();

        this.transport = aTransport;

        this.context = aContext;
    }

    private void registerListeners() {
        InitialisationSuccessHandler myInitialisationSuccessHandler = new InitialisationSuccessHandler(this);
        InitialisationErrorHandler myInitialisationErrorHandler = new InitialisationErrorHandler(this);
        SystemFailureHandler mySystemFailureHandler = new SystemFailureHandler(this);
        GenericErrorHandler myGenericErrorHandler = new GenericErrorHandler(this);

        registerHandler("INITIALISATION_SUCCESS", myInitialisationSuccessHandler);
        registerHandler("INITIALISATION_ERROR", myInitialisationErrorHandler);
        registerHandler("SYSTEM_FAILURE", mySystemFailureHandler);
        registerHandler("GENERIC_ERROR", myGenericErrorHandler);
    }


    /**
     * Lazily creates the CallManager and applies the retry limit, if one is set.
     */
        @Override
        public CallManagerInterface getCallManager() {
        // The lock makes concurrent first calls share one CallManager instead of each creating
        // one.
        // The instance is kept in a local, so a stopSession that clears the field after the lock
        // cannot make this use or return null.
        CallManager myCallManager;
        synchronized (lock) {
            if (callManager == null) {
                callManager = new CallManager(context, transport);
            }
            myCallManager = callManager;
        }
        // Zero means no limit was set, so setRetryLimit is skipped; otherwise the stored limit is
        // applied again on every call.
        if (retryCount != 0 ) {
            myCallManager.setRetryLimit(retryCount);
        }

        return myCallManager;
    }

    @Override
    public TopicClient getTopicClient() {
        // Created on first use; stopSession resets it to null, so the next call after a stop
        // builds a new one.
        if (topicManager == null) {
            topicManager = new TopicManager(transport);
        }
        return topicManager;
    }


    @Override
    public void initialise() {
        JSONObject myInitialiseMessage = SwiftMessages.initialiseMessage();
        this.getTransport().connect(this, myInitialiseMessage);
    }

    @Override
    public void stopSession() {
        Log.d("UCImpl", "stopSession");
        this.getTransport().disconnect();
        if (callManager != null) {
            callManager.shutdown();
        }
        // Clearing both makes the next getters build fresh instances; registered listeners are
        // kept.
        topicManager = null;
        callManager = null;
    }

    @Override
    public void setMuted(boolean anIsMuted) {
        // Muting only forwards the state; calls are dropped only when unmuting.
        if (!anIsMuted) {
            if (this.callManager != null) {
                // if unmuting then any calls that are still being set up are dropped
                Collection<Call> myAllCalls = callManager.getCalls();
                for (Call aCall : myAllCalls) {
                    // Calls in any other state are left alone. Every Call here must be a
                    // CallController or the cast throws ClassCastException.
                    if (aCall.getState() == CallState.UNINITIALIZED || aCall.getState() == CallState.SETUP || aCall.getState() == CallState.ALERTING || aCall.getState() == CallState.RINGING || aCall.getState() == CallState.MEDIA_PENDING) {
                        ((CallController) aCall).drop();
                    }
                }
            }
        }

        // Pass the mute state on to the transport
        getTransport().setMuted(anIsMuted);
    }

    @Override
    public void setTrustManager(TrustManager aTrustManager) {
        getTransport().setTrustManager(aTrustManager);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier aHostnameVerifier) {
        getTransport().setHostnameVerifier(aHostnameVerifier);
    }


    @Override
    public void handleTransportFailure() {
        Log.v("UCImpl", "handleTransportFailure");

        //
        // It is very dangerous to assume that these calls actually existed, so
        // always drop them if they exist
        //

        if (callManager != null) {
            // Unlike setMuted, every call is dropped here whatever its state.
            Collection<Call> myAllCalls = callManager.getCalls();
            for (Call aCall : myAllCalls) {
                ((CallController) aCall).drop();
            }
        }

        //
        // When the connection fails, notify the listeners.

        for (final UCListener theClientListener : this.getListeners()) theClientListener.onConnectionLost();

    }

    public void notifySessionStarted() {
        // Listeners are told first; CAPABILITIES is sent only after all of them return, and an
        // exception from one stops both.
        for (final UCListener theClientListener : getListeners()) theClientListener.onSessionStarted();

        //
        // Send the Capabilities message on the main socket
        JSONObject myCapabilitiesMessage = SwiftMessages.capabilitiesMessage();
        getTransport().send(myCapabilitiesMessage);

    }


    /**
     * The client is interested in this side effect of receiving a 'no session' from the server
     */
    public void notifySessionNotStarted() {
        for (final UCListener theClientListener : getListeners()) theClientListener.onSessionNotStarted();
    }

    public void notifySystemFailure() {
        for (final UCListener theClientListener : getListeners()) theClientListener.onSystemFailure();

    }

    public void notifyGenericError(String anErrorType, String aReasonPhrase) {
        for (final UCListener theClientListener : getListeners()) theClientListener.onGenericError(anErrorType, aReasonPhrase);
    }


    /**
     * UC Library has lost its connection and is now retrying
     *
     * @param aAttemptNumber - attempt number
     * @param aDelay         - retry delay
     */
    @Override
    public void notifyConnectionRetry(int aAttemptNumber, long aDelay) {
        for (final UCListener theClientListener : getListeners()) theClientListener.onConnectionRetry(aAttemptNumber, aDelay);
    }

    /**
     * UC Library has successfully reestablished its connection after some retries
     */
    @Override
    public void notifyConnectionReestablished() {
        for (final UCListener theClientListener : getListeners()) theClientListener.onConnectionReestablished();
    }


    /**
     * UC Library retry count
     * @param aRetryCount the retry count
     */
    public void setRetryLimit(int aRetryCount) {
        // Stored even when no CallManager exists yet, so getCallManager applies it on creation;
        // zero leaves it unapplied.
        retryCount = aRetryCount;
        if (callManager != null) {
            callManager.setRetryLimit(retryCount);
        }
    }

}
