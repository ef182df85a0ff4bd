package com.jaltatia.vivaldi.internal;

public interface TopicClient {
    /**
     * Connects to the topic with this id, creating it when needed, for the given listener.
     */
    TopicHandle connectTopic(final String topicId, final TopicListener listener);
}
