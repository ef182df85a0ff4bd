/*
 * Hands an incoming SDP offer, with its call id and remote party, to the call manager.
 */
package com.jaltatia.vivaldi.internal;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles an incoming OFFER, which passes the sdp offer from the remote party.
 */
public class OfferMessageHandler extends CallMessageHandlerBase {

    public OfferMessageHandler(CallManager aCallManager) {
        super(aCallManager);
    }

    @Override
    public void handle(JSONObject aJsonObject) throws JSONException {
        // Logs the whole message at verbose level, indented by four spaces, with the SDP included.
        Log.v("OfferMessageHandler", "incoming OFFER:-\r\n" + aJsonObject.toString(4));

        String myCallId = aJsonObject.getString("callId");
        String myRemoteParty = aJsonObject.getString("remoteParty");
        String mySdp = aJsonObject.getString("sdp");

        // Reached only when all three fields exist, since getString throws JSONException
        // otherwise.
        getCallManager().handleOffer(myCallId, myRemoteParty, mySdp);
    }
}
