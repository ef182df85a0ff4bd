/*
 * Forwards a release message, which reports the remote party hanging up, to the call manager by
 * its callId.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RELEASE
 * Tells phone the remote party is hanging up.
 *
 *
 */
public  class CallReleaseHandler extends CallMessageHandlerBase {

    public CallReleaseHandler(CallManager aCallManager) {
        super(aCallManager);
    }

    @Override
    public void handle(JSONObject aJsonObject) throws JSONException {

        // A missing callId throws JSONException before the manager is told.
        String myCallId = aJsonObject.getString("callId");

        getCallManager().handleRelease(myCallId);
    }
}
