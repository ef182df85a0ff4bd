package com.jaltatia.vivaldi.internal;

public interface CallFactory {
    /**
     * Builds the session for one call id from its parameters.
     */
    CallSession createCall(final String callId, final CallParams params);
}
