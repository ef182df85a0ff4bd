package com.jaltatia.vivaldi.internal;

/**
 * An internal interface implemented by call types.
 */
public interface CallSession  extends Listener<CallParams> {
    String getId();

    /**
     * Sets whether this session is active; getId identifies which session.
     */
    void setActive(final boolean active);
}
