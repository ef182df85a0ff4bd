package com.jaltatia.vivaldi.internal;

/**
 * The supplied listener for a given listener type will
 * be notified of certain internal state changes.
 *
 * @param <ListenerType> response listeners
 */
public interface Listener<ListenerType> {
    /**
     * Takes a listener of the given type; CommunicationSession uses it with UCListener.
     */
    void accept(ListenerType listener);
}
