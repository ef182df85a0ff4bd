/*
 * Base for the JSON call message handlers; it keeps the CallManager given at construction, which
 * subclasses reach through getCallManager.
 */
package com.jaltatia.vivaldi.internal;

public abstract class CallMessageHandlerBase implements CallMessageHandler {
    private final CallManager callManager;

    public CallMessageHandlerBase(CallManager callManager) {
        this.callManager = callManager;
    }

    protected CallManager getCallManager() {
        return this.callManager;
    }

}
