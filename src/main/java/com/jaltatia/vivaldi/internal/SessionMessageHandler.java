package com.jaltatia.vivaldi.internal;

/**
 * The root class for handling messages sent to the communication
 * session.
 *
 */
public abstract class SessionMessageHandler implements FrameHandler {
    /**
     * Fixed for the handler's lifetime; subclasses reach it through getSession.
     */
    private final CommunicationSessionImpl session;

    public SessionMessageHandler(CommunicationSessionImpl aSession) {
        this.session = aSession;
    }

    protected CommunicationSessionImpl getSession() {
        return session;
    }
}
