package com.jaltatia.vivaldi.internal;

import org.json.JSONObject;

/**
 * An initialisation error response has been received, which means no session is running
 *
 */
public class InitialisationErrorHandler extends SessionMessageHandler {

    public InitialisationErrorHandler(CommunicationSessionImpl aSession) {
        super(aSession);
    }

    @Override
    public void handle(JSONObject aJSONObject) {
        // The payload is ignored; any INITIALISATION_ERROR is reported as a session that did not
        // start.
        getSession().notifySessionNotStarted();
    }
}
