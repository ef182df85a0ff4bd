package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An incoming call 'alert' is sent to the phone by the server.
 *
 */
public class CallAlertHandler extends CallMessageHandlerBase {


    public CallAlertHandler(CallManager aCallManager) {
        super(aCallManager);

    }

    @Override
    public void handle(JSONObject aJsonObject) throws JSONException {
        // Both fields are required; a missing one throws JSONException before handleAlert is
        // called.
        String myCallId = aJsonObject.getString("callId");
        String myRemoteParty = aJsonObject.getString("remoteParty");

        getCallManager().handleAlert(myCallId, myRemoteParty);
    }


}
