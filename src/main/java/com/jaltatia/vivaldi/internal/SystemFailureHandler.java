package com.jaltatia.vivaldi.internal;

import org.json.JSONObject;

/**
 * A system failure is notified to the client.
 *
 */
public class SystemFailureHandler extends SessionMessageHandler{

    public SystemFailureHandler(CommunicationSessionImpl aSession) {
        super(aSession);
    }

    @Override
    public void handle(JSONObject aJsonObject) {
        // The payload is never read, so a null object is accepted.
        getSession().notifySystemFailure();
    }

}
