package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An incoming END is sent to the phone by the server.
 *
 */
public class CallEndHandler extends CallMessageHandlerBase {

    public CallEndHandler(CallManager aCallManager) {
        super(aCallManager);

    }

    @Override
    public void handle(JSONObject aJsonObject) throws JSONException {
        // A missing callId throws JSONException, and handleEnd is then not called.
        String myCallId = aJsonObject.getString("callId");

        getCallManager().handleEnd(myCallId);
    }

}
