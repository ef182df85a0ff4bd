/*
 * Gives every message handler subclass one TopicManager to report parsed server replies to.
 */
package com.jaltatia.vivaldi.internal;

public abstract class BaseHandler implements CallMessageHandler {
    private final TopicManager manager;

    public BaseHandler(TopicManager manager) {
        this.manager = manager;
    }

    protected TopicManager getManager() {
        return manager;
    }
}
