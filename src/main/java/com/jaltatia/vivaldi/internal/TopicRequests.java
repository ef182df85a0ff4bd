/*
 * Builds the outgoing topic requests, each naming its message type and the topic, through
 * JsonMessageBuilder.buildMessage with alternating field names and values.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONObject;

public abstract class TopicRequests extends JsonMessageBuilder {

    /**
     * timeout is an Integer so callers can pass null; TopicManager passes null when the caller
     * gave 0.
     */
    public static JSONObject createTopicRequest(String topic, Integer timeout) {
        return buildMessage("CREATE_TOPIC", "topic", topic, "timeout", timeout);
    }

    public static JSONObject deleteTopicRequest(String topic) {
        return buildMessage("DELETE_TOPIC", "topic", topic);
    }

    public static JSONObject getAllTopicDataRequest(String topic) {
        return buildMessage("GET_ALL_TOPIC_DATA", "topic", topic);
    }

    public static JSONObject subscribeRequest(String topic) {
        return buildMessage("SUBSCRIBE", "topic", topic);
    }

    public static JSONObject unsubscribeRequest(String topic) {
        return buildMessage("UNSUBSCRIBE", "topic", topic);
    }
}
