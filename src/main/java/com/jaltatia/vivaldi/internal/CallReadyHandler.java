package com.jaltatia.vivaldi.internal;

import org.json.JSONObject;

/**
 * Notifies the call manager that it is ready. The message content is not used.
 */
public class CallReadyHandler extends CallMessageHandlerBase {


    public CallReadyHandler(CallManager aCallManager) {
        super(aCallManager);
    }

    @Override
    public void handle(JSONObject aJsonObject) {
        // The payload is never read, so even a null object triggers handleReady.
        getCallManager().handleReady();
    }


}
