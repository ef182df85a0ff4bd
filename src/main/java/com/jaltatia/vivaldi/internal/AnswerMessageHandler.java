package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerMessageHandler extends CallMessageHandlerBase {
    public AnswerMessageHandler(CallManager callManager) {
        super(callManager);
    }

    /**
     * callId and sdp are both required. A missing key throws JSONException, and handleAnswer is
     * not called.
     */
    @Override
    public void handle(final JSONObject json) throws JSONException {
        //extract values from the JSON inbound message and call appropriate method
        final String callId = json.getString("callId");
        final String sdp = json.getString("sdp");
        getCallManager().handleAnswer(callId, sdp);
    }
}
