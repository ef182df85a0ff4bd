package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class CallEndedMessageHandler extends CallMessageHandlerBase {
    public CallEndedMessageHandler(CallManager callManager) {
        super(callManager);
    }

    /**
     * A message without callId throws JSONException, and endCall is not reached.
     */
    @Override
    public void handle(final JSONObject json) throws JSONException {
        //extract values from the JSON inbound message and call appropriate method
        final String callId = json.getString("callId");
        getCallManager().endCall(callId);
    }
}
