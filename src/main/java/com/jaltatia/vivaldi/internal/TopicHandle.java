package com.jaltatia.vivaldi.internal;

/**
 * A handle to one topic, implemented by Topic.
 */
public interface TopicHandle  extends Listener<TopicListener> {
    String getId();

    /**
     * Leaves the topic; getId identifies which topic. true also deletes it on the server.
     */
    void disconnect(final boolean delete);
}
