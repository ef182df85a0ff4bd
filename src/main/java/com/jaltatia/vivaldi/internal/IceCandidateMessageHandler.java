package com.jaltatia.vivaldi.internal;

import org.acbrtc.IceCandidate;
import org.json.JSONException;
import org.json.JSONObject;

public class IceCandidateMessageHandler extends CallMessageHandlerBase {
    public IceCandidateMessageHandler(CallManager callManager) {
        super(callManager);
    }

    @Override
    public void handle(final JSONObject json) throws JSONException {
        //extract values from the JSON inbound message and call appropriate method

        //need to extract sdpMLineIndex into an Int value for IceCandidate
        final String callId = json.getString("callId");
        final String candidate = json.getString("candidate");
        // Read as text and then parsed, so a non-numeric value throws NumberFormatException rather
        // than JSONException.
        final String sdpMLineIndex = json.getString("sdpMLineIndex");
        final String sdpMid = json.getString("sdpMid");
        // sdpMid comes first in the argument order, then the index, then the candidate line.
        final IceCandidate iceCandidate = new IceCandidate(sdpMid, Integer.valueOf(sdpMLineIndex), candidate);

        getCallManager().addIceCandidate(callId, iceCandidate);
    }
}
