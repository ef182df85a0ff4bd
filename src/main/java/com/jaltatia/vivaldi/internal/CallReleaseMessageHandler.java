package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class CallReleaseMessageHandler extends CallMessageHandlerBase {
    public CallReleaseMessageHandler(CallManager callManager) {
        super(callManager);
    }

    /**
     * A missing callId throws JSONException, so releaseCall is not called.
     */
    @Override
    public void handle(final JSONObject json) throws JSONException {
        //extract values from the JSON inbound message and call appropriate method
        final String callId = json.getString("callId");
        getCallManager().releaseCall(callId);
    }

}
