/*
 * Turns a server confirmation that a message was sent on a topic into a TopicManager onTopicSent
 * call, which reaches the topic's listeners whether or not it is connected.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSentHandler extends BaseHandler {

    public MessageSentHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String message = json.getString("message");
        getManager().onTopicSent(topic, message);
    }
}
