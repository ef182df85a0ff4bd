/*
 * Passes an error message's type and reason phrase to the session, which tells every registered
 * listener.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error can be notified to a client.
 *
 */
public class GenericErrorHandler extends SessionMessageHandler{

    public GenericErrorHandler(CommunicationSessionImpl aSession) {
        super(aSession);
    }

    @Override
    public final void handle(JSONObject aJsonObject) throws JSONException {
        // Both fields are required; a missing one throws JSONException and no listener is told.
        String myErrorType = aJsonObject.getString("errorType");
        String myReasonPhrase = aJsonObject.getString("reasonPhrase");

        getSession().notifyGenericError(myErrorType, myReasonPhrase);

    }
}
