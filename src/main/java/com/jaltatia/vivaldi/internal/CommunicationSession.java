package com.jaltatia.vivaldi.internal;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * The access point for the client application into the UCLib.
 *
 *
 * <p>
 * A Communication Session is facilitated once the UCListener.onSessionStarted() call is received. The
 * return value of  {@link CommunicationSession#getCallManager() } can then be used for voice or multimedia calls.
* <p>
* Before any calls can be made, the communication session must be started using
 * {@link #initialise()}.
 * <p>
 * To stop a running session call {@link #stopSession()}
 */
public interface CommunicationSession extends Listener<UCListener> {
    /**
     * Sets the trust manager used by the transport.
     *
     * @param aTrustManager The plugged in trust manager
     */
    void setTrustManager(TrustManager aTrustManager);

    /**
     * Sets the hostname verifier used by the transport.
     *
     * @param aHostnameVerifier The plugged in hostname verifier
     */
    void setHostnameVerifier(HostnameVerifier aHostnameVerifier);

    /**
     * This starts the session by sending the INITIALISE message.
     */
    void initialise();

    /**
     * @return the callManager. It can be cached by calling code
     */
    CallManagerInterface getCallManager();


    /**
     * The topicManager. Can be cached by calling code.
     */
    TopicClient getTopicClient();

    /**
     * This stops the session and shuts down the call manager, but does not clear or
     * unregister listeners.
     */
    void stopSession();

    /**
     * This controls the mic sound on all calls.
     *
     * @param anIsMuted true to turn the mic off.
     */
    void setMuted(boolean anIsMuted);
}
