/*
 * Turns a drop message into a call manager request to drop the call named by its callId.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drops the call with the given call id.
 *
 *
 */
public class CallDropHandler extends CallMessageHandlerBase {


    public CallDropHandler(CallManager aCallManager) {
        super(aCallManager);

    }

    @Override
    public void handle(JSONObject aJsonObject) throws JSONException {
        // A missing callId throws JSONException, so handleDrop is never reached.
        String myCallId = aJsonObject.getString("callId");
        getCallManager().handleDrop(myCallId);
    }



}
