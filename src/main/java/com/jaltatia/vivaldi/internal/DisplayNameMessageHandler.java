/*
 * Reads callId and displayName from an inbound JSON message and forwards them to
 * CallManager.setDisplayName; getString throws JSONException for a missing key, so the call
 * manager is not invoked then.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayNameMessageHandler extends CallMessageHandlerBase {
    public DisplayNameMessageHandler(CallManager callManager) {
        super(callManager);
    }

    @Override
    public void handle(final JSONObject json) throws JSONException {
        //extract values from the JSON inbound message and call appropriate method
        final String callId = json.getString("callId");
        final String displayName = json.getString("displayName");
        getCallManager().setDisplayName(callId, displayName);
    }

}
