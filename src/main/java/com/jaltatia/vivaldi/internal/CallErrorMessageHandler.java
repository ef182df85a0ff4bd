/*
 * Reads callId, errorType and reasonPhrase from an inbound JSON message and passes them to
 * CallManager.reportCallError; getString throws JSONException for a missing key, so no error is
 * reported for that message.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class CallErrorMessageHandler extends CallMessageHandlerBase {

    public CallErrorMessageHandler(CallManager callManager) {
        super(callManager);
    }

    @Override
    public void handle(final JSONObject json) throws JSONException {
        //extract values from the JSON inbound message and call appropriate method
        final String callId = json.getString("callId");
        final String errorType = json.getString("errorType");
        final String reasonPhrase = json.getString("reasonPhrase");
        getCallManager().reportCallError(callId, errorType, reasonPhrase);
    }
}
